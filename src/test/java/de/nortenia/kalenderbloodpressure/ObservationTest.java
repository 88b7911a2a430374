/*
 * Drives the observation screen ("Beobachtungen") through the UI helpers of AppTestBase and checks
 * both what is shown and the rows written to the SymptomTypes and Symptoms tables. Types are
 * created, tapped to record an observation, long-pressed to rename or remove, and coloured through
 * a three-slider dialog. The private helpers pick the type buttons out of the shown views, read
 * the colour swatch, and look up a type row by name so the tests can compare the screen with the
 * database.
 */
package de.nortenia.kalenderbloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerObservation;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptomType;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ObservationTest extends AppTestBase {

    private List<String> listedTypes() {
        List<String> names = new ArrayList<>();
        // Type buttons are told apart from other buttons by their tag, which holds a
        // ContainerSymptomType; the names keep on-screen order, which the last test relies on for
        // oldest-first.
        for (Button button : shown(Button.class)) {
            if (button.getTag() instanceof ContainerSymptomType) {
                names.add(button.getText().toString());
            }
        }
        return names;
    }

    private int swatchColor() {
        // In the type editor the first image button is the colour swatch; its background must be a
        // ColorDrawable or the cast fails.
        return ((ColorDrawable) imageButtons().get(0).getBackground()).getColor();
    }

    private ContentValues typeRow(String name) {
        // The name is quoted into the condition as it is, so test type names contain no
        // apostrophe.
        List<ContentValues> found = rows("SymptomTypes", "typeName='" + name + "'");
        // Fails with the name as message unless exactly one row has it, so both a duplicate and a
        // missing type are caught here.
        assertEquals(name, 1, found.size());
        return found.get(0);
    }

    @Test
    public void tappingATypeStoresAnObservationAtTheChosenTimeOrNow() {
        clickText("Beobachtungen");
        createType("Kopfweh");
        String identifier = typeRow("Kopfweh").getAsString("identifier");

        // Choosing 07:15 and confirming makes the next tapped type be stored at that time instead
        // of now.
        click(shownText("Zeitpunkt: Jetzt"));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 15);
        click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        clickText("Kopfweh");
        // After an observation is stored the observation screen is no longer on top, so it is
        // opened again before the second tap.
        assertFalse(top() instanceof ContainerObservation);

        clickText("Beobachtungen");
        // before and after bracket the tap, so the timestamp stored for "now" must lie between
        // them in milliseconds.
        long before = System.currentTimeMillis();
        clickText("Kopfweh");
        long after = System.currentTimeMillis();

        List<ContentValues> saved = rows("Symptoms", "identifierType='" + identifier + "'");
        assertEquals(2, saved.size());
        Calendar chosen = Calendar.getInstance();
        // The test does not rely on row order: the earlier timestamp is taken as the chosen time
        // and the later as now.
        chosen.setTimeInMillis(Math.min(saved.get(0).getAsLong("timestamp"), saved.get(1).getAsLong("timestamp")));
        // Formatted in the default time zone, hour 7 and minute 15 give "07:15"; seconds are not
        // checked.
        assertEquals("07:15", String.format("%1$tH:%1$tM", chosen));
        long now = Math.max(saved.get(0).getAsLong("timestamp"), saved.get(1).getAsLong("timestamp"));
        assertTrue(before <= now && now <= after);
    }

    @Test
    public void aNewTypeIsStoredUnderANewIdentifierAndListedAtOnce() {
        clickText("Beobachtungen");
        // On the list screen the first image button opens the editor for a new type, whose swatch
        // starts yellow.
        click(imageButtons().get(0));
        shownText("Neues Symptom");
        assertEquals(Styles.colorYellow(), swatchColor());
        type(shown(EditText.class).get(0), "Schwindel");
        type(shown(EditText.class).get(1), "morgens");
        clickText("Bestätigen");

        assertTrue(top() instanceof ContainerObservation);
        assertEquals(Arrays.asList("Schwindel"), listedTypes());
        ContentValues row = typeRow("Schwindel");
        // The identifier must be a lowercase UUID string in hex groups of 8-4-4-4-12.
        assertTrue(row.getAsString("identifier").matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("morgens", row.getAsString("comment"));
        assertEquals(Styles.colorYellow(), (int) row.getAsInteger("color"));

        click(imageButtons().get(0));
        type(shown(EditText.class).get(0), "Übelkeit");
        // Cancelling stores no row and leaves the list unchanged.
        clickText("Abbrechen");
        assertEquals(0, rows("SymptomTypes", "typeName='Übelkeit'").size());
        assertEquals(Arrays.asList("Schwindel"), listedTypes());
    }

    private void editType(String name) {
        // A long press, not a tap, opens the editor; a tap would store an observation instead.
        shownText(name).performLongClick();
        settle();
        shownText("Symptom bearbeiten");
    }

    private List<String> todaysEntries() {
        clickText("Kalender");
        // Reads the entries shown for today's calendar cell; the two back steps leave the day view
        // and then the calendar.
        click(dayCell(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        List<String> texts = shownTexts();
        back();
        back();
        return texts;
    }

    @Test
    public void aLongPressOpensTheEditorToRenameOrRemoveTheTypeAndItsEntries() {
        clickText("Beobachtungen");
        createType("Kopfweh");
        String identifier = typeRow("Kopfweh").getAsString("identifier");
        clickText("Kopfweh");

        clickText("Beobachtungen");
        editType("Kopfweh");
        type(shown(EditText.class).get(0), "Migräne");
        clickText("Bestätigen");
        assertEquals(Arrays.asList("Migräne"), listedTypes());
        // Renaming keeps the identifier, so observations already stored follow the new name, as
        // the calendar check after it shows.
        assertEquals(identifier, typeRow("Migräne").getAsString("identifier"));
        back();
        assertTrue(todaysEntries().contains("Migräne"));

        clickText("Beobachtungen");
        editType("Migräne");
        clickText("Entfernen");
        assertEquals(Arrays.asList(), listedTypes());
        // Removing only marks the row with isDeleted = 1; the row stays, while its entries
        // disappear from the day view and the calendar.
        assertEquals(1, (int) typeRow("Migräne").getAsInteger("isDeleted"));
        back();
        assertFalse(todaysEntries().contains("Migräne"));
        clickText("Kalender");
        assertFalse(shownTexts().contains("Migräne"));
    }

    @Test
    public void theColourDialogSetsTheSwatchOnSaveAndKeepsItOnCancel() {
        clickText("Beobachtungen");
        click(imageButtons().get(0));
        type(shown(EditText.class).get(0), "Husten");

        click(imageButtons().get(0));
        List<SeekBar> sliders = shown(SeekBar.class);
        // The sliders are red, green and blue in that order; setting them to 100, 0, 0 gives
        // Color.RED, so 100 is full intensity.
        assertEquals(Arrays.asList("Farbe wählen", "Rot", "Grün", "Blau", "Speichern", "Abbrechen"), shownTexts());
        assertEquals(3, sliders.size());
        sliders.get(0).setProgress(0);
        sliders.get(1).setProgress(0);
        sliders.get(2).setProgress(100);
        clickText("Abbrechen");
        assertEquals(0, shown(SeekBar.class).size());
        // Cancel closes the dialog and leaves the swatch yellow even though the sliders were moved
        // to full blue.
        assertEquals(Styles.colorYellow(), swatchColor());

        click(imageButtons().get(0));
        sliders = shown(SeekBar.class);
        sliders.get(0).setProgress(100);
        sliders.get(1).setProgress(0);
        sliders.get(2).setProgress(0);
        clickText("Speichern");
        assertEquals(0, shown(SeekBar.class).size());
        assertEquals(Color.RED, swatchColor());

        clickText("Bestätigen");
        // The stored colour is the swatch's int colour, here Color.RED.
        assertEquals(Color.RED, (int) typeRow("Husten").getAsInteger("color"));
    }

    @Test
    public void saveIsEnabledOnlyWithANameAndTheListShowsOnlyLiveUserTypesOldestFirst() {
        clickText("Beobachtungen");
        click(imageButtons().get(0));
        Button save = (Button) shownText("Bestätigen");
        assertFalse(save.isEnabled());
        // A disabled Save is dimmed to Styles.disabledButtonAlpha and returns to full opacity 1
        // once the name is not empty; clearing the name disables it again.
        assertEquals(Styles.disabledButtonAlpha(), save.getAlpha(), 0);
        EditText name = shown(EditText.class).get(0);
        type(name, "A");
        assertTrue(save.isEnabled());
        assertEquals(1f, save.getAlpha(), 0);
        type(name, "");
        assertFalse(save.isEnabled());
        clickText("Abbrechen");

        for (String type : new String[]{"Erstes", "Zweites", "Drittes"}) {
            createType(type);
        }
        assertEquals(Arrays.asList("Erstes", "Zweites", "Drittes"), listedTypes());
        editType("Zweites");
        clickText("Entfernen");
        // A removed type disappears at once and stays gone after the list is left and reopened;
        // the remaining types keep their creation order.
        assertEquals(Arrays.asList("Erstes", "Drittes"), listedTypes());
        back();
        clickText("Beobachtungen");
        assertEquals(Arrays.asList("Erstes", "Drittes"), listedTypes());
    }
}
