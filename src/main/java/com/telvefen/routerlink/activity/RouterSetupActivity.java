/*
 * Shows the web admin page of the router the phone is on, inside a WebView pointed at the DHCP
 * gateway address. onCreate reads that address from WifiManager, configures the WebView and hands
 * page events to RouterWebViewClient. That client shows a blocking progress dialog while a page
 * loads, turns two known load errors into alert dialogs and routes HTTP auth challenges to
 * showLoginDialog. The options menu opens PasswordDialog, a bottom sheet listing entries built
 * from string-array resources and narrowed by RouterListAdapter's Filter; it also offers a logout
 * prompt and a page reload.
 */
package com.telvefen.routerlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.routerlink.ui.tasks.ChipSelectListener;
import app.routerlink.ui.tasks.ClearBrowsingDataListener;
import app.routerlink.ui.tasks.DialogDismissClickListener;
import app.routerlink.ui.tasks.DialogFinishListener;
import app.routerlink.ui.tasks.DismissOnlyListener;
import app.routerlink.ui.tasks.HttpAuthCancelListener;
import app.routerlink.ui.tasks.HttpAuthConfirmListener;
import app.routerlink.ui.tasks.SendSupportEmailListener;
import app.network.DeviceEntry;

import com.telvefen.routerlink.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class RouterSetupActivity extends AppCompatActivity {
	public WebView webView;
	/**
	 * Dotted-quad gateway address, set once in onCreate and used to build the start URL.
	 */
	public String gatewayIp;
	public WifiInfo wifiInfo;
	/**
	 * Kept in a field so onDestroy can reach its progress dialog.
	 */
	public RouterWebViewClient webViewClient;
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Binds DeviceEntry rows to adapter_default_password items; getItemCount and onBindViewHolder
	 * read filteredRouters, so whatever the filter publishes is what the list shows.
	 */
	public static class RouterListAdapter extends RecyclerView.Adapter implements Filterable {
		public static class RouterViewHolder extends RecyclerView.ViewHolder{
			public final TextView brandView;
			public final TextView modelView;
			public final TextView usernameView;
			public final TextView passwordView;
			public RouterViewHolder(@NonNull View itemView) {
				super(itemView);
				brandView = itemView.findViewById(R.id.brand);
				modelView = itemView.findViewById(R.id.model);
				usernameView = itemView.findViewById(R.id.username);
				passwordView = itemView.findViewById(R.id.password);
			}
		}
		/**
		 * As with any android.widget.Filter, performFiltering runs off the main thread and
		 * publishResults runs on it; both work on the enclosing adapter's lists.
		 */
		public class RouterFilter extends Filter {
			@Override
			public FilterResults performFiltering(CharSequence charSequence) {
				FilterResults filterResults = new FilterResults();
				// A null or empty query publishes the full list rather than an empty one.
				if(charSequence!=null&&!(charSequence.length()==0)){
					ArrayList<DeviceEntry> filtered = new ArrayList<>();
					String filter = charSequence.toString().toUpperCase();
					for (var entry : routers){
						// Case-insensitive prefix match on brand only; "ab" matches brand "Abc" but
						// not "xAb".
						if (entry.brand.toUpperCase().startsWith(filter)) {
							filtered.add(entry);
						}
					}
					filterResults.count = filtered.size();
					filterResults.values = filtered;
				}else{
					// This is the routers list itself, not a copy, so clearing the query puts the
					// adapter back on the same list it started with.
					filterResults.count = routers.size();
					filterResults.values = routers;
				}
				return filterResults;
			}
			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// The cast holds because values is either a new ArrayList or routers, which the
				// constructor received as an ArrayList.
				filteredRouters = (ArrayList<DeviceEntry>) filterResults.values;
				notifyDataSetChanged();
			}
		}
		public final Context context;
		public final List<DeviceEntry> routers;
		public List<DeviceEntry> filteredRouters;

		public RouterListAdapter(Context context, ArrayList<DeviceEntry> data) {
			super();
			this.context = context;
			routers = data;
			// Both fields start as the same list, so every entry shows until a filter result is
			// published.
			filteredRouters = data;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			var layout =
					LayoutInflater.from(context).inflate(R.layout.adapter_default_password, parent, false);
			return new RouterViewHolder(layout);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			var routerView = (RouterViewHolder) holder;
			routerView.brandView.setText(filteredRouters.get(position).brand);
			routerView.modelView.setText(filteredRouters.get(position).model);
			routerView.usernameView.setText(filteredRouters.get(position).username);
			routerView.passwordView.setText(filteredRouters.get(position).password);
		}

		@Override
		public int getItemCount() {
			return filteredRouters.size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Filter getFilter() {
			// Returns a fresh filter on each call; PasswordDialog keeps the one it gets in
			// onViewCreated.
			return new RouterFilter();
		}
	}

	/**
	 * Bottom sheet that builds the router list from resources when its view is created and keeps
	 * the adapter's filter and the chip group in fields.
	 */
	public static class PasswordDialog extends BottomSheetDialogFragment {
		public RecyclerView recyclerView;
		public final Activity activity;
		public final ArrayList<DeviceEntry> routers = new ArrayList<>();
		public Filter filter;
		public ChipGroup chipGroup;

		/** The fragment manager recreates the sheet through this one; it then uses its host activity. */
		public PasswordDialog() {
			this(null);
		}

		public PasswordDialog(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Nullable
		@Override
		public View onCreateView(
				@NonNull LayoutInflater inflater,
				@Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
			View layout = getLayoutInflater()
					.inflate(R.layout.dialog_router_password, container, false);
			recyclerView = layout.findViewById(R.id.recyclerView);
			chipGroup = layout.findViewById(R.id.chipGroup);
			return layout;
		}

		@Override
		public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// routersData is an array of references; each item points at another string array
			// whose first four strings are passed, in order, to DeviceEntry, so every referenced
			// array needs at least four items.
			final var name_array = getResources().obtainTypedArray(R.array.routersData);
			final var array_size = name_array.length();
			var data = new String[array_size][];
			for (int i = 0; i < array_size; i++) {
				var id = name_array.getResourceId(i, 0);
				// getResourceId returns the default 0 when an item is not a resource reference;
				// such items are skipped with a toast, leaving that data slot null.
				if (id > 0) {
					data[i] = getResources().getStringArray(id);
					routers.add(new DeviceEntry(data[i][0], data[i][1], data[i][2], data[i][3]));
				} else {
					Toast.makeText(view.getContext(), getString(R.string.txt_error), Toast.LENGTH_SHORT).show();
				}
			}
			// The TypedArray is recycled once all ids are read and is not used after this.
			name_array.recycle();
			var adapter = new RouterListAdapter(requireActivity(), routers);
			recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
			recyclerView.setAdapter(adapter);
			// Kept in a field, where code holding this fragment can reach it.
			filter = adapter.getFilter();
			chipGroup.setOnCheckedChangeListener(new ChipSelectListener(this));
		}
	}

	/**
	 * Inner class, so it uses the activity's inflater, resources and strings directly; its
	 * progress dialog is built once in the constructor and reused for every page load.
	 */
	public class RouterWebViewClient extends WebViewClient {
		public Context context;
		public AlertDialog.Builder builder;
		public AlertDialog dialog;
		public MaterialButton dismissButton;


		public RouterWebViewClient(Context context) {
			this.context = context;
			builder = new AlertDialog.Builder(this.context);
			// Inflated with a null root because the dialog, not a parent view, hosts it.
			var layout = getLayoutInflater().inflate(R.layout.dialog_progress_transparent, null, false);
			dismissButton = layout.findViewById(R.id.dismiss);
			builder.setView(layout);
			dialog = builder.create();
			// getWindow can be null before the dialog is shown, hence the check; the transparent
			// decor leaves only the layout's own content visible.
			if (dialog.getWindow() != null) {
				dialog
						.getWindow()
						.getDecorView()
						.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			dismissButton.setOnClickListener(new DialogDismissClickListener(this));
			// Back presses and outside taps do not close it; onPageFinished and onDestroy close
			// it.
			dialog.setCancelable(false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Paired with the show in onPageStarted, so the dialog covers the WebView from the
			// start to the end of each load.
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dialog.show();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A 0.0.0.0 gateway means the device is not connected to a router
			if(failingUrl.equals("http://0.0.0.0/")){
				final var builder = new MaterialAlertDialogBuilder(context);
				builder.setMessage(RouterSetupActivity.this.getString(R.string.alert_message_not_connected));
				builder.setCancelable(false)
						.setNegativeButton(getString(R.string.txt_dismiss),new DialogFinishListener(this)).create().show();
			}
			Log.e("dis",description);
			// Checked separately from the gateway case, so one error can raise both dialogs;
			// WebView gives this description when a plain http page is blocked because cleartext
			// traffic is not permitted for the app.
			if(description.equals("net::ERR_CLEARTEXT_NOT_PERMITTED")){
				final var errorBuilder = new MaterialAlertDialogBuilder(RouterSetupActivity.this);
				errorBuilder.setTitle(R.string.txt_error);
				errorBuilder.setMessage(HtmlCompat.fromHtml(getString(R.string.html_error_cleartext), HtmlCompat.FROM_HTML_MODE_LEGACY));
				errorBuilder.setPositiveButton(R.string.alert_btn_report_to_dev, new SendSupportEmailListener(RouterSetupActivity.this));
				errorBuilder.setCancelable(false);
				errorBuilder.create().show();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);


		}


		/**
		 * Each challenge opens a new login dialog; the load waits until one of that dialog's
		 * button listeners answers the handler.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			// Username and password start null.
			showLoginDialog(handler, host, realm, null, null);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
			super.onReceivedHttpError(view, request, error);
		}
		/**
		 * Like onReceivedHttpError, this only calls the base class, so these errors raise no
		 * dialogs.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}
	}

	/**
	 * Builds a fresh, non-cancelable login form for one auth challenge; OK hands both fields,
	 * host, realm, the given credentials and the handler to HttpAuthConfirmListener, and Cancel
	 * hands the handler to HttpAuthCancelListener, so the dialog closes only through one of its
	 * two buttons.
	 */
	public final void showLoginDialog(
			HttpAuthHandler handler, String host, String realm, String username, String password) {
		var builder = new AlertDialog.Builder(this);
		var view = getLayoutInflater().inflate(R.layout.login_dialog, null);
		var usernameView = (EditText) view.findViewById(R.id.login_user_name);
		var passwordView = (EditText) view.findViewById(R.id.login_password);

		var manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT only asks for the soft keyboard, and the system may decline.
		manager.showSoftInput(usernameView, InputMethodManager.SHOW_IMPLICIT);
		manager.showSoftInput(passwordView, InputMethodManager.SHOW_IMPLICIT);

		var positiveButtonListener =
				new HttpAuthConfirmListener(
						this, usernameView, passwordView, host, realm, username, password, handler);
		builder
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_ok, positiveButtonListener)
				.setNegativeButton(R.string.txt_cancel, new HttpAuthCancelListener(handler))
				.create()
				.show();
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_setup);
		setSupportActionBar(findViewById(R.id.toolbar));
		webView = findViewById(R.id.webView1);
		var manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = manager.getConnectionInfo();
		gatewayIp = Formatter.formatIpAddress(manager.getDhcpInfo().gateway);
		Log.e("my Gateway", gatewayIp);

		var settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode fits desktop-width pages to the screen; pinch zoom
		// works while the on-screen zoom buttons stay hidden.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setOnKeyListener(new BackKeyListener());
		webViewClient = new RouterWebViewClient(this);
		// The client is set before loadUrl, so the first load already shows the progress dialog
		// and gets error handling.
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(new StringBuilder().append("http://").append(gatewayIp).append("/").toString());
	}

	// Go back if webview canGoBack()
	public static class BackKeyListener implements View.OnKeyListener {
		public BackKeyListener() {
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled; the matching ACTION_UP and a back press with no history
			// both return false, leaving back to the activity.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				var webView = (WebView) v;

				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						break;
				}
			}
			return false;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_router, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the superclass call, and nothing uses it afterward.
		if (webView != null) {
			webView.destroy();
		}
		// The page-load dialog may still be showing; its window must not outlive the activity.
		if (webViewClient != null) {
			webViewClient.dialog.dismiss();
		}
	}
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		var id = item.getItemId();
		if (id == R.id.password) {
			// Passing the activity fills PasswordDialog's field; the tag only names the fragment
			// for the fragment manager.
			var passwordDialog = new PasswordDialog(RouterSetupActivity.this);
			passwordDialog.show(getSupportFragmentManager(), "this");
			return true;
		} else if (id == R.id.logout) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.txt_logout))
					.setMessage(getString(R.string.alert_message_logout))
					.setPositiveButton(getString(R.string.txt_yes), new ClearBrowsingDataListener(this))
					.setNegativeButton(getString(R.string.txt_no), DismissOnlyListener.INSTANCE)
					.create()
					.show();
			return true;
		} else if (id == R.id.refresh) {
			// Refresh does not return true, so the result is whatever the superclass returns.
			webView.reload();
		}
		return super.onOptionsItemSelected(item);
	}
}
