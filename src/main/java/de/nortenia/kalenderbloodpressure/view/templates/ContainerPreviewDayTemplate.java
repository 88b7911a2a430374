/*
 * Builds the square cell for one calendar day. Blood-pressure readings become equal-width colored
 * stripes filling the cell. Other symptoms become up to four colored circles on a translucent
 * white bar at the bottom. The day number and weekday abbreviation are centered on top. initialize
 * casts the view model to ContainerDay and listens for its property changes, and dispose stops
 * listening. loadView sizes the cell and calls updateView, which propertyChange calls again when
 * the day's symptom list changes. Pill entries are never drawn as circles; if there is at least
 * one, the date label is colored instead.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerDay;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Template for a {@link de.nortenia.kalenderbloodpressure.valueObjects.ContainerDay}.
 * Displays the Symptoms of the corresponding day as a circle.
 */
public class ContainerPreviewDayTemplate extends ContainerPreviewBaseTemplate {
    /*
    Members
     */
    private ContainerDay _dayContainer;

    /*
    Members Lifecycle
     */
    public ContainerPreviewDayTemplate(ContainerBase container, Context context) {
        super(container, context);
    }
    @Override
    protected void initialize(Object viewModel)
    {
        super.initialize(viewModel);

        // The cast throws ClassCastException for any other view model. _dayContainer must be set
        // here because dispose and updateView dereference it.
        _dayContainer = (ContainerDay)viewModel;
        // Registers this template so that symptom changes reach propertyChange. dispose has to
        // remove the listener again.
        _dayContainer.addPropertyChangeListener(this);
    }
    @Override
    public void dispose() {
        // Unregisters before the base dispose so the day container no longer calls back into a
        // torn-down template.
        _dayContainer.removePropertyChangeListener(this);
        super.dispose();
    }

    /*
    Private Members
     */
    private void updateView() {
        //reset
        _viewContent.removeAllViews();

        //values
        int h = _viewContent.getBounds().width();

        //view data
        ArrayList<ContainerSymptom> viewSymptoms = new ArrayList<>((ArrayList) _dayContainer.getSymptoms().children);
        // The backward loop below fills this list, so readings end up in reverse of their order in
        // the symptom list. The leftmost stripe is therefore the last reading.
        ArrayList<ContainerSymptom> viewBloodPressureSymptoms = new ArrayList<>();

        //Filter pill symptoms and blood pressure
        int pillCounter = 0;
        // The loop walks from the end so that remove(index) never shifts an element that is still
        // to be visited. It removes from the copy made above, so the container's own children stay
        // intact.
        for (int index = viewSymptoms.size()-1; index >= 0; index--) {
            ContainerSymptom symptomContainer = viewSymptoms.get(index);

            //Check if Blood pressure
            if(symptomContainer.getSymptomType().identifier.startsWith("Blutdruck")) {
                //Remove Blood pressure symptom from View Symptoms
                viewSymptoms.remove(index);
                //Add it to its own list
                viewBloodPressureSymptoms.add(symptomContainer);
            } else if(symptomContainer.getSymptomType().identifier.equals("Tablette genommen")) {
                //Remove pill symptom from View Symptoms
                pillCounter++;
                // Pills are only counted, and the count is only compared with zero when the date
                // label is styled.
                viewSymptoms.remove(index);
            }
        }

        //Display blood pressure symptoms
        if(viewBloodPressureSymptoms.size() > 0) {
            //values
            int offsetX = 0;
            // h holds the cell width, and the cell is square. Integer division can leave a gap:
            // with h = 100 and three readings, w = 33, so the stripes cover 99 pixels.
            int w = h / viewBloodPressureSymptoms.size();

            //Display all blood pressure symptoms
            for (ContainerSymptom symptomContainer : viewBloodPressureSymptoms) {

                //View
                CustomView view = new CustomView(getContext());
                // Each stripe spans the full cell height, and the stripes sit side by side from
                // the left edge.
                _viewContent.addView(view);

                //Frame
                view.setFrame(new CustomView.Rect(offsetX, 0, w, h));

                //Set color
                view.setBackgroundColor(symptomContainer.getSymptomType().getColor());

                //Increment
                offsetX += w;
            }
        }

        //Symptom size/spacing
        final int symptomSize = h/5;
        // The sizes make four circles and five gaps fill the width. With h = 100, symptomSize is
        // 20 and symptomSpacing is (100 - 80) / 5 = 4, so 4*20 + 5*4 = 100.
        final int symptomSpacing = (h - (4 * symptomSize)) / 5;

        //Symptom bar
        CustomView divider = null;

        /*
        Display symptoms
         */
        int symbolOffsetX = symptomSpacing;

        // counter counts the circles drawn. With up to four symptoms, every one gets a circle.
        // With more, the first three get circles, the fourth pass draws "+" and the loop stops.
        // For example, six symptoms give three circles and a "+".
        for(int index = 0, counter = 0; index < viewSymptoms.size(); index++) {
            //container
            ContainerSymptom symptomContainer = viewSymptoms.get(index);

            //only 4 symptoms fit (pills are already taken out and show on the date). If we have more, show 3 and display +.
            if(viewSymptoms.size() <= 4 || counter != 3) {
                //Symptom
                CustomView symptomView = new CustomView(getContext());

                //Frame
                CustomView.Rect frame = new CustomView.Rect(0, 0, symptomSize, symptomSize);

                //Shape
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setSize(symptomSize, symptomSize);
                shapeDrawable.setColor(symptomContainer.getSymptomType().getColor());
                // A corner radius of half the side turns the square drawable into a circle.
                shapeDrawable.setCornerRadius(symptomSize / 2);

                //Add the tag symptom
                counter++;

                //Create tag
                if (divider == null) {
                    //frame
                    CustomView.Rect dividerFrame = new CustomView.Rect(0, _viewContent.getBounds().bottom() - (symptomSize + symptomSpacing), _viewContent.getBounds().width(), symptomSize + symptomSpacing);

                    //divider
                    divider = new CustomView(getContext());
                    // The bar is created lazily on the first circle, so a day with only pills or
                    // blood pressure shows no bar. It is anchored to the bottom with a height of
                    // symptomSize plus symptomSpacing.
                    _viewContent.addView(divider);
                    divider.setFrame(dividerFrame);
                    divider.setBackgroundColor(Color.WHITE);
                    // An alpha of 180 out of 255 keeps the stripes faintly visible behind the bar.
                    divider.getBackground().setAlpha(180);
                }

                // Circles are placed relative to the bar. A y of spacing/2 centres a circle of
                // height symptomSize in a bar of symptomSize + symptomSpacing. Each next circle
                // starts one spacing after the previous right edge.
                frame = frame.offset(symbolOffsetX, symptomSpacing / 2);
                symbolOffsetX = frame.right()+symptomSpacing;

                //Add to day view
                divider.addView(symptomView);

                //Set the background drawable
                symptomView.setBackgroundDrawable(shapeDrawable);

                //Positioning
                symptomView.setFrame(frame);
            } else {
                // The "+" is added to the content view, not to the bar, at the x that follows the
                // last circle.
                TextView label = this.baseTemplateCreateLabel("+", symptomSize);
                _viewContent.addView(label);

                //Frame
                CustomView.Rect rect = CustomView.Rect.fromLayoutParams(label.getLayoutParams());
                // The y offset puts the label's bottom at the content bottom and then lowers it by
                // two spacings.
                label.setLayoutParams(rect.offset(symbolOffsetX, _viewContent.getBounds().bottom() - rect.height() + 2*symptomSpacing).toLayoutParams());

                // Nothing further is drawn once the "+" stands for the remaining symptoms.
                break;
            }
        }

        //Get the day of the week
        Calendar calendar = Calendar.getInstance();
        // The weekday and day of month come from a calendar in the default time zone, set to the
        // day's date.
        calendar.setTime(_dayContainer.getDayDate());

        //Check if sat, sun
        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            // Saturdays and Sundays get the darker gray; all other days get the light gray.
            _viewContent.setBackgroundColor(Styles.colorGray());
        } else {
            _viewContent.setBackgroundColor(Styles.colorLightGray());
        }
        // The alpha is applied after the color is set, making the cell background 140 out of 255
        // opaque.
        _viewContent.getBackground().setAlpha(140);

