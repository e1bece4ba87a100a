package com.eldalin.calm.miracast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The process's application: handed out by getInstance() to code without a context, and posts work
 * from the server threads to the main thread.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
