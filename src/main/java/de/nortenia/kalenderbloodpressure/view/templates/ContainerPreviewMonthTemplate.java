/*
 * Lays out one month as a heading and a grid of ContainerPreviewDayTemplate cells, with Monday as
 * the first column. loadView sets the width to the screen width less two default margins and
 * places the "MMMM yyyy" heading. It then walks a Calendar one day per cell, starting at the month
 * date. Each cell's column comes from that calendar, not from the day objects, so the day list is
 * expected to begin on the month date. One cell that spans the current moment gets an overlay
 * image. The height becomes the bottom of the last cell, or 0 when there are no days.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerMonth;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month Preview Template displays a ContainerPreviewMonth.
 * Shows all days of a month in a grid.
 */
public class ContainerPreviewMonthTemplate extends ContainerPreviewBaseTemplate {
    /*
    Members
     */
    private ContainerMonth _monthContainer;

    /*
    Members Lifecycle
     */
    public ContainerPreviewMonthTemplate(ContainerBase container, Context context) {
        super(container, context);
    }
    @Override
    protected void initialize(Object viewModel)
    {
        super.initialize(viewModel);

        // The cast throws ClassCastException for any other view model; loadView reads the month
        // date and days from _monthContainer.
        _monthContainer = (ContainerMonth)viewModel;
    }

    /*
    Override Member
     */
    @Override
    protected void loadView() {
        //Super
        super.loadView();

        //Background
        _viewContent.setBackgroundColor(Color.TRANSPARENT);

        //Frame
        {
            //width
            int w = Styles.getScreenWidth() - 2*Styles.marginDefault();

            //Frame
            this.setFrame(new CustomView.Rect(0, 0, w, 0));
        }

        //Content frame
        _viewContent.setFrame(getBounds());

        // y is the running vertical cursor: the heading starts at marginGroup, and each new row
        // moves it down.
        int y = Styles.marginGroup();
        //Month label
        {
            //Label
            TextView label = baseTemplateCreateLabel("<big>"+new SimpleDateFormat("MMMM yyyy", Styles.locale()).format(_monthContainer.getMonthDate()) + "</big>");
            _viewContent.addView(label);

            //Frame
            CustomView.Rect rect = CustomView.Rect.fromLayoutParams(label.getLayoutParams()).offset(Styles.marginDefault(), y);
            label.setLayoutParams(rect.toLayoutParams());

            //reset y
            y = rect.bottom() + Styles.marginGroup();
        }

        //Last view
        CustomView view = null;

        //Calendar
        Calendar calendar = Calendar.getInstance(Styles.locale());
        // The calendar is advanced one day after each cell and decides both the column and the
        // overlay.
        calendar.setTime(_monthContainer.getMonthDate());

        //Current day
        Calendar currentDay = Calendar.getInstance();
        boolean displayedDayOverlay = false;

        //day views
        for(int index = 0; index < _monthContainer.getDays().size(); index++) {
            //View
            CustomView dayView = new ContainerPreviewDayTemplate(_monthContainer.getDays().get(index), getContext());
            _viewContent.addView(dayView);

            //Frame
            int offsetX = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 2 gives Monday 0.
            // Sunday gives -1 and is wrapped to column 6.
            if(offsetX < 0) offsetX += 7;

            // Converts the column to pixels. Column 2 with a cell width of 145 and a separator of
            // 4 gives 2*145 + 2*4 = 298.
            offsetX = offsetX * dayView.getBounds().width() + offsetX*Styles.marginSeparator();

            //New row
            if(index != 0 && offsetX == 0) {
                // Each Monday after the first cell starts a new row. The cell is square, so its
                // width serves as the row height.
                y += dayView.getBounds().width() + Styles.marginSeparator();
            }

            //Position
            CustomView.Rect rect = dayView.getBounds().offset(offsetX, y);

            //Frame
            dayView.setFrame(rect);

            //Last frame
            view = dayView;

            //Next day
            if(!displayedDayOverlay && currentDay != null && calendar.before(currentDay)) {
                // The flag is set once a cell's date lies before the current moment. For a month
                // fully in the future it is never set, so no overlay appears.
                displayedDayOverlay = true;
            }
            // After advancing, the first cell whose next day passes the current moment is the one
            // that contains it. Clearing currentDay stops any later cell from getting an overlay.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            //Check for Day overlay
            if(currentDay != null && calendar.after(currentDay) && displayedDayOverlay) {
                //Overlay only once
                currentDay = null;

                //View
                CustomView overlay = new CustomView(getContext());
                // The overlay is a child of the day cell and covers its full bounds.
                dayView.addView(overlay);

                //Frame
                overlay.setFrame(dayView.getBounds());

                //Background
                overlay.setBackgroundResource(R.mipmap.overlay_day);
            }
        }

        //Get Container Frame
        CustomView.Rect frame = this.getFrame();

        //update frame dimensions
        frame.size.height = view != null ? view.getFrame().bottom() : 0;

        //Set Frame
        this.setFrame(frame);

        //Content frame
        _viewContent.setFrame(getBounds());
    }

    @Override
    protected void buttonClicked(View view) {

    }

    protected String previewDefaultTemplateGetTitle() {
        return _container.title;
    }

}
