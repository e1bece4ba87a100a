/*
 * Keeps one shared list of actions waiting on a permission dialog.
 * requestPermissionsIfNecessaryForResult answers the permissions already held at once. If any are
 * missing, it queues the action and asks Android. BaseActivity later calls notifyPermissionsChange
 * with the user's answers, which reports them to the queued actions and empties the queue. Both
 * methods are synchronized on the single instance, so a request and an answer never touch the list
 * at the same time.
 */
package com.eldalin.calm.miracast.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions and tells the waiting actions the answers, which
 * BaseActivity hands on from onRequestPermissionsResult.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    /**
     * Filled by requests that had to show the dialog and emptied on each answer.
     */
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permissions already held are reported granted at once; the others are asked from the user.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
            PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(activity, permission)) {
                action.onGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        // With nothing missing no dialog is shown, so the action completes here and is never
        // queued; e.g. two permissions that are both held give two onGranted calls, then
        // onComplete.
        if (missing.isEmpty()) {
            action.onComplete();
        } else {
            pendingActions.add(action);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        for (PermissionsResultAction action : pendingActions) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    action.onGranted(permissions[i]);
                } else {
                    action.onDenied(permissions[i]);
                }
            }
            // onComplete comes after all of that action's grants and denials have been reported.
            action.onComplete();
        }
        pendingActions.clear();
    }
}
