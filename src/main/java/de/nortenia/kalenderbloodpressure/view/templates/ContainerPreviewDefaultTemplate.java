/*
 * Shows a container's title in a row of default height, inset by the default margin on both sides.
 * loadView sizes the row, narrows the content area and adds a vertically centered label of at most
 * two lines. Subclasses can change the text by overriding previewDefaultTemplateGetTitle.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

/**
 * Displays a preview of a {@link de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase}.
 * Only Title will be displayed.
 */
public class ContainerPreviewDefaultTemplate extends ContainerPreviewBaseTemplate {

    /*
    Members Lifecycle
     */
    public ContainerPreviewDefaultTemplate(ContainerBase container, Context context) {
        super(container, context);
    }
    @Override
    protected void initialize(Object viewModel)
    {
        super.initialize(viewModel);
    }

    /*
    Members
     */
    protected String previewDefaultTemplateGetTitle() {
        // Overridable hook for the label text; by default it is the container's title.
        return _container.title;
    }

    /*
    Override Member
     */
    @Override
    protected void loadView() {
        //Super
        super.loadView();

        //Frame
        this.setFrame(new CustomView.Rect(0, 0, getBounds().width(), Styles.heightDefault()));

        //Content
        CustomView.Rect frame = _viewContent.getFrame();
        // Shifting the content right by marginDefault and shrinking it by twice that keeps it
        // centered; its height is set to match the row.
        frame.origin.x = Styles.marginDefault();
        frame.size.width -= Styles.marginDefault()*2;
        frame.size.height = this.getBounds().height();
        _viewContent.setFrame(frame);

        //Margin
        int margin = Styles.marginDefault();

        //Label
        TextView label = new TextView(getContext());
        _viewContent.addView(label);

        //Frame
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, _viewContent.getBounds().height());
        lp.leftMargin = margin;
        // The label keeps marginDefault clear on both sides inside the content. For example,
        // content 300 wide with a margin of 16 gives a label width of 268.
        lp.width = _viewContent.getBounds().width() - lp.leftMargin - Styles.marginDefault();
        label.setLayoutParams(lp);

        //Style
        label.setTextColor(Styles.colorTextDefault());
        label.setText(this.previewDefaultTemplateGetTitle());
        label.setTypeface(Styles.fontDefault());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // Longer titles are cut after two lines with an ellipsis at the end.
        label.setLines(2);
    }
}
