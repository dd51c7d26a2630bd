/*
 * Keeps a repeating IP check running in the background while listening for connectivity changes.
 * onCreate creates the IP history database helper once. Each start command registers the
 * connectivity receiver and re-queues the check task on the handler. onDestroy drops the pending
 * task and unregisters the receiver. The fetcher sends its results to a store listener and its
 * errors to a separate error listener.
 */
package com.telvefen.routerlink.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import receiver.ServiceReceiver;

import data.IpHistoryDbHelper;

import network.IpErrorListener;
import network.IpifyRequest;

public final class IPService extends Service {

    public static final int defaultValue = 0;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, which
     * for a service is the main thread, so the check task runs there.
     */
    public final Handler handler = new Handler();
    public final IpCheckTask checkTask = new IpCheckTask(this);

    public IpHistoryDbHelper ipHistoryDb = null;

    public final IpifyRequest ipFetcher = new IpifyRequest("https://api.ipify.org/", new IpStoreListener(this),
                                                     new IpErrorListener());

    public final ServiceReceiver connectivityReceiver = new ServiceReceiver(this);


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is created only if it does not exist yet, so a repeated onCreate keeps the
        // existing database helper.
        if (ipHistoryDb == null) {
            ipHistoryDb = new IpHistoryDbHelper(this, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the task first means no queued check can fire after the service is gone.
        handler.removeCallbacks(checkTask);
        unregisterReceiver(connectivityReceiver);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        // Clearing pending copies before posting leaves exactly one queued task, even when start
        // commands arrive repeatedly.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        // With START_STICKY the system recreates a killed service and calls onStartCommand again,
        // which repeats the registration and reposting.
        return Service.START_STICKY;
    }

}
