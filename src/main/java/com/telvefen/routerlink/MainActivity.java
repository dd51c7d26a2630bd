package com.telvefen.routerlink;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvefen.routerlink.activity.DataQuotaActivity;
import com.telvefen.routerlink.activity.IPHistoryActivity;
import com.telvefen.routerlink.activity.RecentActivity;
import com.telvefen.routerlink.activity.RouterSetupActivity;
import com.telvefen.routerlink.activity.SpeedTestActivity;
import com.telvefen.routerlink.activity.WakeOnLanActivity;

import app.speedtest.ui.ConnectionFragment;
import app.speedtest.ui.RouterInfoFragment;

/**
 * The launcher: the connection and router-info tabs, and a menu to the other screens. The Wi-Fi
 * manager and the last connection snapshot are kept static for the tabs, timers and services.
 */
public class MainActivity extends AppCompatActivity implements RouterInfoFragment.RouterListener {
    public static WifiManager wifiManager;
    public static WifiInfo wifiInfo;
    public Toolbar toolbar;

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void loadWifiInfo(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

    /**
     * Tab 0 is the connection tab, tab 1 the router info.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        public final Context context;

        public MainPagerAdapter(Context context, @NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = context;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new ConnectionFragment() : new RouterInfoFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(position == 0 ? R.string.tab_connection : R.string.tab_router_info);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadWifiInfo(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The router-info tab hands on the router's security capabilities: shown under the title.
     */
    @Override
    public void onRouterChanged(String capabilities) {
        toolbar.setSubtitle(capabilities);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Class<?> screen = id == R.id.menu_speed_test ? SpeedTestActivity.class
                : id == R.id.menu_router_setup ? RouterSetupActivity.class
                : id == R.id.menu_wake_on_lan ? WakeOnLanActivity.class
                : id == R.id.menu_ip_history ? IPHistoryActivity.class
                : id == R.id.menu_data_quota ? DataQuotaActivity.class
                : id == R.id.menu_recent ? RecentActivity.class : null;
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
