/*
 * Checks and requests the call-phone, write-storage and read-storage runtime permissions one after
 * another, and records each outcome as a flag on the shared model. The constructor starts the
 * chain. Each request registers this handler as the activity's permission result listener.
 * onPermissionResult then carries on from the permission that was just answered, so only one
 * request is open at a time. Below API level 23 all three flags are set to true without asking.
 */
package de.nortenia.kalenderbloodpressure.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import de.nortenia.kalenderbloodpressure.MainActivity;

public class PermissionHandler extends BaseHandler implements MainActivity.MainActivityPermissionsResultListener{

    public PermissionHandler() {
        // Starts the permission chain as soon as the handler is created; the result callback
        // drives any requests still to come.
        checkForPermissions();
    }

    public void dispose() {
        super.dispose();
    }


    private void checkForPermissions() {

        // Runtime permission checks exist only from API 23 on; older versions grant at install
        // time, so the else branch simply marks all three flags as held.
        if(Build.VERSION.SDK_INT >= 23) {
            if (getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // The listener is registered before the request so the answer reaches
                // onPermissionResult, where request code 2 selects the call-phone branch.
                MainActivity.getSharedActivity().setPermissionResultListener(this);
                ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE}, 2);
            } else {
                // Call access is already held, so the chain moves on to write storage. Read
                // storage is checked here only when write is also held; otherwise it is asked for
                // from the write result.
                _model.setHasCallPermission(true);

                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    MainActivity.getSharedActivity().setPermissionResultListener(this);
                    ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);


                } else {
                    _model.setHasWritePermission(true);

                    if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        MainActivity.getSharedActivity().setPermissionResultListener(this);
                        ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);

                    } else {
                        _model.setHasReadPermission(true);
                    }
                }
            }
        } else {
            _model.setHasCallPermission(true);
            _model.setHasReadPermission(true);
            _model.setHasWritePermission(true);
        }
    }


    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 2, 3 and 4 stand for call, write and read, matching the codes used in
        // checkForPermissions; any other code is ignored.
        switch(requestCode) {
            // call phone request
            case 2:
                // An empty grantResults, as delivered for an interrupted request, counts as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this._model.setHasCallPermission(true);
                } else {
                    this._model.setHasCallPermission(false);
                }

                // The chain continues to write storage whether or not call access was granted.
                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    MainActivity.getSharedActivity().setPermissionResultListener(this);
                    ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);


                } else {
                    this._model.setHasWritePermission(true);

                    if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        MainActivity.getSharedActivity().setPermissionResultListener(this);
                        ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);

                    } else {
                        this._model.setHasReadPermission(true);
                    }
                }

                break;

            // write external storage request
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this._model.setHasWritePermission(true);
                    // Only a fresh grant of write access triggers the content refresh through
                    // BaseHandler; a denial does not.
                    BaseHandler.refreshContentAll(true);
                } else {
                    this._model.setHasWritePermission(false);
                }

                // Read storage is checked after the write answer whatever that answer was.
                if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    MainActivity.getSharedActivity().setPermissionResultListener(this);
                    ActivityCompat.requestPermissions(MainActivity.getSharedActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);

                } else {
                    this._model.setHasReadPermission(true);
                }
                break;

            // read external storage request
            case 4:
                // Read storage is the last step, so no further request follows.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this._model.setHasReadPermission(true);
                } else {
                    this._model.setHasReadPermission(false);
                }
                break;
        }
    }
}
