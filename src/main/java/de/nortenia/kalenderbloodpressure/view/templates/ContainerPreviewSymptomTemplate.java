/*
 * Shows one symptom entry as a row of default height, inset by the default margin. On the left is
 * a square in the symptom type's color, then a label, then a trash-can button on the right. The
 * label shows the type name; for blood-pressure entries it adds the time and the upper and lower
 * values. loadView builds the layout, and buttonClicked runs the container's delete command when
 * the button is clicked.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.text.SimpleDateFormat;

/**
 * Displays the symptoms preview for a symptom container
 */
public class ContainerPreviewSymptomTemplate extends ContainerPreviewBaseTemplate {
    /*
    Members
     */
    private ContainerSymptom _symptomContainer;

    /*
    Control Members
     */
    private CustomView _buttonDelete;

    /*
    Members Lifecycle
     */
    public ContainerPreviewSymptomTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void initialize(Object viewModel)
    {
        super.initialize(viewModel);

        // The cast throws ClassCastException for any other view model; loadView and buttonClicked
        // read _symptomContainer.
        _symptomContainer = (ContainerSymptom)viewModel;
    }

    /*
    Override Member
     */
    @Override
    protected void buttonClicked(View view) {
        if(view == _buttonDelete) {
            // The delete command receives a null parameter; clicks on other views are ignored
            // here.
            _symptomContainer.commandDelete.execute(null);
        }
    }
    @Override
    protected void loadView() {
        //Super
        super.loadView();

        //Content Background
        _viewContent.getBackground().setAlpha(140);

        //Frame
        this.setFrame(new CustomView.Rect(0, 0, this.getBounds().width(), Styles.heightDefault()));


        //Content frame
        {
            //Frame
            CustomView.Rect frame = _viewContent.getFrame();

            //x
            frame.origin.x = Styles.marginDefault();

            //width
            frame.size.width -= 2*Styles.marginDefault();

            //height
            frame.size.height = getBounds().height();

            //update
            _viewContent.setFrame(frame);
        }

        /*
        Color Indicator
         */
        //Circle View
        CustomView symbol = new CustomView(getContext());
        // The indicator is a square as tall as the content, at the left edge, drawn in the type's
        // color at an alpha of 200.
        _viewContent.addView(symbol);

        //Frame
        symbol.setFrame(new CustomView.Rect(0, 0, _viewContent.getBounds().height(), _viewContent.getBounds().height()));

        //Color
        symbol.setBackgroundColor(_symptomContainer.getSymptomType().getColor());

        //alpha
        symbol.getBackground().setAlpha(200);

        //x
        int x = symbol.getFrame().right() + Styles.marginDefault();

        //Label
        TextView label = new TextView(getContext());
        _viewContent.addView(label);

        //Frame
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, _viewContent.getBounds().height());
        // The label starts after the indicator plus marginDefault and stops where the delete
        // button's square begins.
        lp.leftMargin = x;
        // For example, a content width of 300, a leftMargin of 64 and heightDefault of 48 give the
        // label 188 pixels.
        lp.width = _viewContent.getBounds().width() - lp.leftMargin - Styles.heightDefault();
        label.setLayoutParams(lp);

        //Style
        label.setTextColor(Styles.colorTextDefault());
        {
            // The text is later parsed by Html.fromHtml, so any tags in the type name are
            // interpreted, not shown literally.
            String name = _symptomContainer.getSymptomType().getTypeName();

            //Check if the symptom is a blood pressure symptom
            if(_symptomContainer.getSymptomType().identifier.startsWith("Blutdruck")) {
                // For readings whose identifier starts with "Blutdruck", an italic second line is
                // added, such as "14:05 Uhr: 120 : 80".
                name += "<br><i>" +
                        new SimpleDateFormat("HH:mm 'Uhr: '", Styles.locale()).format(_symptomContainer.getTimestamp()) +
                        _symptomContainer.getUpperValue() + " : " + _symptomContainer.getLowerValue() + "</i>";
            }

            //set text
            label.setText(Html.fromHtml(name));
        }
        label.setTypeface(Styles.fontDefault());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // Two lines fit the name plus the optional reading line; anything longer is ellipsized at
        // the end.
        label.setLines(2);

        /*
        Delete Image Button
         */
        _buttonDelete = new CustomView(getContext());
        // The button is a square with side heightDefault minus marginGroup. It is inset by
        // marginGroup/2 from the top and from the start of the last heightDefault-wide strip,
        // which centres it in the space the label leaves free.
        _viewContent.addView(_buttonDelete);

        //Frame
        _buttonDelete.setFrame(new CustomView.Rect(
                _viewContent.getBounds().width() - Styles.heightDefault() + Styles.marginGroup()/2,
                Styles.marginGroup()/2,
                Styles.heightDefault()-Styles.marginGroup(),
                Styles.heightDefault()-Styles.marginGroup()));

        //Image
        _buttonDelete.setBackgroundResource(R.mipmap.trashcan);

        //Click Events
        _buttonDelete.setOnClickListener(this);
    }
}
