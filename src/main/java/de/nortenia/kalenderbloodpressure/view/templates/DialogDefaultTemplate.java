/*
 * Lays out a general message dialog from a DialogBase model and turns a button press into a result
 * string and a state on that model. loadView stacks the title, the message text, an optional input
 * field, optional option and OK buttons and an always-present Cancel button, then sizes the panel
 * to fit and centres it. Which controls exist depends on isInputEnabled and on whether the option
 * and OK texts are null, and buttonClicked relies on the same checks.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.view.controls.CustomTextField;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

public class DialogDefaultTemplate extends DialogBaseTemplate
{
    private DialogBase _dialog;
    /**
     * Created only when the model supplies option text; _buttonOK likewise stays null when the OK
     * text is null.
     */
    private Button _buttonOption1;
    private Button _buttonOK;
    private Button _buttonCancel;
    private CustomView _viewContentDialog;
    /**
     * Created only when the model has input enabled, which is the same condition buttonClicked
     * checks before reading it.
     */
    private CustomTextField _textFieldInput;

    public DialogDefaultTemplate(ContainerBase item, Context context)
    {
        super(item, context);
    }

    @Override
    protected void initialize(Object item)
    {
        super.initialize(item);
        _dialog = (DialogBase)item;
    }

    @Override
    protected void buttonClicked(View view)
    {
        super.buttonClicked(view);
        if (view == _buttonCancel)
            _dialog.setState(DialogBase.StateCancelled);
        else if (view == _buttonOK)
        {
            // Without input, OK stores the ResultOK constant. With input, it stores the typed
            // text, which may be empty.
            if (!_dialog.isInputEnabled())
                _dialog.setResultString(DialogBase.ResultOK);
            else
                _dialog.setResultString(_textFieldInput.getText().toString());
            // The result string is written before the state, so it is already in place when the
            // state changes.
            _dialog.setState(DialogBase.StateSaved);
        }
        else if (view == _buttonOption1)
        {
            // Option 1 also ends in StateSaved and differs from OK only in the ResultOption1
            // string it stores.
            _dialog.setResultString(DialogBase.ResultOption1);
            _dialog.setState(DialogBase.StateSaved);
        }
    }

    @Override
    protected void loadView()
    {
        super.loadView();

        _viewContentDialog = new CustomView(getContext());
        _viewContent.addView(_viewContentDialog);
        _viewContentDialog.setBackgroundColor(Styles.colorBackgroundDefault());

        // The panel width is the template width minus four default margins. Its height stays zero
        // until the last button is placed, but the width must be set now because the children size
        // themselves from it.
        CustomView.Rect frameGrayView = new CustomView.Rect(Styles.marginDefault() * 2, 0, getBounds().width() - Styles.marginDefault() * 4, 0);
        _viewContentDialog.setFrame(frameGrayView);


        TextView labelTitle = baseTemplateCreateLabel(_dialog.getTitle(), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelTitle);
        CustomView.Rect frameLabelTitle = CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).offset(Styles.marginDefault(), Styles.marginDefault());
        labelTitle.setLayoutParams(frameLabelTitle.toLayoutParams());
        labelTitle.setTypeface(Styles.fontBold());

        int offset = frameLabelTitle.bottom();


        TextView labelText = baseTemplateCreateLabel(_dialog.getText(), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelText);
        // The message text starts one default margin below the title.
        CustomView.Rect frameLabelText = CustomView.Rect.fromLayoutParams(labelText.getLayoutParams()).offset(Styles.marginDefault(), offset + Styles.marginDefault());
        labelText.setLayoutParams(frameLabelText.toLayoutParams());

        offset = frameLabelText.bottom();


        if (_dialog.isInputEnabled())
        {
            offset = offset + Styles.marginDefault();
            _textFieldInput = baseTemplateCreateCustomTextField("", 1);
            _viewContentDialog.addView(_textFieldInput);
            _textFieldInput.setGravity(Gravity.CENTER);
            // Only the vertical offset is applied; the field is then widened to the panel's inner
            // width.
            CustomView.Rect frameInput = CustomView.Rect.fromLayoutParams(_textFieldInput.getLayoutParams()).offset(0, offset);
            frameInput.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
            _textFieldInput.setLayoutParams(frameInput.toLayoutParams());
            offset = frameInput.bottom();
        }


        // A group margin separates the text block from the buttons, whether or not there is an
        // input field.
        offset = offset + Styles.marginGroup();
        // Buttons stack in option, OK, Cancel order, each a small margin below the previous one. A
        // button whose text is null takes no space.
        if (_dialog.getTextButtonOption1() != null)
        {
            _buttonOption1 = baseTemplateCreateButtonWithText(_dialog.getTextButtonOption1());
            _viewContentDialog.addView(_buttonOption1);
            CustomView.Rect frameButtonOption1 = CustomView.Rect.fromLayoutParams(_buttonOption1.getLayoutParams()).offset(0, offset);
            frameButtonOption1.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
            _buttonOption1.setLayoutParams(frameButtonOption1.toLayoutParams());
            offset = frameButtonOption1.bottom() + Styles.marginSmall();
        }


        if (_dialog.getTextButtonOK() != null)
        {
            _buttonOK = baseTemplateCreateButtonWithText(_dialog.getTextButtonOK());
            _viewContentDialog.addView(_buttonOK);
            CustomView.Rect frameButtonOK = CustomView.Rect.fromLayoutParams(_buttonOK.getLayoutParams()).offset(0, offset);
            frameButtonOK.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
            _buttonOK.setLayoutParams(frameButtonOK.toLayoutParams());
            offset = frameButtonOK.bottom() + Styles.marginSmall();
        }


        // Cancel is always added, so the panel's height is always measured from its bottom.
        _buttonCancel = baseTemplateCreateButtonWithText(_dialog.getTextButtonCancel());
        _viewContentDialog.addView(_buttonCancel);
        CustomView.Rect frameButtonCancel = CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, offset);
        frameButtonCancel.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
        _buttonCancel.setLayoutParams(frameButtonCancel.toLayoutParams());


        frameGrayView = _viewContentDialog.getFrame();
        // The height is the Cancel bottom plus one margin. With no input, option or OK button,
        // that sits a group margin below the message text.
        frameGrayView.size.height = frameButtonCancel.bottom() + Styles.marginDefault();
        _viewContentDialog.setFrame(frameGrayView);
        _viewContentDialog.setCenter(new CustomView.Point(_viewContent.getBounds().width()/2, _viewContent.getBounds().height()/2));
    }
}