        //Show text
        SimpleDateFormat formatter = new SimpleDateFormat("EE", Locale.GERMANY);
        // The weekday is formatted with Locale.GERMANY whatever the device locale. The label is
        // given half the cell width, and the next block centres it horizontally.
        TextView label = this.baseTemplateCreateLabel(calendar.get(Calendar.DAY_OF_MONTH) + "<br><small> " + formatter.format(calendar.getTime()) + "</small>", this.getBounds().width() / 2);
        _viewContent.addView(label);

        //Frame
        {
            //Frame
            CustomView.Rect rect = CustomView.Rect.fromLayoutParams(label.getLayoutParams());

            //X
            rect.origin.x = (_viewContent.getBounds().width() - rect.width())/2;

            //Update frame
            label.setLayoutParams(rect.toLayoutParams());
        }


        // One or more pill entries highlight the date label in the pill color with white text.
        // Otherwise the label gets a translucent light gray.
        if(pillCounter > 0) {
            label.setBackgroundColor(Styles.colorForSymptomIdentifier("Tablette genommen"));
            label.getBackground().setAlpha(240);
            label.setTextColor(Color.WHITE);
        } else {
            label.setBackgroundColor(Styles.colorLightGray());
            label.getBackground().setAlpha(170);
        }
    }

    /*
    Override Members
     */
    @Override
    protected void loadView() {
        //Super
        super.loadView();

        //Frame (Squre)
        int w = (Styles.getScreenWidth() - 2*Styles.marginDefault() - 6*Styles.marginSeparator()) / 7;
        // Seven cells, six separators and two default margins fill the screen width. With a width
        // of 1080, marginDefault 20 and marginSeparator 4: (1080 - 40 - 24) / 7 = 145.
        this.setFrame(new CustomView.Rect(0, 0, w, w));

        //Content frame
        _viewContent.setFrame(this.getBounds());

        /*
        Symptoms
         */
        updateView();
    }

    /*
    Property changed
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        super.propertyChange(propertyChangeEvent);

        // Only symptom-list changes from this template's own container trigger a rebuild; the base
        // class still sees every event first.
        if(propertyChangeEvent.getSource() == _container && propertyChangeEvent.getPropertyName().equals(ContainerDay.PropertySymptoms)) {
            updateView();
        }
    }
}
