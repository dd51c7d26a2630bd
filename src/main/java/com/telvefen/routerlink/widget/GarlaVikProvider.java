/*
 * Drives the home-screen Wi-Fi widget and keeps the static state that the configure screen and the
 * update service read. updateWifiInfo turns a WifiInfo and the active network into HTML text and
 * numbers in widgetState. updateWidgets reaches it through fetchWifiInfo and then draws each
 * widget's signal icon, texts and tap targets from that state. onReceive handles boot, update and
 * toggle broadcasts, starting WiFiUpdateService and redrawing. The toggle switches Wi-Fi and, when
 * Wi-Fi is off, first turns off the hotspot through hidden WifiManager methods found by
 * reflection. The cached wifiManager is set by getWifiManager and cleared in onDisabled, so code
 * paths obtain it through fetchWifiInfo or getWifiManager before use.
 */
package com.telvefen.routerlink.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telvefen.routerlink.R;

import garlavik.WifiStateReceiver;
import garlavik.WifiStates;
import garlavik.WifiStatusInfo;
import garlavik.WifiTextFormatter;
import garlavik.WidgetApplication;
import app.main.core.wifiwidget.listener.WidgetUpdateListener;

import java.lang.reflect.Method;
import java.util.List;

public class GarlaVikProvider extends AppWidgetProvider {

	/**
	 * Lazily cached by getWifiManager and shared by the static helpers; it is null until the first
	 * lookup and again after onDisabled.
	 */
	public static WifiManager wifiManager = null;
	public static ComponentName widgetComponent = null;

	/**
	 * Set by the configure screen while it is resumed; onReceive calls it on each update
	 * broadcast.
	 */
	public static WidgetUpdateListener listener;
	public static WifiStatusInfo widgetState = new WifiStatusInfo();

	/**
	 * Each of these stays null when WifiManager declares no method of that name; the hotspot paths
	 * call hasWifiApMethods, which needs all four, before invoking any of them.
	 */
	public static Method getWifiApStateMethod;
	public static Method isWifiApEnabledMethod;
	public static Method setWifiApEnabledMethod;
	public static Method getWifiApConfigurationMethod;

	// Hidden hotspot methods of WifiManager, looked up by reflection
	static {
		// getDeclaredMethods returns methods in no fixed order, so if overloads share a name,
		// whichever comes last is kept.
		for (Method method : WifiManager.class.getDeclaredMethods()) {
			String name = method.getName();
			if (name.equals("getWifiApState")) {
				getWifiApStateMethod = method;
			} else if (name.equals("isWifiApEnabled")) {
				isWifiApEnabledMethod = method;
			} else if (name.equals("setWifiApEnabled")) {
				setWifiApEnabledMethod = method;
			} else if (name.equals("getWifiApConfiguration")) {
				getWifiApConfigurationMethod = method;
			}
		}
	}

	/**
	 * Cached across calls: once a BSSID other than 02:00:00:00:00:00 is stored, later calls keep
	 * it along with its formatted bssidText.
	 */
	public static String bssid;
	public static String bssidText = "";

	/**
	 * Fills widgetState.
	 */
	@SuppressLint({ "DefaultLocale", "HardwareIds" })
	public static void updateWifiInfo(Context context, final WifiInfo wifiInfo) {

		// linkSpeedLabel and ipAddressLabel are used only to strip those labels out of detailText.
		String linkSpeedLabel = context.getString(R.string.Link_speed);
		String scanningText = context.getString(R.string.scanning);
		String ipAddressLabel = context.getString(R.string.IP_address);

		String tMobile;
		String tMobile2;

		boolean connected = false;
		NetworkInfo activeNetwork = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		// Connected means that Android's active network, of any type, is connected; the SSID, RSSI
		// and network id details are filled only in that case.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			connected = true;
		}

		if (connected) {
			tMobile = context.getString(R.string.network);
			tMobile2 = context.getString(R.string.networkAv);

			NetworkInfo netWorkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (netWorkInfo != null) {
				netWorkInfo.getType();
			}
		} else {
			tMobile = context.getString(R.string.network);
			tMobile2 = context.getString(R.string.networkNa);
		}

