/*
 * Builds a calendar screen for a ContainerCalendar. Two arrow views at the top step through months
 * using the container's commands, and a preview of the current month sits between them. Below the
 * preview is a legend block: a separator, an export button and one colored swatch with a label for
 * each legend symptom type. loadView creates the arrows and the legend, then calls updateView,
 * which swaps in a fresh month preview and moves the legend under it. updateView runs again
 * whenever the container reports a change of its current month.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerCalendar;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptomType;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView.Rect;

import static de.nortenia.kalenderbloodpressure.view.styles.Styles.colorGray;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.heightButtonDefault;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginDefault;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginGroup;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginSeparator;

import java.beans.PropertyChangeEvent;

public class ContainerCalendarTemplate extends ContainerBaseTemplate {
    private ContainerCalendar _calendarContainer;
    private CustomView _viewMonth;
    private CustomView _buttonLeft;
    private CustomView _buttonRight;
    private CustomView _viewLegend;
    private Button _buttonExport;

    public ContainerCalendarTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);
        // The cast throws ClassCastException unless the container is a ContainerCalendar; every
        // later method reads this field.
        _calendarContainer = (ContainerCalendar) container;
    }

    @Override
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        // Clicks are matched by view identity, so any other view only reaches the base handler;
        // each command is run with a null argument.
        if (button == _buttonLeft)
            _calendarContainer.commandPrevious.execute(null);
        else if (button == _buttonRight)
            _calendarContainer.commandNext.execute(null);
        else if (button == _buttonExport)
            _calendarContainer.commandExport.execute(null);
    }

    /**
     * Replaces the month preview rather than updating it, then re-anchors the legend to the new
     * preview's height. It dereferences _viewLegend, so it must only run after loadView has
     * created the legend.
     */
    private void updateView() {
        if (_viewMonth != null)
            _viewMonth.removeFromSuperview();
        _viewMonth = new ContainerPreviewMonthTemplate(_calendarContainer.getMonthNow(), getContext());
        _viewContent.addView(_viewMonth, 0);
        // Offsetting the preview's own bounds puts its origin at (marginDefault, marginGroup), the
        // same top edge the arrow views use in loadView.
        _viewMonth.setFrame(_viewMonth.getBounds().offset(marginDefault(), marginGroup()));
        Rect frameLegend = _viewLegend.getFrame();
        // Only the legend's y changes; its x, width and height stay as loadView computed them.
        frameLegend.origin.y = _viewMonth.getFrame().bottom() + marginGroup();
        _viewLegend.setFrame(frameLegend);
    }

    @Override
    protected void loadView() {
        super.loadView();

        int margin = marginGroup();
        int buttonSize = heightButtonDefault();

        _buttonLeft = new CustomView(this.getContext());
        _viewContent.addView(_buttonLeft);
        _buttonLeft.setBackgroundResource(R.mipmap.arrow_left);
        Rect frameLeft = new Rect(marginDefault(), margin, buttonSize, buttonSize);
        _buttonLeft.setFrame(frameLeft);
        _buttonLeft.setOnClickListener(this);

        _buttonRight = new CustomView(this.getContext());
        _viewContent.addView(_buttonRight);
        _buttonRight.setBackgroundResource(R.mipmap.arrow_right);
        // Mirrors the left arrow: x is content width minus button size minus marginDefault, so
        // both arrows sit one marginDefault in from their edges.
        Rect frameRight = new Rect(_viewContent.getBounds().width() - buttonSize - marginDefault(), margin, buttonSize, buttonSize);
        _buttonRight.setFrame(frameRight);
        _buttonRight.setOnClickListener(this);

        _viewLegend = new CustomView(this.getContext());
        _viewContent.addView(_viewLegend);
        // The height starts at 0 and is set after the legend's rows are laid out, once the final
        // top is known.
        Rect frameLegend = new Rect(0, 0, _viewContent.getBounds().width(), 0);
        _viewLegend.setFrame(frameLegend);

        CustomView separator = new CustomView(this.getContext());
        _viewLegend.addView(separator);
        Rect frameSeparator = new Rect(marginDefault(), 0, _viewLegend.getBounds().width() - 2 * marginDefault(), marginSeparator());
        separator.setFrame(frameSeparator);
        separator.setBackgroundColor(colorGray());

        int top = separator.getFrame().bottom() + marginGroup();
        _buttonExport = baseTemplateCreateButtonWithText(R.string.Export);
        _viewLegend.addView(_buttonExport);
        // The export button comes with a frame in its layout params, which is shifted down so it
        // starts marginGroup below the separator.
        Rect frameExport = Rect.fromLayoutParams(_buttonExport.getLayoutParams());
        Rect newFrameExport = frameExport.offset(0, top);
        _buttonExport.setLayoutParams(newFrameExport.toLayoutParams());
        top = newFrameExport.bottom() + marginGroup();

        // The swatch edge is one fifteenth of the legend width, so a 600-pixel legend gives
        // 40-pixel swatches. right is the labels' x: one marginGroup past the swatch column.
        int size = _viewLegend.getBounds().width() / 15;
        int right = marginDefault() + size + marginGroup();
        for (ContainerSymptomType type : _calendarContainer.getLegend()) {
            CustomView typePreview = new CustomView(this.getContext());
            _viewLegend.addView(typePreview);
            Rect frameType = new Rect(marginDefault(), top, size, size);
            typePreview.setFrame(frameType);
            GradientDrawable gradient = new GradientDrawable();
            gradient.setSize(size, size);
            gradient.setColor(type.getColor());
            // Types whose identifier equals this text or starts with this prefix keep a square
            // swatch. Every other type gets a corner radius of half the size, which turns the
            // swatch into a circle.
            if (!type.identifier.equals("Tablette genommen") && !type.identifier.startsWith("Blutdruck"))
                gradient.setCornerRadius(size / 2);
            typePreview.setBackgroundDrawable(gradient);

            TextView label = baseTemplateCreateLabel(type.getTypeName(), _viewLegend.getBounds().width() - right - marginDefault());
            _viewLegend.addView(label);
            label.setGravity(Gravity.LEFT);

            Rect frameLabel = Rect.fromLayoutParams(label.getLayoutParams());
            frameLabel = frameLabel.offset(right, top);
            label.setLayoutParams(frameLabel.toLayoutParams());

            // Each row's height is the taller of swatch and label, so a label that wraps pushes
            // the next row down.
            top = Math.max(frameType.bottom(), frameLabel.bottom()) + marginDefault();
        }

        // The height includes the trailing marginDefault after the last row. With an empty legend
        // it ends marginGroup below the export button.
        frameLegend.size.height = top;
        _viewLegend.setFrame(frameLegend);

        updateView();
    }

    @Override
    protected String baseTemplateGetTitle() {
        return this.getResources().getString(R.string.CalendarTitle);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Only month changes from its own container trigger a rebuild.
        if (event.getSource() == _calendarContainer) {
            if (event.getPropertyName().equals(ContainerCalendar.PropertyMonthNow))
                updateView();
        }
    }
}
