/*
 * Builds the screen for recording one blood-pressure reading together with its date and time, and
 * keeps it in step with a ContainerSymptom. initialize casts the container, registers this view as
 * its property listener and creates the date and time dialogs from the stored timestamp or the
 * current moment. loadView then stacks the controls from top to bottom. Button clicks copy the
 * picker values into the container and run its commands. The dialog callbacks merge the chosen
 * fields into the timestamp, and the resulting property change re-runs updateState to relabel the
 * date and time buttons. dispose must run to detach the listener again.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import de.nortenia.kalenderbloodpressure.Globals.BloodPressures;
import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ContainerSymptomTemplate extends ContainerBaseTemplate implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	private ContainerSymptom _symptomContainer;
	  
	public ContainerSymptomTemplate(ContainerBase container, Context context) {
		super(container, context);
	}

	protected void initialize(Object container) {
		super.initialize(container);

		_symptomContainer = (ContainerSymptom)container;
		// Pairs with the removal in dispose; without it, updateState would not run when the
		// timestamp changes.
		_symptomContainer.addPropertyChangeListener(this);

    // A missing timestamp seeds both dialogs with the current moment, so they never open empty.
    Calendar initial = Calendar.getInstance();
    initial.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());

		_datePicker = new DatePickerDialog(this.getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
		// The final true selects 24-hour display, matching the HH:mm pattern used in updateState.
		_timePicker = new TimePickerDialog(this.getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), true);
	}
	
	public void dispose() {
		_symptomContainer.removePropertyChangeListener(this);
		
		super.dispose();
	}
	
	protected void updateState() {
		super.updateState();
		
		// With no timestamp, both buttons show fixed resource texts. Once a timestamp is set, the
		// date button shows "Datum: " followed by day and month as two digits and the year as four
		// digits, separated by dots.
		String title = getResources().getString(R.string.SymptomDateToday);
		if(_symptomContainer.getTimestamp() != null) {
			 SimpleDateFormat formatter = new SimpleDateFormat("'Datum: 'dd.MM.yyyy", Styles.locale());
			 title = formatter.format(_symptomContainer.getTimestamp());
		}
		_buttonDate.setText(title);
		
		String titleTime = getResources().getString(R.string.SymptomTimestampNow);
		if(_symptomContainer.getTimestamp() != null) {
			// Same timestamp, time part only: 14:07 becomes "Zeitpunkt: 14:07 Uhr".
			SimpleDateFormat formatterTime = new SimpleDateFormat("'Zeitpunkt: 'HH:mm 'Uhr'", Styles.locale());
			titleTime = formatterTime.format(_symptomContainer.getTimestamp());
		}
		_buttonTimestamp.setText(titleTime);
	}
	
	protected void buttonClicked(View sender) {
		super.buttonClicked(sender);
		
		// Saving or taking a drug without a chosen time records the current moment, so the
		// commands always see a non-null timestamp.
		if(sender == _buttonSymptomSave || sender == _buttonSymptomDrug) {
			if(_symptomContainer.getTimestamp() == null) {
				_symptomContainer.setTimestamp(new Date());			
			}
		}
	
		if(sender == _buttonSymptomSave) {
			// Clearing focus makes a picker take over a number still being typed into its text
			// field, so getValue below returns what the user sees.
			_numberPickerUpper.clearFocus();
			_numberPickerLower.clearFocus();
			_symptomContainer.setUpperValue(_numberPickerUpper.getValue());
			_symptomContainer.setLowerValue(_numberPickerLower.getValue());
			_symptomContainer.commandSymptomBloodPressure.execute(null);
 		} else if(sender == _buttonSymptomDrug) {
			_symptomContainer.commandDrug.execute(null);
		} else if(sender == _buttonDate) {
			// The limit is set on each click, not once, so it follows the current time and no
			// future day can be chosen.
			_datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
			_datePicker.show();
		} else if(sender == _buttonTimestamp) {
			_timePicker.show();
		}
	}
	
	protected void loadView() {		
		super.loadView();
		
		// y is the running top edge. Each control is offset to y, and y then moves to that
		// control's bottom plus a spacing, so the order of these blocks is the order on screen.
		int y = Styles.marginGroup()*2;
    
    Rect rect;
		_buttonDate = baseTemplateCreateButtonWithText("", ButtonColor.Empty);
		_viewContent.addView(_buttonDate);
		_buttonDate.setTextColor(Styles.colorDarkGray());
		rect = Rect.fromLayoutParams(_buttonDate.getLayoutParams()).offset(0, y);
		y = rect.bottom()+Styles.marginDefault();
		_buttonDate.setLayoutParams(rect.toLayoutParams());

		_buttonTimestamp = baseTemplateCreateButtonWithText("", ButtonColor.Empty);
		_viewContent.addView(_buttonTimestamp);
		_buttonTimestamp.setTextColor(Styles.colorDarkGray());
		rect = Rect.fromLayoutParams(_buttonTimestamp.getLayoutParams()).offset(0, y);
		y = rect.bottom()+Styles.marginGroup()*2;
		_buttonTimestamp.setLayoutParams(rect.toLayoutParams());

    CustomView horizontal0 = new CustomView(getContext());
    _viewContent.addView(horizontal0);
    horizontal0.setBackgroundColor(Styles.colorGreen());
    // Thin green separator inset by the default margin, with marginSeparator as its height.
    horizontal0.setFrame(new Rect(Styles.marginDefault(), y, _viewContent.getBounds().size.width-Styles.marginDefault()*2, Styles.marginSeparator()));

    y += Styles.marginGroup();

		_buttonSymptomDrug = baseTemplateCreateButtonWithText(getResources().getString(R.string.SymptomButtonDrug), ButtonColor.Yellow);
		_viewContent.addView(_buttonSymptomDrug);
		rect = Rect.fromLayoutParams(_buttonSymptomDrug.getLayoutParams()).offset(0, y);
		y = rect.bottom();
		_buttonSymptomDrug.setLayoutParams(rect.toLayoutParams());

		// The caption under the drug button has no spacing before it, so it sits directly below
		// the button.
		TextView label = baseTemplateCreateLabel(_symptomContainer.getSubtitleDrug());
		_viewContent.addView(label);
		rect = Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y);
		y = rect.bottom()+Styles.marginGroup();
		label.setLayoutParams(rect.toLayoutParams());
		
    CustomView horizontal = new CustomView(getContext());
    _viewContent.addView(horizontal);
    horizontal.setBackgroundColor(Styles.colorGreen());
    horizontal.setFrame(new Rect(Styles.marginDefault(), y, _viewContent.getBounds().size.width-Styles.marginDefault()*2, Styles.marginSeparator()));

    y += Styles.marginGroup();

		label = baseTemplateCreateLabel(getResources().getString(R.string.SymptomTitleUpper));
		_viewContent.addView(label);
		rect = Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y);
		y = rect.bottom()+Styles.marginDefault();
		label.setLayoutParams(rect.toLayoutParams());
		
		_numberPickerUpper = new NumberPicker(getContext());
		_viewContent.addView(_numberPickerUpper);
		// The picker's range and start value come from the BloodPressures constants. The lower
		// picker below does the same with the diastolic set.
		_numberPickerUpper.setMinValue(BloodPressures.systolicLowLow);
		_numberPickerUpper.setMaxValue(BloodPressures.systolicHigh3High);
		_numberPickerUpper.setValue(BloodPressures.systolicHighNormalLow);
		rect = Rect.fromLayoutParams(_numberPickerUpper.getLayoutParams());
    // The picker gets its measured height but spans the content width minus both side margins.
    rect.size.height = customViewMeasureViewWithMaxWidth(_numberPickerUpper, _viewContent.getBounds().width()).height;
    rect.size.width = _viewContent.getBounds().width()-Styles.marginDefault()*2;
		rect = rect.offset(Styles.marginDefault(), y);
		y = rect.bottom()+Styles.marginGroup();
		_numberPickerUpper.setLayoutParams(rect.toLayoutParams());

		label = baseTemplateCreateLabel(getResources().getString(R.string.SymptomTitleLower));
		_viewContent.addView(label);
		rect = Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y);
		y = rect.bottom()+Styles.marginDefault();
		label.setLayoutParams(rect.toLayoutParams());
		
		_numberPickerLower = new NumberPicker(getContext());
		_viewContent.addView(_numberPickerLower);
		_numberPickerLower.setMinValue(BloodPressures.diastolicLowLow);
		_numberPickerLower.setMaxValue(BloodPressures.diastolicHigh3High);
		_numberPickerLower.setValue(BloodPressures.diastolicHighNormalLow);
		rect = Rect.fromLayoutParams(_numberPickerLower.getLayoutParams());
    rect.size.height = customViewMeasureViewWithMaxWidth(_numberPickerLower, _viewContent.getBounds().width()).height;
    rect.size.width = _viewContent.getBounds().width()-Styles.marginDefault()*2;
		rect = rect.offset(Styles.marginDefault(), y);
		y =  rect.bottom()+Styles.marginGroup()*2;
		_numberPickerLower.setLayoutParams(rect.toLayoutParams());

		_buttonSymptomSave = baseTemplateCreateButtonWithText(getResources().getString(R.string.SymptomButtonSymptomSave));
		_viewContent.addView(_buttonSymptomSave);
		rect = Rect.fromLayoutParams(_buttonSymptomSave.getLayoutParams()).offset(0, y);
		y = rect.bottom();
		_buttonSymptomSave.setLayoutParams(rect.toLayoutParams());
		
		// Nothing is placed after this label, so the last y update has no effect on layout.
		label = baseTemplateCreateLabel(_symptomContainer.getSubtitleSymptomNow());
		_viewContent.addView(label);
		rect = Rect.fromLayoutParams(label.getLayoutParams()).offset(0, y);
		y = rect.bottom()+Styles.marginGroup();
		label.setLayoutParams(rect.toLayoutParams());
	}
	
	protected String baseTemplateGetTitle() {
		return getResources().getString(R.string.SymptomTitle);		
	}
	
	// DatePickerDialog.OnDateSetListener
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The existing timestamp, or now, is the base, so only year, month and day change and the
		// time of day is kept. The dialog's zero-based month matches Calendar.MONTH and is passed
		// through unchanged.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		// Setting the timestamp fires the change that propertyChange turns into updateState.
		_symptomContainer.setTimestamp(calendar.getTime());
	}
	
	// TimePickerDialog.OnTimeSetListener
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Keeps the date and every field below the minute from the base, and replaces only hour
		// and minute.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(_symptomContainer.getTimestamp() == null ? new Date() : _symptomContainer.getTimestamp());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		_symptomContainer.setTimestamp(calendar.getTime());
	}
	
	// PropertyChangeListener
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		
		// Only timestamp changes from this container relabel the buttons. Other events are left to
		// the base class.
		if(event.getSource() == _symptomContainer && event.getPropertyName().equals(ContainerSymptom.PropertyTimestamp)) {
			updateState();
		}
	}
	
	private Button _buttonTimestamp;
	private Button _buttonDate;
	
	/**
	 * Both dialogs are built once in initialize. Later timestamp changes are not written back into
	 * them.
	 */
	private TimePickerDialog _timePicker;
	private DatePickerDialog _datePicker;
		
	private Button _buttonSymptomDrug;
	
	private NumberPicker _numberPickerUpper;
	private NumberPicker _numberPickerLower;
	private Button _buttonSymptomSave;
}