		widgetState.networkConnected = connected;

		String ssid = wifiInfo.getSSID();
		String text = "";

		// The SSID is shown only when it is neither empty nor the literal "0x"; a hidden network
		// gets " (hidden)" after the bold name.
		if (connected && !TextUtils.isEmpty(ssid) && !ssid.equals("0x")) {
			text = "<b>" + ssid + "</b>";
			if (wifiInfo.getHiddenSSID())
				text = text + " (hidden)";
		}

		String status = text;
		SupplicantState currentSupplicantState = wifiInfo
				.getSupplicantState();
		if (currentSupplicantState != null) {
			String stateName = currentSupplicantState.name();
			String stateText;
			// Only the scanning state is replaced by the localized text; every other state keeps
			// its enum name, for example COMPLETED.
			if (stateName.equals(WifiStates.scanningState))
				stateText = scanningText;
			else
				stateText = stateName;

			// A COMPLETED state resets secured, so the saved-network lookup below runs again. It
			// also puts an ellipsis placeholder in topText.
			if (stateName.equals(WifiStates.completedState)) {
				widgetState.topText = "<b>&#8230</b>";
				widgetState.secured = false;
			}

			text = "<b>" + stateText + "</b>";
			// Holds the bold state name, which the configure screen searches for the completed
			// state.
			widgetState.supplicantStateText = text;

			// With no SSID line, topText shows the state instead. Trace: the state is COMPLETED
			// and there is no SSID, so topText has just been set to the ellipsis; the condition
			// holds, and topText becomes a bold ellipsis rather than the word COMPLETED.
			if (TextUtils.isEmpty(status)) {
				if ((!TextUtils.isEmpty(widgetState.ssidText)
						|| widgetState.topText.contains("&#8230"))
						&& stateText.equals(WifiStates.completedState))
					stateText = "&#8230";

				widgetState.topText = "<b>" + stateText + "</b>";
			} else
				widgetState.topText = status;
		} else
			widgetState.topText = status;

		// Stored after the topText choice, so the check above sees the SSID text from the previous
		// call.
		widgetState.ssidText = status;

		if (connected) {
			int rssi = wifiInfo.getRssi();
			widgetState.rssi = rssi;
			// Readings at or below -200, the value stored when disconnected, print nothing.
			// Example: rssi -61 gives "RSSI <b>-61</b> " plus the dBm label and a line break.
			status = rssi > -200 ? "RSSI <b>" + rssi + "</b> "
					+ context.getString(R.string.dBm)
					+ WifiTextFormatter.withLineBreak("") : "";

			int networkId = wifiInfo.getNetworkId();
			widgetState.networkId = networkId;

			status = status + WifiTextFormatter.formatWifiText(context.getString(R.string.NetworkId), networkId,
					false, null);

			// detailText is taken before the BSSID line is added, so only statusText carries that
			// line; both texts get bssidText further down.
			widgetState.detailText = status.replace(linkSpeedLabel, "").replace(ipAddressLabel, "");

			String bssId = wifiInfo.getBSSID();
			// Skipped for an empty or all-zero BSSID.
			if (!TextUtils.isEmpty(bssId) && !bssId.equals("00:00:00:00:00:00"))
				status = status + WifiTextFormatter.formatWifiText("BSSID", 0, false,
						bssId.toUpperCase());

			// Look for a saved network with this id that uses key management
			if (!widgetState.secured) {
				// The lookup runs only while secured is false, that is, after a COMPLETED state
				// or a disconnect has reset it.
				boolean found = false;
				int currentNetworkId = widgetState.networkId;
				if (wifiManager != null) {
					List<WifiConfiguration> configuredNetworks = wifiManager
							.getConfiguredNetworks();
					if (configuredNetworks != null) {
						for (WifiConfiguration configuredNetwork : configuredNetworks) {
							// A saved network with the same id counts as secured when its key
							// management does not allow NONE. With no manager or no saved list,
							// secured stays false.
							if (currentNetworkId == configuredNetwork.networkId) {
								if (!configuredNetwork.allowedKeyManagement
										.get(WifiConfiguration.KeyMgmt.NONE)) {
									found = true;
									break;
								}
							}
						}
					}
				}
				widgetState.secured = found;
			}
		} else {
			// Resetting secured makes the next connection repeat the saved-network lookup, and
			// rssi -200 gives icon level 0 and hides the RSSI line.
			widgetState.secured = false;
			widgetState.rssi = -200;
			widgetState.detailText = "";
			status = "";
		}

