package de.nortenia.kalenderbloodpressure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import de.nortenia.kalenderbloodpressure.model.Database;
import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerDay;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerPreviewDayTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Starts the app through MainActivity as Android would, and gives the tests a person's view of it:
 * the views shown on screen, clicks, and time passing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Database is a singleton of the app process: each test starts on a fresh install.
        Field instance = Database.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its roots for the process, but each test has a files folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs what is posted and lets the screen fades (400 ms) end. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric ends view animations on its own; a view removed while fading out would stay
        // drawn, where Android drops it once its fade has ended.
        clearDisappearingChildren(activity.getWindow().getDecorView());
    }

    private void clearDisappearingChildren(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearDisappearingChildren(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void clickText(String text) {
        click(shownText(text));
    }

    protected void back() {
        activity.onBackPressed();
        settle();
    }

    /** Plain views that act as buttons (add, colour swatch, arrows, bins), in drawing order. */
    protected List<View> imageButtons() {
        List<View> found = new ArrayList<>();
        for (CustomView view : shown(CustomView.class)) {
            if (view.getClass() == CustomView.class && view.hasOnClickListeners()) {
                found.add(view);
            }
        }
        return found;
    }

    protected void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** Adds a symptom type from the observations screen. */
    protected void createType(String name) {
        click(imageButtons().get(0));
        type(shown(EditText.class).get(0), name);
        clickText("Bestätigen");
    }

    /** Saves a reading from the start screen (at the time given, or now) and returns its type. */
    protected String saveReading(int upper, int lower, Date timestamp) {
        clickText("Blutdruck");
        if (timestamp != null) {
            ((ContainerSymptom) top()).setTimestamp(timestamp);
        }
        List<NumberPicker> pickers = shown(NumberPicker.class);
        pickers.get(0).setValue(upper);
        pickers.get(1).setValue(lower);
        clickText("Blutdruck speichern");
        List<ContentValues> saved = rows("Symptoms", "upperValue=" + upper + " AND lowerValue=" + lower);
        assertEquals(1, saved.size());
        return saved.get(0).getAsString("identifierType");
    }

    /** The back button of the screen's top bar: the only button without text. */
    protected Button barBackButton() {
        Button found = null;
        for (Button button : shown(Button.class)) {
            if (button.getText().length() == 0) {
                assertEquals(null, found);
                found = button;
            }
        }
        return found;
    }

    /** The calendar's cell of a day of the shown month. */
    protected ContainerPreviewDayTemplate dayCell(int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        for (ContainerPreviewDayTemplate cell : shown(ContainerPreviewDayTemplate.class)) {
            date.setTime(((ContainerDay) cell.getContainer()).getDayDate());
            if (date.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    protected List<ContentValues> rows(String table, String where) {
        return Database.getInstance().select(table, where);
    }

    protected ContainerBase top() {
        return Model.getInstance().getOpenedContainers().peek();
    }

    /** The views of a type that a person can see and reach now, in drawing order. */
    protected <T extends View> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        // An open dialog covers the screen below it (MainView: containers, then the dialog view).
        View dialogView = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        collect(dialogView.isShown() ? dialogView : activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    protected List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    protected TextView shownText(String text) {
        List<TextView> matches = new ArrayList<>();
        for (TextView view : shown(TextView.class)) {
            if (view.getText().toString().equals(text)) {
                matches.add(view);
            }
        }
        assertEquals("views showing '" + text + "' in " + shownTexts(), 1, matches.size());
        return matches.get(0);
    }
}
