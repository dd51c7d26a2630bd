/*
 * Checks the router setup screen, which opens the Wi-Fi gateway's page in a WebView and wraps it
 * with dialogs and a menu. start puts the gateway into the shadowed DhcpInfo before building the
 * activity, since the page address is derived from it during setup. It returns the WebViewClient
 * the screen installed, so tests can call its callbacks as the WebView would. Dialog buttons go
 * through latest and click, which idles the main looper so follow-up work runs before assertions.
 */
package com.telvefen.routerlink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.DeviceEntry;

import com.google.android.material.chip.ChipGroup;
import com.telvefen.routerlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouterSetupActivityTest {
	/**
	 * Kept so a test can recreate the activity, as happens on rotation.
	 */
	private ActivityController<RouterSetupActivity> controller;
	private RouterSetupActivity activity;
	/**
	 * The shadow records loaded URLs, reloads, clears and history for the assertions.
	 */
	private ShadowWebView web;

	/** Starts the screen with the Wi-Fi gateway shadowed to the given address (little-endian int). */
	private WebViewClient start(int gateway) {
		var wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		var dhcp = new DhcpInfo();
		dhcp.gateway = gateway;
		shadowOf(wifi).setDhcpInfo(dhcp);
		controller = Robolectric.buildActivity(RouterSetupActivity.class).setup();
		activity = controller.get();
		web = shadowOf(activity.webView);
		return web.getWebViewClient();
	}

	private AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void click(int button) {
		latest().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsGatewayPage() {
		start(0x0100007F);
		assertEquals("http://127.0.0.1/", web.getLastLoadedUrl());
	}

	@Test
	public void httpAuthAsksLoginAndProceedsOrCancels() {
		var client = start(0x0100007F);
		var calls = new ArrayList<String>();
		// Records each answer so the test can check the order of save, proceed and cancel.
		var handler = new HttpAuthHandler() {
			@Override public void proceed(String user, String password) { calls.add(user + ":" + password); }
			@Override public void cancel() { calls.add("cancel"); }
		};
		// Robolectric's WebView keeps no credentials, so this one records what the screen saves.
		activity.webView = new WebView(activity) {
			@Override public void setHttpAuthUsernamePassword(String host, String realm, String user, String password) {
				calls.add("saved " + host + " " + realm + " " + user + ":" + password);
			}
		};
		client.onReceivedHttpAuthRequest(activity.webView, handler, "127.0.0.1", "router");
		((EditText) latest().findViewById(R.id.login_user_name)).setText("admin");
		((EditText) latest().findViewById(R.id.login_password)).setText("secret");
		// Accepting first saves the credentials for that host and realm, then proceeds with them,
		// matching the first two expected entries.
		click(DialogInterface.BUTTON_POSITIVE);
		client.onReceivedHttpAuthRequest(activity.webView, handler, "127.0.0.1", "router");
		// Declining a second request cancels it, and nothing more is saved.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("saved 127.0.0.1 router admin:secret", "admin:secret", "cancel"), calls);
	}

	@Test
	public void notConnectedDialogClosesScreen() {
		// A zero gateway gives the address 0.0.0.0.
		var client = start(0);
		assertEquals("http://0.0.0.0/", web.getLastLoadedUrl());
		// A connect error is what brings up the not-connected dialog.
		client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "net::ERR_ADDRESS_UNREACHABLE", "http://0.0.0.0/");
		assertEquals(activity.getString(R.string.alert_message_not_connected),
				((TextView) latest().findViewById(android.R.id.message)).getText().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		// The dialog's negative button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cleartextErrorReportsByMail() {
		var client = start(0x0100007F);
		// The cleartext error gets its own dialog, whose positive button offers to report the
		// problem by mail.
		client.onReceivedError(activity.webView, WebViewClient.ERROR_UNKNOWN, "net::ERR_CLEARTEXT_NOT_PERMITTED", "http://127.0.0.1/");
		click(DialogInterface.BUTTON_POSITIVE);
		// The mail intent arrives wrapped in EXTRA_INTENT, as a chooser carries it.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[]{"support@example.invalid"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The mail body includes the URL that failed.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/"));
	}

	@Test
	public void passwordSheetListsRoutersAndChipNarrows() throws InterruptedException {
		start(0x0100007F);
		// The menu item shows the sheet as a fragment tagged "this"; idle lets the fragment
		// transaction commit.
		shadowOf(activity).clickMenuItem(R.id.password);
		shadowOf(Looper.getMainLooper()).idle();
		var sheet = (RouterSetupActivity.PasswordDialog) activity.getSupportFragmentManager().findFragmentByTag("this");
		var adapter = sheet.recyclerView.getAdapter();
		// Before filtering, the adapter holds one entry per item of R.array.routersData.
		assertEquals(activity.getResources().obtainTypedArray(R.array.routersData).length(), adapter.getItemCount());
		ChipGroup chips = sheet.chipGroup;
		// Tapping the second chip filters by brand, and the results are published asynchronously,
		// so the loop polls up to 200 times at 10 ms until one entry is left.
		chips.getChildAt(1).performClick();
		for (int i = 0; i < 200 && adapter.getItemCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// filteredRouters is the list the adapter counts, so its single entry is the one the chip
		// kept.
		assertEquals("TP-Link", ((RouterSetupActivity.RouterListAdapter) adapter).filteredRouters.get(0).brand);
		assertEquals(1, adapter.getItemCount());

		// Turning the device while the sheet is up: the fragment manager rebuilds it with the list
		controller.recreate();
		// recreate posts the fragment's restore, and idle runs it.
		shadowOf(Looper.getMainLooper()).idle();
		// The sheet is looked up in the new activity from the controller, because recreate builds
		// a fresh instance.
		sheet = (RouterSetupActivity.PasswordDialog) controller.get().getSupportFragmentManager().findFragmentByTag("this");
		assertTrue(sheet.getDialog().isShowing());
		// The rebuilt sheet shows the full list again, so the chip filter is not kept across
		// recreation.
		assertEquals(activity.getResources().obtainTypedArray(R.array.routersData).length(), sheet.recyclerView.getAdapter().getItemCount());
	}

	@Test
	public void logoutClearsAndReloadsAndRefreshReloads() {
		start(0x0100007F);
		shadowOf(activity).clickMenuItem(R.id.logout);
		// Logout asks first; only after the positive button are history, cache and form data
		// cleared and the page reloaded once.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(web.wasClearHistoryCalled() && web.wasClearCacheCalled() && web.wasClearFormDataCalled());
		assertEquals(1, web.getReloadInvocations());
		shadowOf(activity).clickMenuItem(R.id.refresh);
		// Refresh reloads without asking, bringing the count to 2.
		assertEquals(2, web.getReloadInvocations());
	}

	@Test
	public void backGoesBackInWebHistory() {
		start(0x0100007F);
		// Two entries, so exactly one back step is possible.
		web.pushEntryToHistory("http://127.0.0.1/");
		web.pushEntryToHistory("http://127.0.0.1/status.html");
		// Robolectric's WebView takes no focus, so the key goes straight to the listener the screen set.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener");
		var back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press steps back and returns true, consuming the key.
		assertTrue(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
		assertEquals("http://127.0.0.1/", activity.webView.getUrl());
		// At the first entry there is nothing to go back to, so the listener returns false and
		// leaves the key to the activity.
		assertFalse(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
	}

	/** Brand filter: case-insensitive prefix; empty or null shows all. */
	@Test
	public void filterMatchesBrandPrefixIgnoringCase() {
		var routers = new ArrayList<DeviceEntry>();
		// Only the brand is read by the filter.
		for (var brand : new String[]{"Abc", "xAb", "ABD"}) routers.add(new DeviceEntry(brand, "m", "u", "p"));
		var adapter = new RouterSetupActivity.RouterListAdapter(activity, routers);
		var filter = (RouterSetupActivity.RouterListAdapter.RouterFilter) adapter.getFilter();
		// Calling performFiltering and publishResults directly runs the filter synchronously. "ab"
		// keeps Abc and ABD, whose brands start with it ignoring case, but not xAb, which only
		// contains it.
		filter.publishResults("ab", filter.performFiltering("ab"));
		assertEquals(2, adapter.getItemCount());
		assertEquals("Abc", adapter.filteredRouters.get(0).brand);
		// Empty and null constraints both restore all three entries.
		filter.publishResults("", filter.performFiltering(""));
		assertEquals(3, adapter.getItemCount());
		filter.publishResults(null, filter.performFiltering(null));
		assertEquals(3, adapter.getItemCount());
	}
}
