/*
 * Hosts the widget's settings screen: onCreate reads the widget id from the launching intent,
 * refreshes GarlaVikProvider's shared Wi-Fi snapshot, builds the title and the close button, and
 * asks for coarse location when it has not been granted. While resumed, the activity sets itself
 * as GarlaVikProvider.listener and WifiStateReceiver.stateListener, so update callbacks reach
 * refreshStatus; onPause clears both static fields again. A granted permission result also
 * refreshes and starts WiFiUpdateService with its receiver forced on. Most of the state read here
 * lives in static fields of GarlaVikProvider, so the screen shows whatever the last updateWifiInfo
 * call stored.
 */
package com.telvefen.routerlink.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telvefen.routerlink.R;

import garlavik.WifiStateReceiver;
import garlavik.WifiStates;
import garlavik.WifiStatusInfo;
import garlavik.WifiTextFormatter;
import app.main.core.wifiwidget.listener.WidgetUpdateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration screen for the widget. It reads and refreshes the static state kept by
 * GarlaVikProvider.
 */
public class GarlaVikConfigureActivity extends AppCompatActivity implements WidgetUpdateListener {

	/**
	 * Static, so the formatted title built in onCreate is held by the class, not by one activity
	 * instance.
	 */
	public static Spanned title;
	public WifiManager wifiManager;
	/**
	 * Static and reset to 0 on every onCreate; the close button's click handler reads it when it
	 * builds the result intent.
	 */
	public static int widgetId;

	/**
	 * Runs on every listener callback, on onResume and after a granted permission; any exception
	 * inside the try is swallowed, so a callback never fails because of missing state.
	 */
	public final void refreshStatus() {
		wifiManager = GarlaVikProvider.getWifiManager(this);
		if (wifiManager != null) {
			try{

			Method getWifiApConfigurationMethod = GarlaVikProvider.getWifiApConfigurationMethod;

			// Shared static state filled by GarlaVikProvider.updateWifiInfo.
			WifiStatusInfo wifiStatus = GarlaVikProvider.widgetState;
			String stateText = wifiStatus.supplicantStateText;
			String completed = WifiStates.completedState;

			// Wi-Fi counts as disabled unless the supplicant text holds the completed state name
			// and the radio is not WIFI_STATE_DISABLED; for example, a SCANNING supplicant state
			// gives disabled = true.
			boolean disabled = false;
			if (stateText.contains(completed)) {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
					disabled = true;
			} else {
				disabled = true;
			}

			String adp_disabled_alert = "";
			if (disabled)
				adp_disabled_alert += getText(R.string.adp_disabled_alert)
						+ WifiTextFormatter.withLineBreak(adp_disabled_alert);
			if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
				adp_disabled_alert = adp_disabled_alert + "";

				if (stateText.contains(completed)) {

				}
			}

			String text = WifiTextFormatter.fromHtml(wifiStatus.statusText) + "";

			} catch (Exception ex) {

			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wifiManager = GarlaVikProvider.getWifiManager(this);

		// Set first so that leaving early, by back press or by the null-manager path below,
		// reports a cancelled configuration to the widget host.
		setResult(Activity.RESULT_CANCELED);
		widgetId = 0;

		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing extra yields INVALID_APPWIDGET_ID. The widget's own tap intent carries
				// no extras at all, so in that case widgetId stays 0.
				widgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				// Fills GarlaVikProvider.widgetState before the first refreshStatus call in
				// onResume.
				GarlaVikProvider.fetchWifiInfo(GarlaVikConfigureActivity.this);
			}
		}

		// Without a WifiManager the screen cannot show anything, so it finishes at once with a
		// cancelled result that carries the widget id.
		if (wifiManager == null) {
			final Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetId);
			setResult(Activity.RESULT_CANCELED, resultValue);
			finish();
			return;
		}

		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.wifi_widget_activity);

		String version = "";
		try{
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(
							getPackageName(), 0);
			version = pinfo.versionName + " (" + pinfo.versionCode + ")";
		}catch (Exception e) {

		}

		// Example: version name 2.1 with version code 14 gives the bold app name followed by "2.1
		// (14)". If the package lookup fails, the version part stays empty.
		title = WifiTextFormatter.fromHtml("<b>" + getText(R.string.app_name) + "</b> " + version);
		this.setTitle(title);

		Button closeButton = findViewById(R.id.buttClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						widgetId);
				// RESULT_OK together with the widget id tells the host that configuration is
				// complete.
				setResult(Activity.RESULT_OK, resultValue);
				finish();

			}
		});

		// A valid id means the host opened this screen to add a widget, so the button confirms it.
		// When the screen is opened from the widget itself, the button is hidden and leaving keeps
		// the cancelled result.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			closeButton.setText(R.string.add_widget);
			closeButton.setVisibility(View.VISIBLE);
			} else {
				closeButton.setText(R.string.apply);
				closeButton.setVisibility(View.GONE);
			}

		boolean granted = true;
		boolean atLeastApi23 = false;
		// SDK_INT above LOLLIPOP_MR1 means API 23 or later, where permissions are granted at run
		// time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
			atLeastApi23 = true;

		if (atLeastApi23) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Only coarse location is checked, so the request list holds at most one entry.
				granted = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			}
			List<String> permissionsRequest = new ArrayList<>();
			if (!granted)
				permissionsRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);

			// Must equal the 108 tested in onRequestPermissionsResult.
			int PERMISSION_REQUEST_CODE = 108;
			int size = permissionsRequest.size();
			if (size > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] permissionsArray = new String[size];
					permissionsRequest.toArray(permissionsArray);
					requestPermissions(permissionsArray,
							PERMISSION_REQUEST_CODE);
				}
				return;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so that callbacks stop reaching a paused activity; onResume sets both fields
		// again.
		GarlaVikProvider.listener = null;
		WifiStateReceiver.stateListener = null;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		boolean granted = false;
		// Only the first result is checked, since onCreate requests a single permission.
		if (requestCode == 108)
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				granted = true;

		if (granted) {
			refreshStatus();
			GarlaVikProvider.startUpdateService(getApplicationContext(), true);
		}
	}

	@Override
	public void onWidgetUpdate(boolean force) {
		refreshStatus();
	}

	@Override
	public void setWifiEnabled(boolean enabled) {
		refreshStatus();
	}

	@Override
	public void setScanning(boolean scanning) {
		refreshStatus();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both listeners are set before refreshStatus and the service start, so callbacks from the
		// updates that follow reach this screen.
		GarlaVikProvider.listener = this;
		WifiStateReceiver.stateListener = this;
		refreshStatus();
		GarlaVikProvider.startUpdateService(getApplicationContext(), true);
	}

}
