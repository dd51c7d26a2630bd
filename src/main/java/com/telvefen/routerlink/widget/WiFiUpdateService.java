/*
 * Background service that owns one WifiStateReceiver for connectivity, Wi-Fi, supplicant, scan,
 * hotspot and power broadcasts. The receiver is registered from onCreate when the
 * enabled_widget_provider preference is true, and from onStartCommand on the START_RECEIVER
 * action; it is dropped on unbind and on destroy. A null receiver field means nothing is
 * registered, which keeps registration to one receiver at a time.
 */
package com.telvefen.routerlink.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import garlavik.WifiStateReceiver;

public class WiFiUpdateService extends Service {
	public final IBinder binder = new LocalBinder();
	public BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// GarlaVikProvider writes this key; it defaults to false when never set, and the service
		// then registers nothing until a START_RECEIVER start arrives.
		boolean enabled = getSharedPreferences(
				"com.telvefen.router.widget.GarlaVikProvider", Context.MODE_PRIVATE).getBoolean(
				"enabled_widget_provider", false);

		if (enabled) {
			registerWifiReceiver(getApplicationContext());

			WifiStateReceiver.sendWidgetUpdate(this);
		}
	}

	@Override
	public void onDestroy() {
		unregisterWifiReceiver();
		// Sends one more widget update after the receiver has been removed.
		WifiStateReceiver.sendWidgetUpdate(this);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		unregisterWifiReceiver();
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent carries no action, so only the default return is given.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		final String action = intent.getAction();

		if ("com.telvefen.router.widget.action.START_RECEIVER".equals(action)) {

			registerWifiReceiver(getApplicationContext());
			WifiStateReceiver.sendWidgetUpdate(this);
		}

		return super.onStartCommand(intent, flags, startId);

	}

	public final void registerWifiReceiver(Context context) {
		// Does nothing while a receiver is held, so repeated START_RECEIVER starts do not register
		// duplicates.
		if (isReceiverUnset()) {
			receiver = new WifiStateReceiver(context);
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);

			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
			intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

			try{
			context.registerReceiver(receiver, intentFilter);
			}catch (Exception e) {
				// On failure the field is cleared, so a later call can try to register again.
				unregisterWifiReceiver();
			}

		}
	}

	public final void unregisterWifiReceiver() {
		if (!isReceiverUnset()) {
			try{
			// Callers register on the application context, so unregistering uses it too; errors
			// are ignored and the field is cleared anyway.
			getApplicationContext().unregisterReceiver(receiver);
			}catch (Exception e) {

			}

			receiver = null;
		}
	}

	public boolean isReceiverUnset() {
		return receiver == null;
	}

	/**
	 * Gives clients that bind in the same process direct access to this service instance.
	 */
	public class LocalBinder extends Binder {
		public WiFiUpdateService getService() {
			return WiFiUpdateService.this;
		}
	}

}
