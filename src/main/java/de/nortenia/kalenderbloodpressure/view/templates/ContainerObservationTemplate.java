/*
 * Screen for recording an observation. Date and time buttons open pickers that edit the
 * container's timestamp, and one button per symptom type saves that type. A round add view runs
 * the container's add command, and a long press on a symptom button runs its select command.
 * initialize registers this template as a listener on the container and builds the pickers, and
 * dispose unregisters it. loadView lays out the date and time buttons, a separator, the symptom
 * button area and the add view, then updateView fills the area. Timestamp changes refresh the
 * button texts through updateState, and symptom type changes rebuild the buttons.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerObservation;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptomType;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView.Rect;

import static de.nortenia.kalenderbloodpressure.view.styles.Styles.colorDarkGray;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.colorGreen;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.heightButtonDefault;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.locale;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginDefault;
import static de.nortenia.kalenderbloodpressure.view.styles.Styles.marginGroup;
import static de.nortenia.kalenderbloodpressure.view.templates.ContainerBaseTemplate.ButtonColor.Empty;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ContainerObservationTemplate extends ContainerBaseTemplate implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnLongClickListener {
    private ContainerObservation _observationContainer;
    private Button _buttonDate;
    private DatePickerDialog _datePicker;
    private Button _buttonTimestamp;
    private TimePickerDialog _timePicker;
    private CustomView _viewButtons;
    private CustomView _buttonAdd;
    private ArrayList<Button> _buttons;

    public ContainerObservationTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object container) {
        super.initialize(container);

        _observationContainer = (ContainerObservation) container;
        // This registration is undone in dispose; without that the container would keep calling a
        // discarded view.
        _observationContainer.addPropertyChangeListener(this);

        _buttons = new ArrayList<>();

        // With no timestamp yet, the pickers start at the current date and time.
        Date dateInput = _observationContainer.getTimestamp();
        if (dateInput == null)
            dateInput = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateInput);
        // The pickers are created once, so their starting values come from the timestamp at this
        // moment. Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        _datePicker = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The final true shows the time picker in 24-hour format.
        _timePicker = new TimePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void dispose() {
        // Unregisters before the base teardown so no change event arrives during or after
        // disposal.
        _observationContainer.removePropertyChangeListener(this);
        super.dispose();
    }

    @Override
    protected void updateState() {
        super.updateState();

        // updateState sets texts on _buttonDate and _buttonTimestamp, so it needs loadView to have
        // run first.
        String date = this.getResources().getString(R.string.SymptomDateToday);
        // A null timestamp shows the resource texts for today and now. Otherwise the quoted parts
        // of the pattern are literal prefixes and suffixes, so 9:05 in the morning becomes the
        // prefix followed by "09:05" and the suffix.
        if (_observationContainer.getTimestamp() != null)
            date = new SimpleDateFormat("'Datum: 'dd.MM.yyyy", locale()).format(_observationContainer.getTimestamp());
        _buttonDate.setText(date);

        String time = this.getResources().getString(R.string.SymptomTimestampNow);
        if (_observationContainer.getTimestamp() != null)
            time = new SimpleDateFormat("'Zeitpunkt: 'HH:mm 'Uhr'", locale()).format(_observationContainer.getTimestamp());
        _buttonTimestamp.setText(time);
    }

    /**
     * Drops all symptom buttons and the _buttons list, then rebuilds one row per symptom type. The
     * type is stored as the button's tag, which the save and select commands receive later.
     */
    private void updateView() {
        _viewButtons.removeAllViews();
        _buttons.clear();

        // The swatch edge is one twentieth of the area width, so 600 pixels gives 30. Each swatch
        // is added after its button, drawn over its left part at marginGroup + marginDefault in
        // and marginGroup down.
        int size = _viewButtons.getBounds().width() / 20;
        int top = 0;
        for (ContainerSymptomType type : _observationContainer.getSymptoms()) {
            Button button = baseTemplateCreateButtonWithText(type.getTypeName(), Empty);
            _viewButtons.addView(button);
            _buttons.add(button);
            button.setTag(type);
            button.setTextColor(colorDarkGray());
            button.setOnLongClickListener(this);

            Rect frameButton = Rect.fromLayoutParams(button.getLayoutParams());
            frameButton = frameButton.offset(0, top);
            button.setLayoutParams(frameButton.toLayoutParams());

            CustomView colorPreview = new CustomView(this.getContext());
            _viewButtons.addView(colorPreview);
            Rect frameColor = new Rect(marginGroup() + marginDefault(), top + marginGroup(), size, size);
            colorPreview.setFrame(frameColor);
            GradientDrawable colorView = new GradientDrawable();
            colorView.setSize(size, size);
            colorView.setColor(type.getColor());
            // A corner radius of half the edge makes the swatch a circle.
            colorView.setCornerRadius(size / 2);
            colorPreview.setBackgroundDrawable(colorView);

            // Row spacing follows only the button's height; the swatch is not taken into account.
            top = frameButton.bottom() + marginDefault();
        }

        Rect frame = _viewButtons.getFrame();
        // The height includes the trailing marginDefault. With no symptom types it stays 0, and
        // the add view then sits marginDefault below the area's top.
        frame.size.height = top;
        _viewButtons.setFrame(frame);

        Rect buttonFrame = _buttonAdd.getFrame();
        // Keeps the add view just under the symptom buttons each time the list changes.
        buttonFrame.origin.y = frame.bottom() + marginDefault();
        _buttonAdd.setFrame(buttonFrame);
    }


    @Override
    protected void buttonClicked(View button) {
        super.buttonClicked(button);
        // Symptom buttons are found through the _buttons list, since there can be any number of
        // them. A missing timestamp is filled with now before saving, so the save command always
        // sees a time.
        if (_buttons.contains(button)) {
            if (_observationContainer.getTimestamp() == null)
                _observationContainer.setTimestamp(new Date());
            _observationContainer.commandSave.execute(button.getTag());
        }
        else if (button == _buttonDate) {
            // The upper limit is reset to the current moment on every opening, so no future day
            // can be chosen.
            _datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            _datePicker.show();
        }
        else if (button == _buttonTimestamp) {
            _timePicker.show();
        }
        else if (button == _buttonAdd)
            _observationContainer.commandAdd.execute(null);
    }

    @Override
    public boolean onLongClick(View button) {
        // Returns true only when the select command ran, which consumes the long press; otherwise
        // false lets normal handling continue.
        if (button.getTag() != null && button.getTag() instanceof ContainerSymptomType && _observationContainer.getCommandSelect().canExecute(button.getTag())) {
            _observationContainer.getCommandSelect().execute(button.getTag());
            return true;
        }
        return false;
    }

    @Override
    protected void loadView() {
        super.loadView();

        // top is a running y cursor for the vertical layout; each block adds its height plus a
        // margin.
        int top = marginGroup() * 2;
        _buttonDate = baseTemplateCreateButtonWithText("", Empty);
        _viewContent.addView(_buttonDate);
        _buttonDate.setTextColor(colorDarkGray());
        Rect frameDate = Rect.fromLayoutParams(_buttonDate.getLayoutParams());
        frameDate = frameDate.offset(0, top);
        _buttonDate.setLayoutParams(frameDate.toLayoutParams());
        top = frameDate.bottom() + marginDefault();

        _buttonTimestamp = baseTemplateCreateButtonWithText("", Empty);
        _viewContent.addView(_buttonTimestamp);
        _buttonTimestamp.setTextColor(colorDarkGray());
        Rect frameTimestamp = Rect.fromLayoutParams(_buttonTimestamp.getLayoutParams());
        frameTimestamp = frameTimestamp.offset(0, top);
        _buttonTimestamp.setLayoutParams(frameTimestamp.toLayoutParams());
        top = frameTimestamp.bottom() + marginGroup() * 2;

        CustomView separator = new CustomView(this.getContext());
        _viewContent.addView(separator);
        separator.setBackgroundColor(colorGreen());
        // The green separator is marginGroup tall and inset by marginDefault on both sides.
        Rect frameSeparator = new Rect(marginDefault(), top, _viewContent.getBounds().size.width - 2 * marginDefault(), marginGroup());
        separator.setFrame(frameSeparator);
        top = separator.getFrame().bottom() + marginGroup() * 2;

        _viewButtons = new CustomView(this.getContext());
        _viewContent.addView(_viewButtons);
        // The height starts at 0 and is set by updateView once the symptom rows are known.
        Rect frameButtons = new Rect(0, top, _viewContent.getFrame().width(), 0);
        _viewButtons.setFrame(frameButtons);

        _buttonAdd = new CustomView(this.getContext());
        _viewContent.addView(_buttonAdd);
        int buttonSize = heightButtonDefault();
        // The add view is centered horizontally. Its y here is provisional, since updateView moves
        // it below the symptom buttons.
        Rect frameAdd = new Rect((_viewContent.getBounds().width() - buttonSize) / 2, top, buttonSize, buttonSize);
        _buttonAdd.setFrame(frameAdd);
        _buttonAdd.setBackgroundResource(R.mipmap.button_add);
        _buttonAdd.setOnClickListener(this);
        updateView();
    }

    @Override
    protected String baseTemplateGetTitle() {
        return this.getResources().getString(R.string.ObservationsTitle);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are replaced, so the time of day in the existing timestamp, or
        // the current time when there is none, is kept.
        Date dateInput = _observationContainer.getTimestamp();
        if (dateInput == null)
            dateInput = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateInput);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        _observationContainer.setTimestamp(calendar.getTime());
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute are replaced; the date, seconds and milliseconds come from the
        // existing timestamp or from now.
        Date dateInput = _observationContainer.getTimestamp();
        if (dateInput == null)
            dateInput = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateInput);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        _observationContainer.setTimestamp(calendar.getTime());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (event.getSource() == _observationContainer) {
            // Timestamp changes only refresh the texts, while changes of symptom types rebuild the
            // whole button list.
            if (event.getPropertyName().equals(ContainerSymptom.PropertyTimestamp)) {
                updateState();
            }
            else if (event.getPropertyName().equals(ContainerObservation.PropertySymptomTypes)) {
                updateView();
            }
        }
    }
}
