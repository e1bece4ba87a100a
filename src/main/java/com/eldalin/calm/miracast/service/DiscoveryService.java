/*
 * Ties a DiscoverServer to the service's lifetime, starting it in onCreate and stopping it in
 * onDestroy. onBind returns null, so clients cannot bind to it and it runs only when started.
 */
package com.eldalin.calm.miracast.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldalin.calm.miracast.discovery.DiscoverServer;

/**
 * Answers discovery requests on UDP 9000 from its creation to its destruction.
 */
public class DiscoveryService extends Service {

    private final DiscoverServer discoverServer = new DiscoverServer();

    @Override
    public void onCreate() {
        super.onCreate();
        discoverServer.startDiscoverServer(this);
    }

    @Override
    public void onDestroy() {
        discoverServer.stopDiscoverServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
