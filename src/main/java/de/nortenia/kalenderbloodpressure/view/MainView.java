/*
 * Root view that stacks a ContainersView and a DialogView, both filling its bounds, with the
 * dialog view added last so it draws on top. load, show, hide and unload run the base step first
 * and then forward to both children in that order. Height changes are turned into keyboard show
 * and hide notifications, which are sent to every BaseView below this view.
 */
package de.nortenia.kalenderbloodpressure.view;

import android.content.Context;
import android.widget.FrameLayout;

import de.nortenia.kalenderbloodpressure.view.controls.CustomView;

public class MainView extends BaseView {
    private ContainersView _viewControllerContainers;
    private CustomView _viewDialog;

    public MainView(Context context)
    {
        super(context);
    }

    @Override public void dispose()
    {
        this._viewDialog.dispose();
        super.dispose();
    }

    @Override public void load()
    {
        super.load();

        this._viewControllerContainers.load();
        this._viewDialog.load();
    }

    @Override public void show()
    {
        super.show();

        this._viewControllerContainers.show();
        this._viewDialog.show();
    }

    @Override public void hide()
    {
        super.hide();

        this._viewControllerContainers.hide();
        this._viewDialog.hide();
    }

    @Override public void unload()
    {
        super.unload();

        this._viewControllerContainers.unload();
        this._viewDialog.unload();
    }

    @Override protected void loadView()
    {
        super.loadView();

        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The child fields are assigned only here, so load, show, hide and unload rely on loadView
        // having run first.
        this.addView(this._viewControllerContainers = new ContainersView(this.getContext()));
        this._viewControllerContainers.setFrame(this.getBounds());

        this.addView(this._viewDialog = new DialogView(this.getContext()));
        this._viewDialog.setFrame(this.getBounds());
    }

    @Override protected void onSizeChanged(int w, final int h, int oldw, final int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // An old width of 0 marks the first layout pass, which is not a keyboard change.
        if (oldw == 0)
        {
            return;
        }

        // A shrinking height means the soft keyboard appeared, a growing one that it went away
        // Posted so the callbacks run on a later turn of the message loop, after the size change
        // has been handled.
        this.post(new Runnable() {
            @Override public void run() {
                // Tracing the heights: a change from 1000 to 700 reports a show with 300, and 700
                // to 1000 reports a hide with 300. A width-only change keeps the heights equal,
                // takes the else branch and reports a hide with 0.
                if (h < oldh)
                {
                    MainView.this.baseViewKeyboardDidShowWithHeight(oldh - h);
                } else {
                    MainView.this.baseViewKeyboardDidHideWithHeight(h - oldh);
                }
            }
        });

    }

    @Override public void baseViewKeyboardDidShowWithHeight(int heightDifference){
        super.baseViewKeyboardDidShowWithHeight(heightDifference);

        // The list covers every BaseView below this one, including both children and any BaseViews
        // nested inside them; this view is left out.
        for(BaseView view : this.baseViewGetAllSubViewsOfClass(BaseView.class))
        {
            view.baseViewKeyboardDidShowWithHeight(heightDifference);
        }
    }

    @Override public void baseViewKeyboardDidHideWithHeight(int heightDifference){
        super.baseViewKeyboardDidHideWithHeight(heightDifference);

        // Same broadcast as for a show, to the same set of descendant views.
        for(BaseView view : this.baseViewGetAllSubViewsOfClass(BaseView.class))
        {
            view.baseViewKeyboardDidHideWithHeight(heightDifference);
        }
    }
}
