/*
 * Edit form for a symptom type, with a name, a comment, a colour swatch, and save, optional delete
 * and cancel buttons, all backed by a ContainerSymptomType. Typing is written into the container
 * in afterTextChanged. When the container reports a text or colour change, updateState pulls the
 * values back into the fields and recomputes whether saving is allowed. The presence of an
 * identifier separates editing from adding: it switches the title and decides whether a delete
 * button is created. Every button press is passed on as a container command.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptomType;
import de.nortenia.kalenderbloodpressure.view.controls.CustomTextField;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;

public class ContainerSymptomTypeTemplate extends ContainerBaseTemplate {
	
	private ContainerSymptomType _symptomTypeContainer;
		
	public ContainerSymptomTypeTemplate(ContainerBase container, Context context) {
		super(container, context);
	}
	
	protected void initialize(Object container) {
		super.initialize(container);

		_symptomTypeContainer = (ContainerSymptomType)container;
	}
	
	protected void updateState() {
		super.updateState();
		
		// The views, _buttonSave among them, are null until loadView has run, so the guard skips
		// them before then.
		if(_buttonSave != null) {
			// The save button's enabled state follows commandSave.canExecute, and a disabled
			// button is also dimmed to the style's disabled alpha.
			_buttonSave.setEnabled(_symptomTypeContainer.commandSave.canExecute(null));
			_buttonSave.setAlpha(_buttonSave.isEnabled() ? 1.0f : Styles.disabledButtonAlpha());

			// Text is written only when it differs. A value that arrived from the field itself
			// through afterTextChanged is therefore not written back into the field being edited.
			baseViewSetTextIfNotEqual(_textFieldTypeName, _symptomTypeContainer.getTypeName());
			baseViewSetTextIfNotEqual(_textFieldComment, _symptomTypeContainer.getComment());
			_buttonColor.setBackgroundColor(_symptomTypeContainer.getColor());
		}
	}
		
	protected void buttonClicked(View sender) {
		super.buttonClicked(sender);
		
		if(sender == _buttonCancel) {
			_symptomTypeContainer.commandCancel.execute(null);
		} else if(sender == _buttonSave) {
			_symptomTypeContainer.commandSave.execute(null);
		} else if(sender == _buttonDelete) {
			_symptomTypeContainer.commandDelete.execute(null);
		} else if(sender == _buttonColor) {
			// The colour swatch is a plain view acting as a button. Tapping it only runs
			// commandColor, and the new colour comes back as a PropertyColor change.
			_symptomTypeContainer.commandColor.execute(null);
		}
	}
	
	protected void loadView() {		
		super.loadView();
		
		int y = Styles.marginGroup(); // Space from Top

  	_textFieldTypeName = baseTemplateAddTextFieldWithLabel(_viewContent, R.string.SymptomTypeTypeNameTitle, y, 1);
		// Each text field helper places a label and field from y. The next y is taken from the
		// field's bottom plus the default margin.
		y = Rect.fromLayoutParams(_textFieldTypeName.getLayoutParams()).bottom()+Styles.marginDefault();
		
		_textFieldComment = baseTemplateAddTextFieldWithLabel(_viewContent, R.string.SymptomTypeCommentTitle, y, 1);
		y = Rect.fromLayoutParams(_textFieldComment.getLayoutParams()).bottom()+Styles.marginDefault();
		
		TextView label = baseTemplateCreateLabel(this.getContext().getString(R.string.SymptomTypeColorTitle));
		_viewContent.addView(label);
		label.setGravity(Gravity.LEFT);
    Rect rect = Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y);
    label.setLayoutParams(rect.toLayoutParams());
		y = rect.bottom()+Styles.marginMinimal();

		_buttonColor = new CustomView(this.getContext());
		_viewContent.addView(_buttonColor);

    // The swatch is as wide as the content minus both margins and as tall as a default button. Its
    // fill is the container's colour, later refreshed by updateState.
    _buttonColor.setFrame(new Rect(Styles.marginDefault(), y, _viewContent.getBounds().width()-Styles.marginDefault()*2, Styles.heightButtonDefault()));
		y = _buttonColor.getFrame().bottom()+Styles.marginGroup()*2;

		_buttonColor.setBackgroundColor(_symptomTypeContainer.getColor());
		_buttonColor.setOnClickListener(this);

    CustomView horizontal = new CustomView(getContext());
    _viewContent.addView(horizontal);
    horizontal.setBackgroundColor(Styles.colorGreen());
    horizontal.setFrame(new Rect(Styles.marginDefault(), y, _viewContent.getBounds().size.width-Styles.marginDefault()*2, Styles.marginSeparator()));
    y = horizontal.getFrame().bottom()+Styles.marginGroup()*2;

		_buttonSave = baseTemplateCreateButtonWithText(R.string.Confirm);
		_viewContent.addView(_buttonSave);
		// The save button gets an extra group margin above it on top of the spacing already in y.
		rect = Rect.fromLayoutParams(_buttonSave.getLayoutParams()).offset(0, y+Styles.marginGroup());
		y = rect.bottom();
		_buttonSave.setLayoutParams(rect.toLayoutParams());

    // Only an existing type, one with a non-null identifier, can be removed. For a new one,
    // _buttonDelete stays null and never matches in buttonClicked.
    if (_symptomTypeContainer.identifier != null) {
      _buttonDelete = baseTemplateCreateButtonWithText(R.string.Remove);
      _viewContent.addView(_buttonDelete);
      rect = Rect.fromLayoutParams(_buttonDelete.getLayoutParams()).offset(0, y+Styles.marginSmall());
      y = rect.bottom();
      _buttonDelete.setLayoutParams(rect.toLayoutParams());
    }

    _buttonCancel = baseTemplateCreateButtonWithText(R.string.Cancel);
    _viewContent.addView(_buttonCancel);
    // Cancel follows delete when delete is present, otherwise it follows save directly.
    rect = Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, y+Styles.marginSmall());
    _buttonCancel.setLayoutParams(rect.toLayoutParams());
	}
	
	protected String baseTemplateGetTitle() {
		return getResources().getString(_symptomTypeContainer.identifier == null ? R.string.SymptomTypeAddTitle : R.string.SymptomTypeEditTitle);
	}
	
	// TextWatcher
	public void afterTextChanged(Editable sender) {
		super.afterTextChanged(sender);
		
		// _textFieldCurrent, kept by the base class, tells which field fired. Any other field is
		// ignored here.
		if(_textFieldCurrent == _textFieldTypeName) {
			_symptomTypeContainer.setTypeName(_textFieldCurrent.getText().toString());
		} else if(_textFieldCurrent == _textFieldComment) {
			_symptomTypeContainer.setComment(_textFieldCurrent.getText().toString());
		}
	}
		
	// PropertyChangeListener
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		if(event.getSource() == _symptomTypeContainer) {
			// Text and colour changes lead to the same refresh, which is guarded until the views
			// exist.
			if(event.getPropertyName().equals(ContainerSymptomType.PropertyTextField)) {
				updateState();
			} else if(event.getPropertyName().equals(ContainerSymptomType.PropertyColor)) {
				updateState();
			}
		}
	}
	
	private Button _buttonSave;
	private CustomTextField _textFieldTypeName;
	private CustomTextField _textFieldComment;
  private Button _buttonDelete;
	private CustomView _buttonColor;
  private Button _buttonCancel;
}
