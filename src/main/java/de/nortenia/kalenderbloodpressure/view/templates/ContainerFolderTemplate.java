/*
 * Shows a ContainerFolder's children as a vertical stack of preview views. updateChildrenLayout
 * clears the content view and builds one view per child through the template selector. Subclasses
 * can then append extra views, and the stack is laid out top to bottom with a gap before each
 * entry. It runs on load and again whenever the folder reports a change of its children. Four
 * protected hooks let subclasses change the order, the view for each child, the gap and the extra
 * views.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.view.View;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerFolder;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView.Rect;
import de.nortenia.kalenderbloodpressure.view.selectors.ContainerPreviewTemplateSelector;

import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginDefault;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class ContainerFolderTemplate extends ContainerBaseTemplate {
    private ContainerFolder _folderContainer;

    public ContainerFolderTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
        _folderContainer = (ContainerFolder) container;
    }

    @Override
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
    }

    /**
     * Rebuilds everything on each call. Each view is shifted down by the running top plus its gap.
     * With a gap of 8 and heights 100 and 50, the views land at y 8 and 116, ending at 166.
     */
    protected void updateChildrenLayout() {
        _viewContent.removeAllViews();

        ArrayList<View> childrenViews = new ArrayList<View>();
        for (ContainerBase child : folderTemplateGetSortedChildren())
            childrenViews.add(folderTemplateGetViewForChild(child));
        folderTemplateAddViewsToList(childrenViews);

        int top = 0;
        for (View childView : childrenViews) {
            _viewContent.addView(childView);
            Rect frame = Rect.fromLayoutParams(childView.getLayoutParams());
            frame = frame.offset(0, top + folderTemplateGetMarginBeforeChild(childView));
            childView.setLayoutParams(frame.toLayoutParams());
            // top follows the bottom of the view just placed, so gaps do not accumulate beyond one
            // per view.
            top = frame.bottom();
        }
    }

    @Override
    protected void loadView() {
        super.loadView();
        updateChildrenLayout();
    }

    /**
     * Applies before every view, including the first, so the stack starts one marginDefault from
     * the top.
     */
    protected int folderTemplateGetMarginBeforeChild(View child) {
        return marginDefault();
    }

    protected void folderTemplateAddViewsToList(ArrayList<View> list) {
        // Subclasses to use
    }

    protected ArrayList<ContainerBase> folderTemplateGetSortedChildren() {
        // Returns the folder's own list unsorted, so the stack follows the stored order.
        return _folderContainer.children;
    }

    protected View folderTemplateGetViewForChild(ContainerBase container) {
        return ContainerPreviewTemplateSelector.selectTemplateForContainer(container, this.getContext());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (event.getSource() == _folderContainer)
            if (event.getPropertyName().equals(ContainerFolder.PropertyChildren))
                updateChildrenLayout();
    }
}
