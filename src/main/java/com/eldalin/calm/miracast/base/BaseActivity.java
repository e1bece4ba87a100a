/*
 * Registers each screen with ActivityTaskManager between its onCreate and onDestroy, so that list
 * holds only screens not yet destroyed. It also forwards every runtime-permission answer to
 * PermissionsManager, which settles the actions waiting on it.
 */
package com.eldalin.calm.miracast.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.eldalin.calm.miracast.permission.PermissionsManager;
import com.eldalin.calm.miracast.util.ActivityTaskManager;

/**
 * Base of the app's screens: keeps ActivityTaskManager's list of live activities and hands
 * permission results to PermissionsManager.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so getTopActivity sees the new screen as the last one
        // created.
        ActivityTaskManager.instance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.instance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is passed on whatever its request code.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
