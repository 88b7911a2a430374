/*
 * Turns a container template into a compact clickable preview. loadView removes the scroll view,
 * moves the content view directly onto this view without padding and makes this view's own
 * background transparent. The login and navigation bars are turned off. While shown, the whole
 * preview acts as a button: show registers this view as its own click listener and hide removes
 * it. A click runs the container's select command, and for a day container it passes that day's
 * symptoms instead.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerDay;

import static de.nortenia.kalenderbloodpressure.view.styles.Styles.colorBackgroundDefault;

public class ContainerPreviewBaseTemplate extends ContainerBaseTemplate {
    public ContainerPreviewBaseTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        if (button == this) {
            if (_container instanceof ContainerDay) {
                ContainerDay day = (ContainerDay) _container;
                // The symptoms container is linked to its day first, and the symptoms, not the
                // day, are what the select command checks and receives.
                day.getSymptoms().setDay(day);
                if (day.getCommandSelect().canExecute(day.getSymptoms()))
                    day.getCommandSelect().execute(day.getSymptoms());
            }
            else {
                if (_container.getCommandSelect().canExecute(_container))
                    _container.getCommandSelect().execute(_container);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        this.setOnClickListener(this);
    }

    @Override
    public void hide() {
        super.hide();
        this.setOnClickListener(null);
    }

    @Override
    protected void loadView() {
        super.loadView();
        this.setBackgroundColor(Color.TRANSPARENT);
        _viewContent.setBackgroundColor(colorBackgroundDefault());
        ((ViewGroup) _viewScroll.getParent()).removeView(_viewScroll);
        _viewScroll = null;
        ((ViewGroup) _viewContent.getParent()).removeView(_viewContent);
        this.addView(_viewContent);
        _viewContent.setPadding(0, 0, 0, 0);
    }

    @Override
    protected boolean baseTemplateLoadsBarLogin() {
        return false;
    }

    @Override
    protected boolean baseTemplateLoadsBarNavigation() {
        return false;
    }
}
