/*
 * Hosts the app's single activity, which creates a Controller and then, once a first layout pass
 * has run, measures the usable screen, passes that size to BaseView and Styles, and installs a
 * MainView as the content. Each lifecycle callback first notifies the controller and then loads,
 * shows, hides or unloads the view, so the view's state follows the activity's. A static field
 * exposes the current instance to other classes. Back presses go to the back command of the
 * container returned by peek() on the model's opened containers. Activity and permission results
 * are forwarded to listeners that callers register beforehand.
 */
package de.nortenia.kalenderbloodpressure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import androidx.multidex.MultiDex;

import de.nortenia.kalenderbloodpressure.controller.Controller;
import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.view.BaseView;
import de.nortenia.kalenderbloodpressure.view.MainView;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

public class MainActivity extends Activity {
    /**
     * Assigned in onCreate, so getSharedActivity returns null until the first onCreate has run.
     */
    private static MainActivity _sharedActivity;
    private BaseView _baseView;
    private MainActivityResultListener _resultListener;
    private MainActivityPermissionsResultListener _resultListenerPermissions;

    private Controller _controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadView, because the posted runnable reaches the activity only
        // through getSharedActivity.
        _sharedActivity = this;

        // Setup controller.
        _controller = new Controller();

        // Load view.
        loadView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install is called here, in attachBaseContext, before any activity code runs,
        // which is when MultiDex expects it.
        MultiDex.install(this);
    }

    @Override
    public void onDestroy() {
        _controller.dispose();
        if (_baseView != null) {
            _baseView.dispose();
            _baseView = null;
        }
        Model.getInstance().dispose();
        super.onDestroy();
    }

    // <Android states>
    @Override
    protected void onStart() {
        super.onStart();
        _controller.applicationDidStart();

        // onStart can run before the posted runnable has created _baseView, so the null check is
        // needed. The first load then comes from the runnable instead.
        if (_baseView != null && !_baseView.getIsLoaded()) {
            _baseView.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        _controller.applicationDidResume();

        if (_baseView != null && !_baseView.getIsVisible()) {
            _baseView.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _controller.applicationDidPause();

        if (_baseView != null && _baseView.getIsVisible()) {
            _baseView.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        _controller.applicationDidStop();

        if (_baseView != null && _baseView.getIsLoaded()) {
            _baseView.unload();
        }
    }
    // </Android states>

    // <Content>
    private void loadView() {
        // Request screen size for the view content.
        final View simpleView = new View(this);
        // A blank placeholder view is shown, and the real setup is posted so that it runs only
        // after layout. At that point the visible frame and the content view's top offset have
        // been measured.
        setContentView(simpleView);
        simpleView.post(new Runnable() {
            @Override
            public void run() {
                BaseView.setScreenSize(MainActivity.getSharedActivity().getScreenSize());
                Styles.setScreenWidth(MainActivity.getSharedActivity().getScreenSize().width);

                // Create main view
                _baseView = new MainView(MainActivity.getSharedActivity());
                _baseView.load();
                _baseView.show();
                MainActivity.getSharedActivity().setContentView(_baseView);
            }
        });
    }

    private CustomView.Size getScreenSize() {
        // Get view size subtracting non usable sizes.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The visible display frame starts below the status bar, so its top equals the status bar
        // height in pixels.
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // For example, a content top of 130 with a status bar of 75 gives a title bar of 55.
        int titleBarHeight = contentViewTop - statusBarHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getSharedActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // Bars are subtracted only when the status bar is under 29 dp. For example, 75 px at
        // density 3.0 is 25 dp, so a height of 2000 becomes 2000 - (55 + 75) = 1870. Otherwise the
        // full display height is kept.
        if (statusBarHeight / dm.density < 29) {
            height = height - (titleBarHeight + statusBarHeight);
        }

        return new CustomView.Size(width, height);
    }

    @Override
    public void onBackPressed() {
        ContainerBase openedContainer = Model.getInstance().getOpenedContainers().peek();
        if (openedContainer != null && openedContainer.getCommandBack() != null && openedContainer.getCommandBack().canExecute(null)) {
            openedContainer.getCommandBack().execute(null);
        } else {
            // Used when there is no container, no back command, or the command refuses, so default
            // activity back handling applies.
            super.onBackPressed();
        }
    }

    public static MainActivity getSharedActivity() {
        return _sharedActivity;
    }

    // </Content>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_resultListener != null) {
            _resultListener.onActivityResult(requestCode, resultCode, data);
            // The listener is one-shot: it is cleared after the first result, so it must be set
            // again before the next request.
            _resultListener = null;
        }
    }

    public interface MainActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface MainActivityPermissionsResultListener {
        // Provides access checks to upper layers (model)
        void onPermissionResult(int requestCode, String permissions[], int[] grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Provides access checks to upper layers (model)

        if(_resultListenerPermissions != null) {
            // Unlike the activity result listener, this one stays registered across calls.
            _resultListenerPermissions.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void setActivityResultListener(MainActivityResultListener listener) {
        this._resultListener = listener;
    }

    public void setPermissionResultListener(MainActivityPermissionsResultListener listener) {
        this._resultListenerPermissions = listener;
    }
}
