/*
 * Tests app start: the database and its tables, the permission requests, the start screen, and how
 * the views follow the activity lifecycle and scrolling. Permissions are asked one at a time, each
 * after the previous answer: call with code 2, write with 3, read with 4. As the second test
 * shows, write is skipped when it is already granted. lastRequest checks the latest request
 * Robolectric recorded, and answer returns the reply by the activity-result path the framework
 * uses for its permission screen.
 */
package de.nortenia.kalenderbloodpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Button;

import de.nortenia.kalenderbloodpressure.model.Database;
import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerStart;
import de.nortenia.kalenderbloodpressure.view.BaseView;
import de.nortenia.kalenderbloodpressure.view.controls.ObservableScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

    private PermissionsRequest lastRequest(int code, String permission) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails unless the latest request has this code and asks for exactly this one permission.
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        return request;
    }

    private void answer(PermissionsRequest request, int result) {
        // Android hands the answer back as the result of its permission screen.
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions);
        // Names and results pair by index, so one name takes one result.
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The "@android:requestPermissions:" value routes the result to the activity's
        // onRequestPermissionsResult rather than to onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void startCreatesTheTablesAsksEachPermissionInTurnAndShowsTheStartScreen() {
        Database database = Database.getInstance();
        assertTrue(activity.getDatabasePath("Database").exists());
        for (String table : new String[]{"Settings", "Symptoms", "SymptomTypes"}) {
            assertTrue(table, database.tableExists(table));
        }

        answer(lastRequest(2, Manifest.permission.CALL_PHONE), PackageManager.PERMISSION_GRANTED);
        assertTrue(Model.getInstance().getHasCallPermission());
        // A denial is stored in the Model as false, and the chain still goes on to ask for read.
        answer(lastRequest(3, Manifest.permission.WRITE_EXTERNAL_STORAGE), PackageManager.PERMISSION_DENIED);
        assertFalse(Model.getInstance().getHasWritePermission());
        answer(lastRequest(4, Manifest.permission.READ_EXTERNAL_STORAGE), PackageManager.PERMISSION_GRANTED);
        assertTrue(Model.getInstance().getHasReadPermission());

        assertTrue(top() instanceof ContainerStart);
        List<String> buttons = new ArrayList<>();
        for (Button button : shown(Button.class)) {
            buttons.add(button.getText().toString());
        }
        assertEquals(Arrays.asList("Beobachtungen", "Blutdruck", "Kalender"), buttons);
    }

    @Test
    public void readIsAskedAfterTheCallAnswerWhenWriteWasGrantedBefore() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(lastRequest(2, Manifest.permission.CALL_PHONE), PackageManager.PERMISSION_DENIED);
        // Write is reported as granted without any request, because it was granted before the call
        // answer came.
        assertTrue(Model.getInstance().getHasWritePermission());
        answer(lastRequest(4, Manifest.permission.READ_EXTERNAL_STORAGE), PackageManager.PERMISSION_GRANTED);
        assertTrue(Model.getInstance().getHasReadPermission());
    }

    @Test
    public void pauseStopAndResumeHideUnloadAndShowTheViews() {
        // The main view is the first child of the content frame, and the start screen is the first
        // child of the main view's first child.
        BaseView mainView = (BaseView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BaseView startScreen = (BaseView) ((ViewGroup) mainView.getChildAt(0)).getChildAt(0);
        assertTrue(mainView.getIsLoaded() && mainView.getIsVisible());

        // pause only hides both views; stop also unloads them.
        controller.pause();
        assertFalse(mainView.getIsVisible() || startScreen.getIsVisible());
        controller.stop();
        assertFalse(mainView.getIsLoaded() || startScreen.getIsLoaded());

        // After restart, start, resume and settle, both views load and show again, and the stack
        // still holds one container, so resuming does not push a second start screen.
        controller.restart().start().resume();
        settle();
        assertTrue(mainView.getIsLoaded() && mainView.getIsVisible() && startScreen.getIsLoaded() && startScreen.getIsVisible());
        assertEquals(1, Model.getInstance().getOpenedContainers().size());
        assertEquals(3, shown(Button.class).size());
    }

    @Test
    public void emptyingTheStackWhileTheScreenShowsFadesTheLastScreenOut() {
        // Clearing the opened containers while the screen shows fades out the last screen; after
        // settle no buttons remain.
        Model.getInstance().getOpenedContainers().clear();
        settle();
        assertEquals(0, shown(Button.class).size());
    }

    @Test
    public void anAnimatedScrollToWhereTheScreenIsEndsAndEnablesItAgain() throws InterruptedException {
        ObservableScrollView scroll = shown(ObservableScrollView.class).get(0);
        // An animated scroll disables the view until it sees the scroll end, even when the target
        // is the current position.
        scroll.scrollTo(0, 0, true);
        assertFalse(scroll.isEnabled());
        // The view tells the end of a scroll by the wall clock.
        Thread.sleep(300);
        settle();
        assertTrue(scroll.isEnabled());
    }
}
