/*
 * Checks the month calendar opened from the start screen: the day cells with their stripes, dots,
 * pill mark and today overlay, and the legend. It also covers moving between months and across a
 * year, the list of one day's entries with its soft delete, and the PDF export sent through the
 * FileProvider. Entries are made through the UI with the helpers of AppTestBase and this class,
 * timed on today's date. The calendar's views are then read back by their structure. The export is
 * taken from the started send intent and rendered with PDFBox to compare pages or count dates.
 */
package de.nortenia.kalenderbloodpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.controller.SymptomHandler;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerObservation;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerPreviewDayTemplate;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so today is taken when each test starts, and
     * every expected month and cell derives from it.
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * Today's date at the given hour and minute with seconds and milliseconds cleared, so an 8:00
     * entry shows as "08:00 Uhr".
     */
    private Date todayAt(int hour, int minute) {
        Calendar time = (Calendar) today.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTime();
    }

    /**
     * Records one observation of an existing type: the time is set on the open observations
     * container before its type is clicked. Callers then go on from the start screen, as the loops
     * that call this again show.
     */
    private void observe(String type, Date at) {
        clickText("Beobachtungen");
        ((ContainerObservation) top()).setTimestamp(at);
        clickText(type);
    }

    /**
     * Stores a pill from the blood pressure screen at the current time.
     */
    private void takePill() {
        clickText("Blutdruck");
        clickText("Tablette genommen");
    }

    /**
     * Month heading in the app's locale, as the calendar title and the export subject show it.
     */
    private String monthTitle(Calendar month) {
        return new SimpleDateFormat("MMMM yyyy", Styles.locale()).format(month.getTime());
    }

    private ContainerPreviewDayTemplate todaysCell() {
        return dayCell(today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A cell keeps its entries in its first child; markedToday looks for the today overlay as a
     * second child.
     */
    private static ViewGroup content(ContainerPreviewDayTemplate cell) {
        return (ViewGroup) cell.getChildAt(0);
    }

    /** The colours of the cell's reading stripes, left to right. */
    private static List<Integer> stripes(ContainerPreviewDayTemplate cell) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < content(cell).getChildCount(); i++) {
            View view = content(cell).getChildAt(i);
            // Stripes are CustomViews without children; that sets them apart from the dot view,
            // which has children.
            if (view instanceof CustomView && ((CustomView) view).getChildCount() == 0) {
                colors.add(((ColorDrawable) view.getBackground()).getColor());
            }
        }
        return colors;
    }

    /**
     * Number of observation dots: the child count of the first CustomView with children, or 0 if
     * there is none.
     */
    private static int dots(ContainerPreviewDayTemplate cell) {
        for (int i = 0; i < content(cell).getChildCount(); i++) {
            View view = content(cell).getChildAt(i);
            if (view instanceof CustomView && ((CustomView) view).getChildCount() > 0) {
                return ((CustomView) view).getChildCount();
            }
        }
        return 0;
    }

    /** The cell's texts: a "+" when entries overflow, then the date. */
    private static List<TextView> labels(ContainerPreviewDayTemplate cell) {
        List<TextView> labels = new ArrayList<>();
        for (int i = 0; i < content(cell).getChildCount(); i++) {
            if (content(cell).getChildAt(i) instanceof TextView) {
                labels.add((TextView) content(cell).getChildAt(i));
            }
        }
        return labels;
    }

    /**
     * The date is always the last label, after the optional "+".
     */
    private static TextView dateLabel(ContainerPreviewDayTemplate cell) {
        List<TextView> labels = labels(cell);
        return labels.get(labels.size() - 1);
    }

    /**
     * Today's cell has a second child whose background is created from the overlay_day mipmap.
     */
    private static boolean markedToday(ContainerPreviewDayTemplate cell) {
        return cell.getChildCount() == 2
                && shadowOf(cell.getChildAt(1).getBackground()).getCreatedFromResId() == R.mipmap.overlay_day;
    }

    /**
     * Sends the shown month and returns the PDF bytes. The started activity must be a send intent
     * with the month in its subject and a content URI of the app's provider, which is then read
     * through the content resolver as a receiving app would read it.
     */
    private byte[] export() throws IOException {
        clickText("Monat als PDF senden");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Blutdruck im " + monthTitle(today), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("de.nortenia.kalenderbloodpressure.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Renders the first page at PDFBox's default scale and returns its ARGB pixels row by row, for
     * a whole-page comparison.
     */
    private static int[] firstPage(byte[] pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            return page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
        }
    }

    /** How many dates the day column of a page shows: runs of inked rows between table lines. */
    private static int datesOnPage(byte[] pdf, int index) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // 144 DPI is twice PDFBox's default scale; the pixel columns below are measured at
            // that size.
            BufferedImage page = new PDFRenderer(document).renderImageWithDPI(index, 144);
            int dates = 0;
            boolean inDate = false;
            for (int y = 0; y < page.getHeight(); y++) {
                boolean ink = false;
                for (int x = 82; x < 278; x++) {
                    // The low byte of an ARGB pixel is its blue channel; below 128 counts as ink.
                    ink |= (page.getRGB(x, y) & 0xFF) < 128;
                }
                // A row that is dark left of the column's text too is a table line.
                ink &= (page.getRGB(70, y) & 0xFF) >= 128;
                // A date is counted once, at the first inked row of each run, so a date many rows
                // tall counts as one.
                if (ink && !inDate) {
                    dates++;
                }
                inDate = ink;
            }
            return dates;
        }
    }

    @Test
    public void theCalendarShowsThisMonthsDaysWithTheirEntriesAndALegend() {
        saveReading(150, 95, todayAt(8, 0));
        takePill();
        clickText("Beobachtungen");
        createType("Kopfweh");
        clickText("Kopfweh");

        clickText("Kalender");
        shownText(monthTitle(today));
        // One cell for each day of the month, such as 30 cells in a 30-day month.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), shown(ContainerPreviewDayTemplate.class).size());
        ContainerPreviewDayTemplate first = dayCell(1);
        Calendar firstDay = (Calendar) today.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // Weeks start on Monday: Calendar's MONDAY is 2 and maps to (2+5)%7 = 0, SUNDAY is 1 and
        // maps to 6. The first cell is shifted by that many cell widths plus separators.
        int column = (firstDay.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(column * (first.getFrame().width() + Styles.marginSeparator()), first.getFrame().left());

        ContainerPreviewDayTemplate cell = todaysCell();
        assertTrue(markedToday(cell));
        assertEquals(Arrays.asList(Styles.colorForSymptomIdentifier(SymptomHandler.IdentifierSymptomTypeBloodPressureHigh1)), stripes(cell));
        // The pill colours the date label's background; the mask drops the alpha byte, so only RGB
        // is compared.
        assertEquals(Styles.colorForSymptomIdentifier(SymptomHandler.IdentifierSymptomTypeDrug) & 0xFFFFFF,
                ((ColorDrawable) dateLabel(cell).getBackground()).getColor() & 0xFFFFFF);
        // The one Kopfweh observation gives one dot.
        assertEquals(1, dots(cell));
        for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertEquals(day == today.get(Calendar.DAY_OF_MONTH), markedToday(dayCell(day)));
        }

        // The legend lists the pill, the seven blood pressure categories and each created
        // observation type.
        for (String type : new String[]{"Tablette genommen", "Blutdruck Niedrig", "Blutdruck Optimal", "Blutdruck Normal", "Blutdruck Hochnormal",
                "Blutdruck Hypertonie Grad 1", "Blutdruck Hypertonie Grad 2", "Blutdruck Hypertonie Grad 3", "Kopfweh"}) {
            shownText(type);
        }

        // The second image button moves one month on and the first moves one back, so two steps
        // back from next month land on last month.
        click(imageButtons().get(1));
        Calendar month = (Calendar) today.clone();
        month.add(Calendar.MONTH, 1);
        shownText(monthTitle(month));
        click(imageButtons().get(0));
        click(imageButtons().get(0));
        month.add(Calendar.MONTH, -2);
        shownText(monthTitle(month));
    }

    @Test
    public void aDayListsItsEntriesNewestFirstAndTheBinRemovesOne() {
        saveReading(150, 95, todayAt(8, 0));
        clickText("Beobachtungen");
        createType("Kopfweh");
        observe("Kopfweh", todayAt(9, 0));

        clickText("Kalender");
        click(todaysCell());
        shownText(new SimpleDateFormat("'Beobachtungen vom 'dd.MM.yyyy", Styles.locale()).format(today.getTime()));
        List<String> texts = shownTexts();
        int observation = texts.indexOf("Kopfweh");
        int reading = texts.indexOf("Blutdruck Hypertonie Grad 1\n08:00 Uhr: 150 : 95");
        // Entries are listed newest first: the 9:00 observation comes before the 8:00 reading,
        // whose text holds its category, time and both values.
        assertTrue(texts.toString(), 0 <= observation && observation < reading);

        List<View> bins = imageButtons();
        assertEquals(2, bins.size());
        // There is one bin per entry in list order, so the second one removes the reading.
        click(bins.get(1));
        assertFalse(shownTexts().contains("Blutdruck Hypertonie Grad 1\n08:00 Uhr: 150 : 95"));
        assertTrue(shownTexts().contains("Kopfweh"));
        // Deleting only flags the row: it stays in the table with isDeleted set to 1.
        assertEquals(1, (int) rows("Symptoms", "upperValue=150").get(0).getAsInteger("isDeleted"));

        back();
        // Back in the calendar, the deleted reading leaves no stripe while the observation's dot
        // stays.
        assertEquals(Arrays.asList(), stripes(todaysCell()));
        assertEquals(1, dots(todaysCell()));
    }

    @Test
    public void exportSendsTheShownMonthAsAPdfServedByTheFileProvider() throws IOException {
        clickText("Kalender");
        byte[] empty = export();
        // The export is also written as a file in the app's external files folder, named after the
        // month, and the provider must serve exactly its bytes.
        File file = new File(activity.getExternalFilesDir(null), "mypdf/BlutdruckIm" + new SimpleDateFormat("MMMM", Styles.locale()).format(today.getTime()) + ".pdf");
        assertArrayEquals(Files.readAllBytes(file.toPath()), empty);
        assertEquals("%PDF", new String(empty, 0, 4, "US-ASCII"));
        back();

        saveReading(150, 95, todayAt(8, 0));
        clickText("Kalender");
        byte[] withReading = export();
        assertArrayEquals(Files.readAllBytes(file.toPath()), withReading);
        // A second export of the same month reuses that file name, and its first page must now
        // differ from the empty one.
        assertFalse(Arrays.equals(firstPage(empty), firstPage(withReading)));
    }

    @Test
    public void aDayMovedToTheNextPageOfTheExportKeepsItsDate() throws IOException {
        Calendar time = (Calendar) today.clone();
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, 0);
        // 25 readings on the 1st push the 23rd onto the second page.
        for (int minute = 0; minute < 25; minute++) {
            time.set(Calendar.MINUTE, minute);
            // Upper values 100 to 124 keep each pair unique for saveReading's one-row check.
            saveReading(100 + minute, 60, time.getTime());
        }
        clickText("Kalender");
        // Page two then holds day 23 to the month's end, such as 31 - 22 = 9 dates in a 31-day
        // month.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH) - 22, datesOnPage(export(), 1));
    }

    @Test
    public void theMonthBeforeJanuaryIsDecemberOfTheYearBefore() {
        clickText("Kalender");
        Calendar month = (Calendar) today.clone();
        // Steps forward until January, with no step if this is already January, so the step back
        // always crosses into the year before.
        while (month.get(Calendar.MONTH) != Calendar.JANUARY) {
            click(imageButtons().get(1));
            month.add(Calendar.MONTH, 1);
        }
        shownText(monthTitle(month));
        click(imageButtons().get(0));
        shownText("Dezember " + (month.get(Calendar.YEAR) - 1));
        click(imageButtons().get(1));
        shownText("Januar " + month.get(Calendar.YEAR));
    }

    @Test
    public void aDayCellShowsAStripePerReadingThePillOnTheDateAndAPlusWhenEntriesOverflow() {
        // 110/70 is Optimal and 185/100 reaches the top band; the first sits at midnight, on the
        // edge between yesterday and today.
        saveReading(110, 70, todayAt(0, 0));
        saveReading(185, 100, todayAt(12, 0));
        takePill();
        clickText("Beobachtungen");
        createType("Husten");
        for (int i = 0; i < 5; i++) {
            observe("Husten", todayAt(10, i));
        }

        clickText("Kalender");
        ContainerPreviewDayTemplate cell = todaysCell();
        // Stripes run in time order, so 0:00 comes before 12:00.
        assertEquals(Arrays.asList(Styles.colorForSymptomIdentifier(SymptomHandler.IdentifierSymptomTypeBloodPressureOptimal),
                        Styles.colorForSymptomIdentifier(SymptomHandler.IdentifierSymptomTypeBloodPressureHigh3)), stripes(cell));
        // With the pill marked on the date, the date text turns white.
        assertEquals(Color.WHITE, dateLabel(cell).getCurrentTextColor());
        // Five observations show as three dots, with a "+" as the first label.
        assertEquals(3, dots(cell));
        assertEquals("+", labels(cell).get(0).getText().toString());
        // The midnight reading must not show on yesterday's cell; this is checked only when
        // yesterday lies in the shown month.
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            assertEquals(Arrays.asList(), stripes(dayCell(today.get(Calendar.DAY_OF_MONTH) - 1)));
        }
    }
}