		// bssid is re-read only while it is null or equal to that fixed address; re-reading clears
		// bssidText so that it is formatted again.
		if (bssid == null || "02:00:00:00:00:00".equals(bssid)) {
			bssid = wifiInfo.getBSSID();
			bssidText = "";
		}

		if (!TextUtils.isEmpty(bssid)) {
			if (TextUtils.isEmpty(bssidText)) {
				bssidText = WifiTextFormatter.formatWifiText("", 0, false,
						bssid.toUpperCase());
			}
			// Once a BSSID is known, it is appended to both texts on every call, even when
			// disconnected.
			status = status + bssidText;

			widgetState.detailText = widgetState.detailText + bssidText;

		}
		widgetState.statusText = status;
	}

	/**
	 * Returns null when there is no manager or getConnectionInfo fails. Any exception, including
	 * one thrown from updateWifiInfo, is swallowed, which can leave widgetState partly updated.
	 */
	public static WifiInfo fetchWifiInfo(Context context) {
		WifiInfo wifiInfo = null;

		WifiManager wifiManager = getWifiManager(context);
		if (wifiManager != null) {
			try {
				wifiInfo = wifiManager.getConnectionInfo();

				if (wifiInfo != null) {
					updateWifiInfo(context, wifiInfo);
				}

			} catch (Exception e) {
			}
		}

		return wifiInfo;
	}

	/**
	 * Caches the application-context service in the static field, and later calls return that
	 * cached value. A null context with nothing cached returns null.
	 */
	public static WifiManager getWifiManager(Context context) {
		if (wifiManager == null && context != null)
			wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

		return wifiManager;
	}

	public static boolean hasWifiApMethods() {
		return getWifiApStateMethod != null && isWifiApEnabledMethod != null
				&& setWifiApEnabledMethod != null
				&& getWifiApConfigurationMethod != null;
	}

	/**
	 * Returns false when no manager is cached, when the reflected method is missing (the invoke
	 * then throws) or when the call fails.
	 */
	public static boolean isWifiApEnabled() {
		if (wifiManager == null)
			return false;
		try {
			return (Boolean) isWifiApEnabledMethod.invoke(wifiManager);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The START_RECEIVER action makes WiFiUpdateService register its receiver even if the service
	 * is already running; without that action, onStartCommand does nothing more. Start failures
	 * are swallowed.
	 */
	public static void startUpdateService(Context context, boolean forceReceiver) {
		if (context == null)
			return;

		try {
			Intent intent = new Intent(context, WiFiUpdateService.class);
			if (forceReceiver) {
				intent.setAction("com.telvefen.router.widget.action.START_RECEIVER");
			}
			context.startService(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Redraws every instance of this provider; it does nothing when the context or the
	 * AppWidgetManager is null.
	 */
	public final void updateAllWidgets(Context context) {
		if (context == null)
			return;

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		if (appWidgetManager == null)
			return;

		if (widgetComponent == null) {
			widgetComponent = new ComponentName(context.getPackageName(),
					GarlaVikProvider.class.getName());
		}

		if (widgetComponent == null)
			return;

		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
		if (appWidgetIds == null)
			return;

		updateWidgets(context, appWidgetIds, appWidgetManager);
	}

	/**
	 * Refreshes widgetState through fetchWifiInfo and then builds a fresh RemoteViews for each id;
	 * it draws nothing when no WifiManager is available.
	 */
	@SuppressLint("NewApi")
	public final void updateWidgets(Context context, final int[] appWidgetIds,
			AppWidgetManager appWidgetManager) {

		if (context == null)
			return;

		final WifiInfo wifiInfo = fetchWifiInfo(context);
		if (wifiManager == null)
			return;

		for (int appWidgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.wifi_widget);

			Intent configIntent = new Intent(context,
					GarlaVikConfigureActivity.class);
			PendingIntent pending = PendingIntent.getActivity(context, 6, configIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intent = new Intent(context, GarlaVikProvider.class);
			// onReceive handles this action as the Wi-Fi toggle.
			intent.setAction("com.telvefen.router.widget.action.START");
			// Tapping the signal icon toggles Wi-Fi; the rest of the widget opens the settings.
			remoteViews.setOnClickPendingIntent(R.id.imageViewRssiIcon1, PendingIntent.getBroadcast(context, 10, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));

			intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			pending = PendingIntent.getActivity(context, 20, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			remoteViews.setOnClickPendingIntent(R.id.infoWifiTextLayout,
					pending);
			// state counts from 1 to 4 while connected and then wraps, so 4 becomes 5 and is reset
			// to 1; when disconnected it is 0. It advances once for each widget id in this loop.
			if (widgetState.networkConnected) {
				widgetState.state = widgetState.state + 1;
				if (widgetState.state > 4)
					widgetState.state = 1;
			} else {
				widgetState.state = 0;
			}

			int rssi = widgetState.rssi;
			int level = 0;
			try {
				// Maps rssi onto levels 0 to 5, one drawable for each; rssi -200 gives 0. If the
				// call fails, level stays 0.
				level = WifiManager.calculateSignalLevel(rssi, 6);
			} catch (Exception e) {

			}

			switch (level) {
			case 0:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_0);
				break;

			case 1:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_1);
				break;
			case 2:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_2);
				break;
			case 3:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_3);
				break;
			case 4:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_4);
				break;
			case 5:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_5);
				break;
			}

			if (wifiInfo != null)
				updateWifiInfo(context, wifiInfo);

			remoteViews.setTextViewText(R.id.infoWifiTextState,
					WifiTextFormatter.fromHtml(widgetState.topText));

			remoteViews.setTextViewText(R.id.infoWifiText,
					WifiTextFormatter.fromHtml(widgetState.detailText));

			// The radio state overrides the signal icon: disabling, disabled and enabling all show
			// load_0, while an enabled radio keeps the level icon.
			switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLING:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_0);
				break;

			case WifiManager.WIFI_STATE_DISABLED:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_0);
				remoteViews.setTextViewText(R.id.infoWifiTextState, "");
				remoteViews.setTextViewText(R.id.infoWifiText, "");

				try {
					// With the hotspot running, show its SSID instead
					if (hasWifiApMethods() && isWifiApEnabled()) {
						// If the hotspot configuration cannot be read, the exception is caught and
						// the text stays cleared.
						String apSsid = ((WifiConfiguration) getWifiApConfigurationMethod.invoke(wifiManager)).SSID;
						// An empty hotspot SSID leaves the cleared text in place; the break leaves
						// the switch without the icon reset below.
						if (!TextUtils.isEmpty(apSsid)) {
							remoteViews.setTextViewText(R.id.infoWifiTextState,
									WifiTextFormatter.fromHtml("<b>" + apSsid + "</b>"));
						}
						break;
					}
				} catch (Exception e) {
					break;
				}
				// Reached only when the hotspot methods are missing or the hotspot is off.
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_0);
				break;

			case WifiManager.WIFI_STATE_ENABLING:
				remoteViews.setImageViewResource(R.id.imageViewRssiIcon1,
						R.drawable.load_0);
				break;
			}

			// updateAppWidget replaces the widget's whole view set with the one built in this
			// pass.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	@Override
	public void onDisabled(Context context) {

		if (context != null) {

			// cancel matches the PendingIntent by action, target component and request code 30, so
			// only an alarm set with those same values is removed.
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, WifiStateReceiver.class);
			intent.setAction(Intent.ACTION_VIEW);
			PendingIntent pending = PendingIntent.getBroadcast(context, 30,	intent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.cancel(pending);
			WifiTextFormatter.putWidgetBoolean(context, "widget_update_permanent_trigger", false);
		}

		if (context != null) {
			// Cleared so that a later WiFiUpdateService.onCreate, which reads this key, does not
			// register its receiver.
			WifiTextFormatter.putWidgetBoolean(context,	"enabled_widget_provider", false);

			if (context.getApplicationContext() != null) {
				try {
					WidgetApplication widgetApp = (WidgetApplication) context.getApplicationContext();
					// Unbinds only when WidgetApplication reports a binding; a failed cast or
					// unbind is swallowed.
					if (widgetApp.bound) {
						widgetApp.unbindService(widgetApp.connection);
						widgetApp.bound = false;
					}
				} catch (Exception e) {

				}
			}
		}
		// Drops the cached manager, so getWifiManager fetches a new one the next time.
		wifiManager = null;

		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {

		if (context != null) {

			// Set before the service starts, because WiFiUpdateService.onCreate reads this key.
			WifiTextFormatter.putWidgetBoolean(context, "enabled_widget_provider", true);

			startUpdateService(context, true);


		}

		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context != null && intent != null) {
			String action = intent.getAction();

			if (action != null) {

				// On boot, starts the service with its receiver and redraws every widget.
				if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ) {
					startUpdateService(context, true);
					updateAllWidgets(context);
				}


					// Every broadcast that has an action, including the ones below, starts the
					// service without forcing its receiver.
					startUpdateService(context, false);


				if ("com.telvefen.router.widget.action.UPDATE".equals(action)) {

					if (listener != null) {

							// Lets an open configure screen refresh along with the widgets.
							listener.onWidgetUpdate(false);

					}

					updateAllWidgets(context.getApplicationContext());

					// Ordered update broadcasts stop here, so receivers of lower priority do not
					// get them.
					if (isOrderedBroadcast()) {

						abortBroadcast();
					}
				} else if ("com.telvefen.router.widget.action.START".equals(action)) {

					if (getWifiManager(context) != null) {

						// Wi-Fi is later set to the opposite of this reading.
						boolean currentWifiState = wifiManager.isWifiEnabled();

						try {
							// Turn the hotspot off before switching Wi-Fi on
							if (!currentWifiState && hasWifiApMethods()
									&& isWifiApEnabled()) {

								boolean turnHotspotOff = false;
								boolean atLeastApi23 = false;
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
									atLeastApi23 = true;


								// Below API 23 no write-settings grant is needed. From API 23 on,
								// without the grant, the write-settings screen for this package
								// opens and the hotspot is left on, while Wi-Fi is still toggled
								// below.
								boolean canWriteSettings = !atLeastApi23 || Settings.System.canWrite(context);
								if (!canWriteSettings) {
									Intent settingsIntent = new Intent(
											Settings.ACTION_MANAGE_WRITE_SETTINGS);
									settingsIntent.setData(Uri.fromParts("package",
											context.getPackageName(), null));
									settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										context.startActivity(settingsIntent);
										turnHotspotOff = false;
									} catch (Exception e) {
									}
								} else {
									turnHotspotOff = true;
								}

								if (turnHotspotOff) {
									WifiConfiguration configurationWifi = null;
									try {
										// If the configuration cannot be read, null is passed to
										// setWifiApEnabled.
										configurationWifi = (WifiConfiguration) getWifiApConfigurationMethod
												.invoke(wifiManager);
									} catch (Exception e) {
									}
									setWifiApEnabledMethod.invoke(wifiManager,configurationWifi, false);
								}
							}
						} catch (Exception e) {

						}
						try {
							// Runs whether or not the hotspot step succeeded, since that step's
							// exceptions are caught above.
							wifiManager.setWifiEnabled(!currentWifiState);

						} catch (Exception e) {
						}
					}
					updateAllWidgets(context.getApplicationContext());
				}
			}
		}

		// super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		if (context != null && appWidgetIds != null && appWidgetManager != null) {

			// An empty id array stores false and starts the service without forcing its receiver.
			boolean enabled = appWidgetIds.length > 0;

			WifiTextFormatter.putWidgetBoolean(context,	"enabled_widget_provider", enabled);

			updateWidgets(context.getApplicationContext(), appWidgetIds, appWidgetManager);

			startUpdateService(context, enabled);

		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}


}
