/*
 * Drives the blood pressure screen as a person would and checks what lands in the Symptoms and
 * Settings tables: a dated reading and its category, a pill, the subtitles that count time since
 * the newest entry, and back navigation. Each test starts on the start screen of a fresh install
 * set up by AppTestBase. It opens screens by their button text and reads results back through
 * rows() and shownTexts().
 */
package de.nortenia.kalenderbloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import de.nortenia.kalenderbloodpressure.controller.SymptomHandler;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerStart;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodPressureTest extends AppTestBase {
    /**
     * One hour in milliseconds, used both to build past timestamps and to turn an age into whole
     * hours.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Opens the blood pressure screen, keeps the text after the "Letzte Messung: " prefix and goes
     * back to the start screen; returns null if no such text is shown, and the last match if there
     * are several.
     */
    private String readingSubtitle() {
        clickText("Blutdruck");
        String subtitle = null;
        for (String text : shownTexts()) {
            if (text.startsWith("Letzte Messung: ")) {
                subtitle = text.substring("Letzte Messung: ".length());
            }
        }
        back();
        return subtitle;
    }

    /**
     * Expected subtitle for an age in whole hours; the integer division floors, so a reading 47.9
     * hours old gives "vor 47 Stunden".
     */
    private String hoursAgo(long timestamp) {
        return "vor " + (System.currentTimeMillis() - timestamp) / HOUR + " Stunden";
    }

    @Test
    public void aReadingIsStoredWithItsCategoryAndTimeAndTheScreenCloses() {
        clickText("Blutdruck");
        assertEquals("Blutdruck", top().title);

        clickText("Datum: Heute");
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker must not offer any moment after now.
        assertTrue(datePicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        datePicker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        String date = String.format("Datum: %1$td.%1$tm.%1$tY", yesterday);
        shownText(date);

        // The time button's label is built from the container's own timestamp, so the button is
        // found from that same value before it is clicked.
        click(shownText(String.format("Zeitpunkt: %1$tH:%1$tM Uhr", ((ContainerSymptom) top()).getTimestamp())));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(8, 30);
        click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        shownText("Zeitpunkt: 08:30 Uhr");

        List<NumberPicker> pickers = shown(NumberPicker.class);
        // Default and range of each picker: upper 130 within 50–280, lower 85 within 20–190.
        assertEquals(Arrays.asList(130, 50, 280), Arrays.asList(pickers.get(0).getValue(), pickers.get(0).getMinValue(), pickers.get(0).getMaxValue()));
        assertEquals(Arrays.asList(85, 20, 190), Arrays.asList(pickers.get(1).getValue(), pickers.get(1).getMinValue(), pickers.get(1).getMaxValue()));
        pickers.get(0).setValue(150);
        pickers.get(1).setValue(95);
        clickText("Blutdruck speichern");

        assertTrue(top() instanceof ContainerStart);
        List<ContentValues> saved = rows("Symptoms", null);
        assertEquals(1, saved.size());
        ContentValues reading = saved.get(0);
        // 150/95 lies in the band from 140/90 up to 159/99, so the category is the first
        // hypertension grade.
        assertEquals(SymptomHandler.IdentifierSymptomTypeBloodPressureHigh1, reading.getAsString("identifierType"));
        assertEquals(Arrays.asList(150, 95, 0), Arrays.asList(reading.getAsInteger("upperValue"), reading.getAsInteger("lowerValue"), reading.getAsInteger("isDeleted")));
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(reading.getAsLong("timestamp"));
        assertEquals(String.format("%1$td.%1$tm.%1$tY 08:30", yesterday), String.format("%1$td.%1$tm.%1$tY %1$tH:%1$tM", time));
        // The newest reading's timestamp is also kept as a setting, stored as the same text as the
        // row's timestamp.
        assertEquals(reading.getAsString("timestamp"), rows("Settings", "name='" + SymptomHandler.SettingsKeyLastSymptomBloodPressureTimestamp + "'").get(0).getAsString("value"));

        // The age is computed before and after opening the screen, so the check still holds if a
        // full hour passes in between.
        String before = hoursAgo(time.getTimeInMillis());
        String subtitle = readingSubtitle();
        assertTrue(subtitle, subtitle.equals(before) || subtitle.equals(hoursAgo(time.getTimeInMillis())));
    }

    @Test
    public void aPillIsStoredAndGetsItsOwnSubtitle() {
        clickText("Blutdruck");
        // Before any pill the screen says so in a subtitle of its own.
        shownText("Letzte Tablette: noch keine");
        clickText("Tablette genommen");

        assertTrue(top() instanceof ContainerStart);
        List<ContentValues> saved = rows("Symptoms", null);
        assertEquals(1, saved.size());
        assertEquals(SymptomHandler.IdentifierSymptomTypeDrug, saved.get(0).getAsString("identifierType"));

        clickText("Blutdruck");
        shownText("Letzte Tablette: vor 0 Stunden");
        // A pill does not count as a reading, so the reading subtitle still says none.
        shownText("Letzte Messung: noch keine");

        // A pill whose time was never set is stored as taken now.
        long before = System.currentTimeMillis();
        ((ContainerSymptom) top()).commandDrug.execute(null);
        // A count of one expects only the pill just stored at or after before, since the first
        // pill was saved before that value was read.
        assertEquals(1, rows("Symptoms", "timestamp>=" + before).size());
    }

    @Test
    public void backClosesTheTopScreenAndLeavesTheAppFromTheStartScreen() {
        // The start screen has no button without text, so barBackButton finds none.
        assertNull(barBackButton());

        clickText("Blutdruck");
        click(barBackButton());
        assertTrue(top() instanceof ContainerStart);
        assertEquals(Arrays.asList("Beobachtungen", "Blutdruck", "Kalender", "Blutdruck Kalender"), shownTexts());

        clickText("Kalender");
        shownText("Monat als PDF senden");
        // The system back closes the calendar just as the bar button closed the blood pressure
        // screen.
        back();
        assertTrue(top() instanceof ContainerStart);
        assertEquals(Arrays.asList("Beobachtungen", "Blutdruck", "Kalender", "Blutdruck Kalender"), shownTexts());

        // With only the start screen open, back has nothing to close, and the activity is expected
        // to finish.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWorseValueDecidesTheCategoryAtEachBandsEdges() {
        // Each band is checked at its edges with either value alone crossing it: 120/79 and 119/80
        // both leave Optimal. The higher band of the two values wins, so 100/95 is grade 1 though
        // 100 alone is optimal. Every pair differs, because saveReading expects exactly one
        // matching row.
        Object[][] readings = {
                {104, 64, "Niedrig"}, {105, 64, "Optimal"}, {104, 65, "Optimal"},
                {119, 79, "Optimal"}, {120, 79, "Normal"}, {119, 80, "Normal"},
                {129, 84, "Normal"}, {130, 84, "Hochnormal"}, {129, 85, "Hochnormal"},
                {139, 89, "Hochnormal"}, {140, 89, "Hypertonie Grad 1"}, {139, 90, "Hypertonie Grad 1"},
                {159, 99, "Hypertonie Grad 1"}, {160, 99, "Hypertonie Grad 2"}, {159, 100, "Hypertonie Grad 2"},
                {179, 109, "Hypertonie Grad 2"}, {180, 109, "Hypertonie Grad 3"}, {179, 110, "Hypertonie Grad 3"},
                {100, 95, "Hypertonie Grad 1"},
        };
        for (Object[] reading : readings) {
            assertEquals(reading[0] + "/" + reading[1], "Blutdruck " + reading[2], saveReading((Integer) reading[0], (Integer) reading[1], null));
        }
    }

    @Test
    public void theSubtitleCountsHoursBelow48ThenDaysAndKeepsTheNewestReading() {
        // Before any reading the subtitle says none.
        assertEquals("noch keine", readingSubtitle());
        long now = System.currentTimeMillis();
        saveReading(120, 80, new Date(now - 48 * HOUR));
        // At exactly 48 hours the count switches from hours to days, giving 2 days.
        assertEquals("vor 2 Tagen", readingSubtitle());
        saveReading(121, 80, new Date(now - 47 * HOUR));
        // The 47-hour reading is newer, so it replaces the 48-hour one.
        assertEquals("vor 47 Stunden", readingSubtitle());
        saveReading(122, 80, new Date(now - 72 * HOUR));
        // The 72-hour reading is saved last but is older, so the subtitle keeps the newest by
        // timestamp, not the last one saved.
        assertEquals("vor 47 Stunden", readingSubtitle());
    }
}
