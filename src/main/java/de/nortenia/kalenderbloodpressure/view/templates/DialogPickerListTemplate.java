/*
 * Shows a list of ContainerBase objects from a DialogPickerList model and collects the chosen ones
 * into the model's result list. loadView builds a panel with a title, a scrollable column of
 * clickable entry labels and the buttons. Each label carries its object as its tag, which is how
 * buttonClicked tells entries from buttons. In single-select mode, tapping an entry stores it and
 * sets StateSaved at once. In multi-select mode, taps toggle a highlight and the Confirm button
 * gathers every highlighted entry.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogPickerList;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

public class DialogPickerListTemplate extends DialogBaseTemplate
{
    private DialogPickerList _dialog;
    /**
     * Column inside the scroll view whose subviews are the entry labels and their separators;
     * Confirm scans them for selected labels.
     */
    private CustomView _viewList;
    /**
     * Created only in multi-select mode.
     */
    private Button _buttonConfirm;
    private Button _buttonCancel;

    public DialogPickerListTemplate(ContainerBase item, Context context)
    {
        super(item, context);
    }

    @Override
    protected void initialize(Object item)
    {
        super.initialize(item);
        _dialog = (DialogPickerList)item;
    }

    @Override
    protected void buttonClicked(View view)
    {
        super.buttonClicked(view);
        if (view == _buttonCancel)
            _dialog.setState(DialogBase.StateCancelled);
        else if (view == _buttonConfirm)
        {
            // Only subviews tagged with a ContainerBase are entries, so separators are skipped.
            // Selected entries are appended to the result list, which is not cleared first.
            for (View v : _viewList.getSubviews())
            {
                if (v.getTag() instanceof  ContainerBase && v.isSelected())
                    _dialog.getResult().add((ContainerBase)v.getTag());
            }
            _dialog.setState(DialogBase.StateSaved);
        }
        else if (view.getTag() instanceof ContainerBase)
        {
            // Single select replaces any earlier result with this one entry and saves at once,
            // which is why no Confirm button is built in this mode.
            if (_dialog.isSingleSelect())
            {
                _dialog.getResult().clear();
                _dialog.getResult().add((ContainerBase)view.getTag());
                _dialog.setState(DialogBase.StateSaved);
            }
            else
            {
                // The view's selected flag is the state Confirm reads later; the background colour
                // only mirrors it.
                view.setSelected(!view.isSelected());
                if (view.isSelected())
                    view.setBackgroundColor(Styles.colorGreen());
                else
                    view.setBackgroundColor(Styles.colorBackgroundDefault());
            }
        }
    }

    @Override
    protected void loadView()
    {
        super.loadView();

        CustomView viewDialog = new CustomView(getContext());
        addView(viewDialog);
        // This panel is added to the template itself and fills its bounds minus two default
        // margins on every side, so its height is fixed from the start.
        viewDialog.setFrame(new CustomView.Rect(Styles.marginDefault() * 2, Styles.marginDefault() * 2, getBounds().width() - Styles.marginDefault() * 4, getBounds().height() - Styles.marginDefault() * 4));
        viewDialog.setBackgroundColor(Styles.colorBackgroundDefault());


        TextView labelTitle = baseTemplateCreateLabel(_dialog.getTitle(), viewDialog.getBounds().width() - Styles.marginDefault() * 2);
        viewDialog.addView(labelTitle);
        CustomView.Rect frameTitle = CustomView.Rect.fromLayoutParams(labelTitle.getLayoutParams()).offset(Styles.marginDefault(), Styles.marginDefault());
        labelTitle.setLayoutParams(frameTitle.toLayoutParams());
        labelTitle.setTypeface(Styles.fontBold());


        CustomView viewSeparator1 = new CustomView(getContext());
        viewDialog.addView(viewSeparator1);
        viewSeparator1.setBackgroundColor(Styles.colorGreen());
        // The separator is placed so that its bottom edge lands exactly at title bottom plus one
        // margin, which is where the scroll view starts.
        CustomView.Rect frameSeparator1 = new CustomView.Rect(Styles.marginDefault(), frameTitle.bottom() + Styles.marginDefault() - Styles.marginSeparator(), viewDialog.getBounds().size.width - Styles.marginDefault() * 2, Styles.marginSeparator());
        viewSeparator1.setFrame(frameSeparator1);


        ScrollView scrollView = new ScrollView(getContext());
        viewDialog.addView(scrollView);
        // The scroll view gets the height left after the title, the Cancel button and three
        // margins, and in multi-select mode the Confirm button and a small margin are also taken
        // off. With height 1000, title bottom 60, button height 100, margin 20 and small margin
        // 10: 1000 - 60 - 100 - 60 = 780 for single select, and 780 - 110 = 670 for multi-select.
        int scrollViewHeight = viewDialog.getBounds().height() - frameTitle.bottom() - Styles.heightButtonDefault() - Styles.marginDefault() * 3;
        scrollViewHeight = scrollViewHeight - (_dialog.isSingleSelect() ? 0 : Styles.heightButtonDefault() + Styles.marginSmall());
        CustomView.Rect frameScrollView = new CustomView.Rect(0, frameTitle.bottom() + Styles.marginDefault(), viewDialog.getBounds().width(), scrollViewHeight);
        scrollView.setLayoutParams(frameScrollView.toLayoutParams());

        // The column starts with zero height; its real height is set once every entry has been
        // placed.
        scrollView.addView(_viewList = new CustomView(getContext()));
        _viewList.setBackgroundColor(Styles.colorBackgroundDefault());
        _viewList.setFrame(new CustomView.Rect(0, 0, frameScrollView.width(), 0));


        int offset = Styles.marginDefault();
        for (ContainerBase cb : _dialog.getObjectsList())
        {
            TextView label = baseTemplateCreateLabel(cb.title, _viewList.getBounds().width() - Styles.marginDefault() * 2);
            _viewList.addView(label);
            // The tag links the label to its object and marks it as an entry. Clicks go to this
            // template's listener, and buttonClicked handles views tagged this way.
            label.setTag(cb);
            label.setOnClickListener(this);
            CustomView.Rect frameLabel = CustomView.Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), offset);
            label.setLayoutParams(frameLabel.toLayoutParams());

            offset = frameLabel.bottom() + Styles.marginDefault();

            CustomView viewSeparator = new CustomView(getContext());
            _viewList.addView(viewSeparator);
            viewSeparator.setBackgroundColor(Styles.colorGreen());
            // Each separator starts one separator height below offset, and the next label starts
            // one margin below the separator.
            CustomView.Rect frameSeparator = new CustomView.Rect(Styles.marginDefault(), offset + Styles.marginSeparator(), _viewList.getBounds().size.width - Styles.marginDefault() * 2, Styles.marginSeparator());
            viewSeparator.setFrame(frameSeparator);

            offset = viewSeparator.getFrame().bottom() + Styles.marginDefault();
        }

        // One extra margin follows the last separator; with an empty list the column is just two
        // margins tall.
        offset = offset + Styles.marginDefault();
        CustomView.Rect frameList = _viewList.getFrame();
        frameList.size.height = offset;
        _viewList.setFrame(frameList);


        // Buttons start one margin below the scroll view. Confirm comes first when present, with
        // Cancel a small margin below it.
        offset = frameScrollView.bottom() + Styles.marginDefault();
        if (!_dialog.isSingleSelect())
        {
            _buttonConfirm = baseTemplateCreateButtonWithText(getContext().getString(R.string.Confirm));
            viewDialog.addView(_buttonConfirm);
            CustomView.Rect frameConfirm = CustomView.Rect.fromLayoutParams(_buttonConfirm.getLayoutParams()).offset(0, offset);
            frameConfirm.size.width = viewDialog.getBounds().width() - Styles.marginDefault() * 2;
            _buttonConfirm.setLayoutParams(frameConfirm.toLayoutParams());
            offset = frameConfirm.bottom() + Styles.marginSmall();
        }


        _buttonCancel = baseTemplateCreateButtonWithText(getContext().getString(R.string.Cancel));
        viewDialog.addView(_buttonCancel);
        CustomView.Rect frameButtonCancel = CustomView.Rect.fromLayoutParams(_buttonCancel.getLayoutParams()).offset(0, offset);
        frameButtonCancel.size.width = viewDialog.getBounds().width() - Styles.marginDefault() * 2;
        _buttonCancel.setLayoutParams(frameButtonCancel.toLayoutParams());
    }
}
