/*
 * Shows the model's current dialog as one template over a translucent black backdrop, and sets
 * itself GONE when no dialog remains. load registers for model property changes and syncs without
 * animation; each later change of the dialog property re-syncs with a 400 ms fade. Only one
 * template is tracked, in _visibleTemplate; a replaced template is faded out, then hidden,
 * unloaded, disposed and detached when its animation ends.
 */
package de.nortenia.kalenderbloodpressure.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.view.controls.SimplifiedAnimationListener;
import de.nortenia.kalenderbloodpressure.view.selectors.DialogTemplateSelector;
import de.nortenia.kalenderbloodpressure.view.templates.DialogBaseTemplate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DialogView extends BaseView implements PropertyChangeListener {
    /**
     * Null whenever no dialog template is shown or being shown.
     */
    private DialogBaseTemplate _visibleTemplate;

    public DialogView(Context context)
    {
        super(context);
    }

    private void updateStateAnimated(boolean animated)
    {
        if (this._model.getDialog() != null)
        {
            // The same dialog is already shown, so the only step left is to undo a GONE set while
            // an earlier fade-out ended.
            if ((this._visibleTemplate != null) && (this._visibleTemplate.getDialog() == this._model.getDialog()))
            {
                if (this.getVisibility() == View.GONE)
                {
                    this.setVisibility(View.VISIBLE);
                }
                return;
            }

            // The old template is released first, which leaves _visibleTemplate null so that
            // showDialogAnimated builds a new one.
            if (this._visibleTemplate != null)
            {
                this.hideVisibleTemplateAnimated(animated);
            }
            this.showDialogAnimated(this._model.getDialog(), animated);
        } else {
            this.hideVisibleTemplateAnimated(animated);
        }
    }

    private void showDialogAnimated(final DialogBase dialog, boolean animated)
    {
        // Does nothing if a template is still tracked; callers clear it first through
        // hideVisibleTemplateAnimated.
        if (this._visibleTemplate == null)
        {
            this.setVisibility(View.VISIBLE);
            this.setBackgroundColor(Color.BLACK);
            // Drawable alpha ranges from 0 to 255, so 70 gives a partly see-through black
            // backdrop.
            this.getBackground().setAlpha(70);
            this._visibleTemplate = DialogTemplateSelector.selectTemplateForDialog(dialog, this.getContext());
            this.addView(this._visibleTemplate);
            this._visibleTemplate.setFrame(this.getBounds());
            this._visibleTemplate.load();

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            // A zero duration still runs the fade, which then ends immediately.
            animation.setDuration(animated ? 400 : 0);
            this._visibleTemplate.startAnimation(animation);

            // Shown right away rather than at the end of the fade, so the dialog is live while it
            // fades in.
            this._visibleTemplate.show();
        }
    }

    private void hideVisibleTemplateAnimated(boolean animated)
    {
        if (this._visibleTemplate != null)
        {
            final DialogBaseTemplate visibleTemplate = this._visibleTemplate;
            // Cleared before the fade, so a new dialog can be shown at once while the old one is
            // still fading out.
            this._visibleTemplate = null;
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(animated ? 400 : 0);
            animation.setAnimationListener(new SimplifiedAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    visibleTemplate.hide();
                    visibleTemplate.unload();
                    visibleTemplate.dispose();
                    visibleTemplate.removeFromSuperview();
                    // Checked when the fade ends, so if a new dialog was set in the meantime the
                    // view stays visible.
                    if (DialogView.this._model.getDialog() == null)
                    {
                        DialogView.this.setVisibility(View.GONE);
                    }
                }
            });
            visibleTemplate.startAnimation(animation);
        }
    }

    @Override public void load()
    {
        super.load();

        this._model.addPropertyChangeListener(this);
        // Starts GONE, so updateStateAnimated only makes the view visible when a dialog is set.
        this.setVisibility(View.GONE);
        this.updateStateAnimated(false);
    }

    @Override public void unload()
    {
        super.unload();

        this._model.removePropertyChangeListener(this);
    }

    @Override public void propertyChange(PropertyChangeEvent evt)
    {
        if ((evt.getSource() == this._model) && (evt.getPropertyName().equals(Model.PropertyDialog)))
        {
            // Any other property change is ignored.
            updateStateAnimated(true);
        }
    }
}
