/*
 * Builds a colour-picker dialog over a DialogColorPicker model and keeps a preview swatch in step
 * with it. loadView stacks a title, a swatch, red, green and blue label-plus-slider rows and Save
 * and Cancel buttons inside a panel, then sizes the panel and centres it. Each slider writes its
 * channel straight into the model. propertyChange repaints the swatch through updateState whenever
 * the model reports a PropertyColor change. The buttons only set the model's state, and the colour
 * lives in the model throughout. loadView reads the title and colour from _dialog, which
 * initialize assigns.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogColorPicker;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;

public class DialogColorPickerTemplate extends DialogBaseTemplate
{
    /**
     * The model cast from the item in initialize: it holds the colour the sliders edit and
     * receives the final state.
     */
    private DialogColorPicker _dialog;
    private Button _buttonOK;
    /**
     * Swatch that updateState repaints with the model's colour; it is assigned in loadView, so
     * updateState relies on the view having been built.
     */
    private CustomView _viewPreviewColor;
    private Button _buttonCancel;
    /**
     * Panel holding every control: its width is fixed when it is created, but its height only once
     * the Cancel button has been placed.
     */
    private CustomView _viewContentDialog;

    public DialogColorPickerTemplate(ContainerBase item, Context context)
    {
        super(item, context);
    }

    @Override
    protected void initialize(Object item)
    {
        super.initialize(item);
        _dialog = (DialogColorPicker)item;
        // Registering here is what lets propertyChange see model changes, which is how slider
        // edits reach the swatch.
        _dialog.addPropertyChangeListener(this);
    }

    @Override
    protected void buttonClicked(View view)
    {
        super.buttonClicked(view);
        // Both branches only change the model's state: nothing here reverts slider edits already
        // written into the model.
        if (view == _buttonCancel)
            _dialog.setState(DialogBase.StateCancelled);
        else if (view == _buttonOK)
            _dialog.setState(DialogBase.StateSaved);
    }

    @Override
    protected void updateState()
    {
        super.updateState();
        // The colour is read from the model, not the sliders, so the swatch shows whatever the
        // model currently holds.
        _viewPreviewColor.setBackgroundColor(_dialog.getColor());
    }

    @Override
    protected void loadView()
    {
        super.loadView();

        _viewContentDialog = new CustomView(getContext());
        _viewContent.addView(_viewContentDialog);
        _viewContentDialog.setBackgroundColor(Styles.colorBackgroundDefault());

        // The panel is inset by two default margins on each side, so its width is the template
        // width minus four margins, and its height starts at zero. The frame must be set now
        // because every child below takes its width from the panel's bounds.
        CustomView.Rect frameGrayView = new CustomView.Rect(Styles.marginDefault() * 2, 0, getBounds().width() - Styles.marginDefault() * 4, 0);
        _viewContentDialog.setFrame(frameGrayView);


        // Labels get the panel width minus two margins and are then shifted one margin right,
        // leaving a margin on both sides.
        TextView labelTitle = baseTemplateCreateLabel(_dialog.getTitle(), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelTitle);
        CustomView.Rect frameLabelTitle = CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).offset(Styles.marginDefault(), Styles.marginDefault());
        labelTitle.setLayoutParams(frameLabelTitle.toLayoutParams());
        labelTitle.setTypeface(Styles.fontBold());

        // offset is the y coordinate inside the panel where the next control's top goes, and it
        // grows as each row is placed.
        int offset = frameLabelTitle.bottom();


        offset = offset + Styles.marginGroup();
        _viewPreviewColor = new CustomView(getContext());
        _viewContentDialog.addView(_viewPreviewColor);
        _viewPreviewColor.setBackgroundColor(_dialog.getColor());
        // The swatch spans the same inner width as the labels and is one default button height
        // tall.
        _viewPreviewColor.setFrame(new CustomView.Rect(Styles.marginDefault(), offset, _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2, Styles.heightButtonDefault()));
        offset = _viewPreviewColor.getFrame().bottom() + Styles.marginDefault();


        TextView labelRedText = baseTemplateCreateLabel(getContext().getString(R.string.DialogColorPickerLabelRed), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelRedText);
        CustomView.Rect frameLabelRedText = CustomView.Rect.fromLayoutParams(labelRedText.getLayoutParams()).offset(Styles.marginDefault(), offset);
        labelRedText.setLayoutParams(frameLabelRedText.toLayoutParams());

        offset = frameLabelRedText.bottom();


        SeekBar seekbarRed = new SeekBar(getContext());
        _viewContentDialog.addView(seekbarRed);
        CustomView.Rect frameSeekbarRed = new CustomView.Rect(Styles.marginDefault(), offset, _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2, 0);
        // Only the height is measured; the width stays the panel's inner width given in the frame.
        CustomView.Size sizeMeasureSeekbarRed = customViewMeasureViewWithMaxWidth(seekbarRed, frameSeekbarRed.width());
        frameSeekbarRed.size.height = sizeMeasureSeekbarRed.height;
        seekbarRed.setLayoutParams(frameSeekbarRed.toLayoutParams());
        // The slider uses 0 to 100 (the SeekBar default maximum) while a channel uses 0 to 255, so
        // the value is scaled: red 128 gives 128/255*100 = 50.2, truncated to 50. Progress is set
        // before the listener is attached, so this initial value is not written back into the
        // model.
        seekbarRed.setProgress((int)(Color.red(_dialog.getColor())/255f*100));
        seekbarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // This runs on every progress change, whether from touch or from code. Scaling
                // back also truncates: 50 gives 127.5, then 127, so a channel of 128 that is read
                // and written once becomes 127. Only 101 of the 256 channel values can be reached.
                _dialog.setRed((int)(progress/100f*255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // The next label starts one default margin below the slider.
        offset = frameSeekbarRed.bottom() + Styles.marginDefault();


        // GREEN
        TextView labelGreenText = baseTemplateCreateLabel(getContext().getString(R.string.DialogColorPickerLabelGreen), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelGreenText);
        CustomView.Rect frameLabelGreenText = CustomView.Rect.fromLayoutParams(labelGreenText.getLayoutParams()).offset(Styles.marginDefault(), offset);
        labelGreenText.setLayoutParams(frameLabelGreenText.toLayoutParams());

        offset = frameLabelGreenText.bottom();


        SeekBar seekbarGreen = new SeekBar(getContext());
        _viewContentDialog.addView(seekbarGreen);
        CustomView.Rect frameSeekbarGreen = new CustomView.Rect(Styles.marginDefault(), offset, _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2, 0);
        CustomView.Size sizeMeasureSeekbarGreen = customViewMeasureViewWithMaxWidth(seekbarGreen, frameSeekbarGreen.width());
        frameSeekbarGreen.size.height = sizeMeasureSeekbarGreen.height;
        seekbarGreen.setLayoutParams(frameSeekbarGreen.toLayoutParams());
        // The same 0–255 to 0–100 scaling as the red row, applied to the green channel.
        seekbarGreen.setProgress((int)(Color.green(_dialog.getColor())/255f*100));
        seekbarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Writes the green channel back, truncating the same way as the red slider.
                _dialog.setGreen((int)(progress/100f*255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        offset = frameSeekbarGreen.bottom() + Styles.marginDefault();


        // BLUE
        TextView labelBlueText = baseTemplateCreateLabel(getContext().getString(R.string.DialogColorPickerLabelBlue), _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2);
        _viewContentDialog.addView(labelBlueText);
        CustomView.Rect frameLabelBlueText = CustomView.Rect.fromLayoutParams(labelBlueText.getLayoutParams()).offset(Styles.marginDefault(), offset);
        labelBlueText.setLayoutParams(frameLabelBlueText.toLayoutParams());

        offset = frameLabelBlueText.bottom();


        SeekBar seekbarBlue = new SeekBar(getContext());
        _viewContentDialog.addView(seekbarBlue);
        CustomView.Rect frameSeekbarBlue = new CustomView.Rect(Styles.marginDefault(), offset, _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2, 0);
        CustomView.Size sizeMeasureSeekbarBlue = customViewMeasureViewWithMaxWidth(seekbarBlue, frameSeekbarBlue.width());
        frameSeekbarBlue.size.height = sizeMeasureSeekbarBlue.height;
        seekbarBlue.setLayoutParams(frameSeekbarBlue.toLayoutParams());
        // The same scaling as the other rows, applied to the blue channel.
        seekbarBlue.setProgress((int)(Color.blue(_dialog.getColor())/255f*100));
        seekbarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Writes the blue channel back, truncating the same way as the red slider.
                _dialog.setBlue((int)(progress/100f*255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // A group margin rather than a default one separates the sliders from the buttons.
        offset = frameSeekbarBlue.bottom() + Styles.marginGroup();


        // This Save button is the one buttonClicked maps to StateSaved.
        _buttonOK = baseTemplateCreateButtonWithText(R.string.Save);
        _viewContentDialog.addView(_buttonOK);
        // Only the vertical offset is applied, so the x position comes from the button's own
        // layout params; the width is then stretched to the panel's inner width.
        CustomView.Rect frameButtonOK = CustomView.Rect.fromLayoutParams(_buttonOK.getLayoutParams()).offset(0, offset);
        frameButtonOK.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
        _buttonOK.setLayoutParams(frameButtonOK.toLayoutParams());
        offset = frameButtonOK.bottom() + Styles.marginSmall();


        _buttonCancel = baseTemplateCreateButtonWithText(R.string.Cancel);
        _viewContentDialog.addView(_buttonCancel);
        CustomView.Rect frameButtonCancel = CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, offset);
        frameButtonCancel.size.width = _viewContentDialog.getBounds().width() - Styles.marginDefault() * 2;
        _buttonCancel.setLayoutParams(frameButtonCancel.toLayoutParams());


        // The panel height is known only now: the Cancel bottom plus one margin of padding.
        // setCenter then places the panel in the middle of _viewContent, which replaces the zero y
        // given at creation.
        frameGrayView = _viewContentDialog.getFrame();
        frameGrayView.size.height = frameButtonCancel.bottom() + Styles.marginDefault();
        _viewContentDialog.setFrame(frameGrayView);
        _viewContentDialog.setCenter(new CustomView.Point(_viewContent.getBounds().width()/2, _viewContent.getBounds().height()/2));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);

        // Other sources and other property names are handled only by the base class call above.
        if (evt.getSource() == _dialog)
        {
            if (evt.getPropertyName().equals(DialogColorPicker.PropertyColor))
                updateState();
        }
    }
}
