/*
 * Hosts a two-page pager, a speed test page and a history page, with tabs kept in step by
 * TabLayoutMediator. History is a JSON array stored as a string under historyData in the default
 * SharedPreferences; loadHistory parses it, and HistoryPagerAdapter.onHistoryUpdated rebuilds the
 * history list's adapter from it. The activity triggers that rebuild on every page change. The
 * static preferences field must be set by onCreate before loadHistory is called.
 */
package com.telvefen.routerlink.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.router.core.adapter.HistoryAdapter;
import app.speedtest.ui.HistoryFragment;
import app.speedtest.ui.SpeedTestFragment;

import com.telvefen.routerlink.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeedTestActivity extends AppCompatActivity implements HistoryFragment.HistoryListener {
	/**
	 * Static so loadHistory can be static; null until the first onCreate.
	 */
	public static SharedPreferences preferences;
	public Toolbar toolbar;
	public TabLayout tabLayout;
	public ViewPager2 viewPager;
	public static JSONArray loadHistory() {
		try {
			// A missing key yields the empty default, which JSONArray rejects, so both that and
			// malformed data end in the caught exception and an empty array.
			return new JSONArray(preferences.getString("historyData", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setContentView(R.layout.activity_speedtest);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		var pagerAdapter = new HistoryPagerAdapter(this, this);
		// After a restart the history page comes back from the saved state, not createFragment.
		pagerAdapter.resultFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("f1");
		viewPager.setAdapter(pagerAdapter);
		viewPager.registerOnPageChangeCallback(
				new ViewPager2.OnPageChangeCallback() {
					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);
						// Runs on every switch, in either direction, so the history is reloaded
						// whenever its tab is opened.
						pagerAdapter.onHistoryUpdated();
					}
				});
		// autoRefresh is false and the strategy sets nothing, so tabs get no text or icon from
		// here.
		new TabLayoutMediator(
				tabLayout,
				viewPager,
				false,
				new TabLayoutMediator.TabConfigurationStrategy() {
					@Override
					public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {}
				})
				.attach();
	}

	public static class HistoryPagerAdapter extends FragmentStateAdapter implements HistoryFragment.HistoryListener {
		public HistoryFragment.HistoryListener listener;
		public HistoryFragment resultFragment;
		public HistoryPagerAdapter(@NonNull FragmentActivity fragmentActivity, HistoryFragment.HistoryListener listener) {
			super(fragmentActivity);
			this.listener = listener;
		}

		@Override
		public void onHistoryUpdated() {
			// Does nothing until the history page exists. When its adapter is still null, only the
			// field is filled; otherwise a new adapter with freshly loaded data is set on the
			// list.
			if (resultFragment != null) {
				if (resultFragment.adapter == null) {
					resultFragment.adapter = new HistoryAdapter(HistoryFragment.activity, loadHistory());
				} else {
					resultFragment.recyclerView.setAdapter(new HistoryAdapter(HistoryFragment.activity, loadHistory()));
					resultFragment.adapter.notifyDataSetChanged();
				}
			}
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			switch (position) {
				case 0:
					return new SpeedTestFragment();
				case 1:
					HistoryFragment fragment = new HistoryFragment();
					// Kept so onHistoryUpdated can reach the history page; it stays null until
					// position 1 is first created or restored.
					resultFragment = fragment;
					return fragment;
				default:
					return new SpeedTestFragment();
			}
		}

		@Override
		public int getItemCount() {
			// Fixed at two pages: position 0 is the speed test and position 1 the history.
			return 2;
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The toolbar's up arrow closes the activity.
		if (item.getItemId() == android.R.id.home) {
			SpeedTestActivity.this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onHistoryUpdated() {}
}
