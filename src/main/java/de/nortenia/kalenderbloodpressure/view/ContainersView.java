/*
 * Keeps one template view for each container on the model's opened-container stack, in stack
 * order, with only the top one meant to be shown. Stack events are merged through a 10 ms Handler
 * delay into updateTemplates. It finds the first index where templates and containers differ,
 * moves the templates from that index on into _templatesRemoved, creates templates for the new
 * containers and cross-fades between the old and new top. updateTemplatesVisibility then tears
 * down the removed templates and aligns each remaining template's load state, visibility and shown
 * state with its position and with this view's own state. Model listeners are added in load and
 * removed in unload.
 */
package de.nortenia.kalenderbloodpressure.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableStack;
import de.nortenia.kalenderbloodpressure.view.controls.SimplifiedAnimationListener;
import de.nortenia.kalenderbloodpressure.view.selectors.ContainerTemplateSelector;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerBaseTemplate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class ContainersView extends BaseView implements ObservableStack.IObservableStackListener<ContainerBase>, PropertyChangeListener {
    /**
     * Kept parallel to the opened-container stack, so index i should hold the template for
     * container i.
     */
    private ArrayList<ContainerBaseTemplate> _templates = new ArrayList<ContainerBaseTemplate>();
    /**
     * Templates taken off the stack that still await hide, detach and unload. Only
     * updateTemplatesVisibility empties this list, often after a fade has ended.
     */
    private ArrayList<ContainerBaseTemplate> _templatesRemoved = new ArrayList<ContainerBaseTemplate>();
    /**
     * Holds the pending delayed update, or null when none is queued.
     */
    private Handler _timerUpdateTemplates;

    public ContainersView(Context context)
    {
        super(context);
    }

    /**
     * Cancels any queued run before posting a new one, so a burst of stack events within 10 ms
     * produces only one updateTemplates call.
     */
    private void updateTemplatesAfterStackUpdate(){
        if (_timerUpdateTemplates != null){
            _timerUpdateTemplates.removeCallbacksAndMessages(null);
            _timerUpdateTemplates = null;
        }

        _timerUpdateTemplates = new Handler();
        _timerUpdateTemplates.postDelayed(new Runnable(){
            @Override public void run() {
                // Cleared before the update runs, so an event raised during the update posts a new
                // run instead of cancelling nothing.
                ContainersView.this._timerUpdateTemplates = null;
                ContainersView.this.timerUpdateTemplatesElapsed();
            }
        }, 10);
    }

    private void timerUpdateTemplatesElapsed(){
        // Animates only while this view is visible; otherwise the state is synced at once.
        this.updateTemplates(this.getIsVisible());
    }

    private void updateTemplates(boolean animated)
    {
        // A start value equal to the size means no mismatch was found; the loop below lowers it to
        // the first differing index.
        int indexLastEqual = this._model.getOpenedContainers().size();
        // Same convention from the template side. Both indexes differ only when one list is longer
        // than the other.
        int indexLastEqualAdded = this._templates.size();

        // Trace for containers [A,B,C] with templates [A,B]: i=0 and i=1 match and i=2 has no
        // template, so indexLastEqual becomes 2. The second loop matches both templates, so
        // indexLastEqualAdded stays 2, and only a template for C gets added.
        for(int i = 0; i < _model.getOpenedContainers().size(); i++)
        {
            ContainerBase container = _model.getOpenedContainers().get(i);
            if (this._templates.size() > i)
            {
                ContainerBaseTemplate t = this._templates.get(i);
                if (t.getContainer() == container)
                {
                    continue;
                }
            }
            indexLastEqual = i;
            break;
        }

        // Trace for a pop, with containers [A] and templates [A,B]: the first loop leaves
        // indexLastEqual at 1 and this loop stops at i=1, so indexLastEqualAdded is 1 and B's
        // template is removed.
        for(int i = 0; i < _templates.size(); i++)
        {
            ContainerBaseTemplate t = this._templates.get(i);
            if (_model.getOpenedContainers().size() > i)
            {
                ContainerBase container = this._model.getOpenedContainers().get(i);
                if (container == t.getContainer())
                {
                    continue;
                }
            }
            indexLastEqualAdded = i;
            break;
        }

        // True when containers were added or replaced, or when templates outnumber containers past
        // the common prefix.
        if ((indexLastEqual < _model.getOpenedContainers().size()) || (indexLastEqualAdded < _templates.size()))
        {
            // Captured before removal, so this is the previous top even when it is about to be
            // removed; it becomes the template that fades out.
            ContainerBaseTemplate oldTemplate = null;
            if (_templates.size() > 0)
            {
                oldTemplate = this._templates.get(_templates.size() - 1);
            }

            // Removing at a fixed index shifts the later templates down, so this loop strips
            // everything from the first mismatch to the end. Trace for containers [A,X] with
            // templates [A,B]: B's template moves to the removed list and a template for X is
            // added.
            while(_templates.size() > indexLastEqualAdded)
            {
                ContainerBaseTemplate template = _templates.get(indexLastEqualAdded);
                _templates.remove(template);
                _templatesRemoved.add(template);
            }

            if (indexLastEqual < _model.getOpenedContainers().size())
            {
                while(indexLastEqual < _model.getOpenedContainers().size())
                {
                    // New templates are attached at full size but GONE; only the new top is made
                    // visible later, by showTemplate or updateTemplatesVisibility.
                    ContainerBaseTemplate template = ContainerTemplateSelector.selectTemplateForContainer(_model.getOpenedContainers().get(indexLastEqual), this.getContext());
                    _templates.add(template);
                    this.addView(template);
                    template.setFrame(this.getBounds());
                    template.setVisibility(View.GONE);
                    indexLastEqual++;
                }

                // The new top, i.e. the template for the last opened container.
                ContainerBaseTemplate newTemplate = _templates.get(_templates.size() - 1);
                if (animated)
                {
                    this.showTemplate(newTemplate, oldTemplate);

                } else {
                    //TODO : ? Show without animation
                    this.updateTemplatesVisibility();
                }
            } else if (_templatesRemoved.size() > 0) {
                // Only removals happened: the old top fades out and the template now on top, if
                // any is left, fades in.
                if (animated)
                {
                    // Null when the stack was emptied, so the old top fades out with nothing
                    // fading in.
                    ContainerBaseTemplate newTemplate = _templates.size() > 0 ? _templates.get(_templates.size() - 1) : null;
                    this.hideTemplate(oldTemplate, newTemplate);
                } else {
                    //TODO : ? Hide without animation
                    this.updateTemplatesVisibility();
                }
            }
        } else {
            // Stack and templates already match, so only the shown and loaded states are synced.
            this.updateTemplatesVisibility();
        }
    }

    private void updateTemplatesVisibility()
    {
        // Each removed template is hidden if needed, detached and unloaded before the list is
        // cleared one entry at a time.
        while(_templatesRemoved.size() > 0)
        {
            ContainerBaseTemplate t = this._templatesRemoved.get(0);
            if (t.getIsVisible())
            {
                t.hide();
            }
            t.removeFromSuperview();

            if (t.getIsLoaded())
            {
                t.unload();
            }

            _templatesRemoved.remove(t);
        }
        // All templates except the top are hidden, set GONE and unloaded. The top is loaded only
        // while this view is loaded, is always set VISIBLE, and is shown only while this view is
        // visible.
        for(int i= 0; i < _templates.size(); i++)
        {
            ContainerBaseTemplate t = this._templates.get(i);

            // The top is hidden and unloaded too when this view is, but only the others go GONE.
            if ((i < _templates.size() - 1) || (this.getIsVisible() == false) || (this.getIsLoaded() == false))
            {
                // Hides lower templates, and also hides the top when this view itself is hidden.
                if ((t.getIsVisible()) && ((this.getIsVisible() == false) || (i < _templates.size() - 1)))
                {
                    t.hide();
                }
                // Only templates below the top go GONE; the top keeps its visibility even while
                // this view is hidden or unloaded.
                if ((i < _templates.size() - 1) && (t.getVisibility() != View.GONE)){
                    t.setVisibility(View.GONE);
                }
                // Unloads lower templates, and also unloads the top when this view itself is
                // unloaded.
                if ((t.getIsLoaded()) && ((this.getIsLoaded() == false) || (i < _templates.size() - 1)))
                {
                    t.unload();
                }
            }

            if (i == _templates.size() - 1)
            {
                if ((this.getIsLoaded()) && (t.getIsLoaded() == false))
                {
                    t.load();
                }
                if (t.getVisibility() == View.GONE){
                    t.setVisibility(View.VISIBLE);
                }

                if ((this.getIsVisible()) && (t.getIsVisible() == false))
                {
                    t.show();
                }
            }
        }
    }

    /**
     * Makes the new top visible and loaded and hides the old one, then fades the new top in over
     * 400 ms while the old one fades out over the same time. Cleanup is tied only to the end of
     * the fade-in.
     */
    private void showTemplate(final ContainerBaseTemplate templateToShow, final ContainerBaseTemplate templateToHide)
    {
        if (templateToShow.getVisibility() != View.VISIBLE){
            templateToShow.setVisibility(View.VISIBLE);
        }
        if ((templateToHide != null) && (templateToHide.getIsVisible()))
        {
            templateToHide.hide();
        }
        if (templateToShow.getIsLoaded() == false)
        {
            templateToShow.load();
        }

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        animation.setAnimationListener(new SimplifiedAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ContainersView.this.completeShowAnimation(templateToShow, templateToHide);
            }
        });
        templateToShow.startAnimation(animation);

        if (templateToHide != null)
        {
            Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
            animation2.setDuration(400);
            templateToHide.startAnimation(animation2);
        }
    }

    /**
     * Unloads the old top, and shows the new one only if the old one is no longer marked visible.
     * Then it calls updateTemplatesVisibility, which tears down removed templates and sets the
     * lower ones GONE.
     */
    private void completeShowAnimation(ContainerBaseTemplate templateToShow, ContainerBaseTemplate templateToHide){
        if (templateToHide != null){
            if (templateToHide.getIsLoaded())
            {
                templateToHide.unload();
            }
            if (templateToHide.getIsVisible() == false)
            {
                templateToShow.show();
            }
        } else {
            templateToShow.show();
        }
        this.updateTemplatesVisibility();
    }

    /**
     * Reverse of showTemplate: the old top fades out over 400 ms while the template now on top, if
     * any, is made visible, loaded and faded in. Cleanup runs when the fade-out ends.
     */
    private void hideTemplate(final ContainerBaseTemplate templateToHide, final ContainerBaseTemplate templateToShow)
    {
        if (templateToHide.getIsVisible()){
            templateToHide.hide();
        }

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(400);
        animation.setAnimationListener(new SimplifiedAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ContainersView.this.completeHideAnimation(templateToShow, templateToHide);
            }
        });
        templateToHide.startAnimation(animation);

        if (templateToShow != null)
        {
            if (templateToShow.getVisibility() != View.VISIBLE){
                templateToShow.setVisibility(View.VISIBLE);
            }
            if (templateToShow.getIsLoaded() == false){
                templateToShow.load();
            }
            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
            animation2.setDuration(400);
            templateToShow.startAnimation(animation2);
        }
    }

    /**
     * Same cleanup as completeShowAnimation with the roles swapped; a null templateToShow leaves
     * nothing to show.
     */
    private void completeHideAnimation(ContainerBaseTemplate templateToShow, ContainerBaseTemplate templateToHide)
    {
        if (templateToHide.getIsLoaded())
        {
            templateToHide.unload();
        }
        if (templateToShow != null && templateToHide.getIsVisible() == false){
            templateToShow.show();
        }
        this.updateTemplatesVisibility();
    }

    /**
     * Listeners are registered before the first sync, so stack changes made after load are picked
     * up. The first sync is never animated.
     */
    @Override public void load()
    {
        super.load();

        _model.addPropertyChangeListener(this);
        _model.getOpenedContainers().addListener(this);

        this.updateTemplates(false);
    }

    @Override public void show()
    {
        // Runs after the base state changes, so updateTemplatesVisibility reads the new visible
        // flag and shows the top template.
        super.show();

        this.updateTemplatesVisibility();
    }

    @Override public void hide()
    {
        super.hide();

        // Runs after the base state changes, so updateTemplatesVisibility sees this view as hidden
        // and hides the top template too.
        this.updateTemplatesVisibility();
    }

    @Override public void unload()
    {
        super.unload();

        // dispose sets _model to null, so unload can run after dispose without dereferencing it.
        if (_model != null)
        {
            _model.removePropertyChangeListener(this);
            _model.getOpenedContainers().removeListener(this);
        }

        this.updateTemplatesVisibility();
    }

    /**
     * Every stack event takes the same debounced path; the event arguments are not used.
     */
    @Override public void stackDidPushObject(ObservableStack<ContainerBase> list, ContainerBase object){
        this.updateTemplatesAfterStackUpdate();
    }

    @Override public void stackDidPopObject(ObservableStack<ContainerBase> list, ContainerBase object){
        this.updateTemplatesAfterStackUpdate();
    }

    @Override public void stackDidPopToObject(ObservableStack<ContainerBase> list, ContainerBase object, ArrayList<ContainerBase> poppedObjects){
        this.updateTemplatesAfterStackUpdate();
    }

    @Override public void stackDidClear(ObservableStack<ContainerBase> list){
        this.updateTemplatesAfterStackUpdate();

    }

    /**
     * While a dialog is set, the last child view, taken as the top template, is hidden but stays
     * loaded. When the dialog is cleared (new value null), that template is loaded if needed and
     * shown again.
     */
    @Override public void propertyChange(PropertyChangeEvent evt){
        if ((evt.getSource() == _model) && (evt.getPropertyName().equals(Model.PropertyDialog)) && (this.getChildCount() > 0))
        {
            ContainerBaseTemplate template = (ContainerBaseTemplate)this.getChildAt(this.getChildCount() - 1);
            if (template != null){
                if (evt.getNewValue() == null)
                {
                    if (template.getIsLoaded() == false){
                        template.load();
                    }
                    if (template.getIsVisible() == false){
                        template.show();
                    }
                } else {
                    if (template.getIsVisible()){
                        template.hide();
                    }
                }
            }
        }
    }
}
