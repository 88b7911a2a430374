/*
 * Builds the start page: three stacked buttons for observations, the symptom and the calendar,
 * spread evenly over the template height. The symptom button is labeled with the container's
 * symptom name. Each click runs the matching command on ContainerStart with a null parameter. No
 * navigation bar is loaded, and the title comes from the container.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerStart;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;

/**
 * Template for the Start page
 */
public class ContainerStartTemplate extends ContainerBaseTemplate {
    /*
    View Members
     */
    private Button _buttonObservations;
    private Button _buttonSymptom;
    private Button _buttonCalendar;

    /*
    Members
     */
    private ContainerStart _startContainer;

    /*
    Members Lifecycle
     */
    public ContainerStartTemplate(ContainerBase container, Context context) {
        super(container, context);
    }
    @Override
    protected void initialize(Object viewModel)
    {
        super.initialize(viewModel);

        // The cast throws ClassCastException for any other view model; loadView, buttonClicked and
        // baseTemplateGetTitle all read _startContainer.
        _startContainer = (ContainerStart)viewModel;
    }
    @Override
    protected boolean baseTemplateLoadsBarNavigation() {
        // Returning false tells the base template not to load its navigation bar for this page.
        return false;
    }

    /*
    Override Members
     */
    @Override
    protected void buttonClicked(View view) {
        //Super
        super.buttonClicked(view);

        //Observations
        if(view == _buttonObservations) {
            // The base handling runs first, then at most one command, chosen by comparing the
            // clicked view by identity.
            _startContainer.commandObservations.execute(null);
        }
        //Symptom
        else if(view == _buttonSymptom) {
            _startContainer.commandSymptom.execute(null);
        }
        //Calendar
        else if(view == _buttonCalendar)
        {
            _startContainer.commandCalendar.execute(null);
        }
    }

    @Override
    protected void loadView() {
        //Super
        super.loadView();

        /*
        ButtonObservations
         */
        _buttonObservations = this.baseTemplateCreateButtonWithText(R.string.StartButtonObservations, ButtonColor.OvalYellow);
        // Each button is added before its rectangle is read from the layout params that the helper
        // created.
        _viewContent.addView(_buttonObservations);

        //Frame
        CustomView.Rect rectObservations = CustomView.Rect.fromLayoutParams(_buttonObservations.getLayoutParams());

        /*
        ButtonSymptom
         */
        //Label
        _buttonSymptom = this.baseTemplateCreateButtonWithText(_startContainer.getSymptomName(), ButtonColor.OvalRed);
        _viewContent.addView(_buttonSymptom);

        //Frame
        CustomView.Rect rectSymptom = CustomView.Rect.fromLayoutParams(_buttonSymptom.getLayoutParams());


        //ButtonCalendar
        //Button
        _buttonCalendar = this.baseTemplateCreateButtonWithText(R.string.StartButtonCalendar, ButtonColor.OvalGreen);
        _viewContent.addView(_buttonCalendar);

        //Frame
        CustomView.Rect rectCalendar = CustomView.Rect.fromLayoutParams(_buttonCalendar.getLayoutParams());

        /*
        Calculate spacing
         */
        int spacing = (this.getFrame().height() - rectObservations.height() - rectSymptom.height() - rectCalendar.height())/4;

        /*
        Update frames
         */
        rectObservations = rectObservations.offset(0, spacing);
        // Frame height minus the three button heights is split into four equal gaps: above,
        // between and below. With a height of 800, buttons 100 tall and tops starting at 0,
        // spacing is 125; the tops end up at 125, 350 and 575, leaving 125 below.
        _buttonObservations.setLayoutParams(rectObservations.toLayoutParams());
        rectSymptom = rectSymptom.offset(0, rectObservations.bottom() + spacing);
        _buttonSymptom.setLayoutParams(rectSymptom.toLayoutParams());
        rectCalendar = rectCalendar.offset(0, rectSymptom.bottom() + spacing);
        _buttonCalendar.setLayoutParams(rectCalendar.toLayoutParams());
    }

    /*
    Abstract override Members
     */
    @Override
    protected String baseTemplateGetTitle() {
        // The page title is the start container's title.
        return _startContainer.title;
    }
}
