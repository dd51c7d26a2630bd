package com.telvefen.routerlink.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.telvefen.routerlink.R;

import app.common.util.ui.helpers.Messages;
import app.data.PortDatabaseHelper;
import app.network.ServerEntry;
import app.network.WifiNetworkInfo;
import app.portscan.ui.PortScanClickListener;
import app.routerlink.ui.tasks.PortAddTask;
import app.routerlink.ui.tasks.PortRangeResetListener;
import app.routerlink.ui.tasks.WakeOnLanClickListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the TCP ports of the host passed under "HOST" in the picked range and lists the open ones
 * as "port - label".
 */
public class PortScanActivity extends AppCompatActivity {
    public ServerEntry host;
    public final List<String> openPorts = new ArrayList<>();
    public PortAdapter portAdapter;
    public WifiNetworkInfo wifiHelper;
    public PortDatabaseHelper portDatabase;
    public NumberPicker minPort, maxPort;
    public ExecutorService scanExecutor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_scan);
        host = (ServerEntry) getIntent().getSerializableExtra("HOST");
        wifiHelper = new WifiNetworkInfo(this);
        portDatabase = new PortDatabaseHelper(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(host.address);
        minPort = findViewById(R.id.minPort);
        maxPort = findViewById(R.id.maxPort);
        minPort.setMinValue(1);
        minPort.setMaxValue(65535);
        maxPort.setMinValue(1);
        maxPort.setMaxValue(65535);
        maxPort.setValue(65535);
        portAdapter = new PortAdapter(openPorts);
        ((ListView) findViewById(R.id.portList)).setAdapter(portAdapter);
        findViewById(R.id.portScan).setOnClickListener(new PortScanClickListener(openPorts, portAdapter));
        findViewById(R.id.portReset).setOnClickListener(new PortRangeResetListener(minPort, maxPort));
        findViewById(R.id.portWake).setOnClickListener(new WakeOnLanClickListener(this));
    }

    /**
     * Tries a TCP connection to each port of the picked range on background threads; each open
     * port reaches the list through PortAddTask. A new scan stops the one before it.
     */
    public void scanPorts() {
        if (scanExecutor != null) {
            scanExecutor.shutdownNow();
        }
        scanExecutor = Executors.newFixedThreadPool(32);
        final int timeout = Messages.getScanTimeout(this);
        for (int port = minPort.getValue(); port <= maxPort.getValue(); port++) {
            final int p = port;
            scanExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(host.address, p), timeout);
                        runOnUiThread(new PortAddTask(PortScanActivity.this, p + " - " + portDatabase.getPortName(p)));
                    } catch (IOException ignored) {
                    }
                }
            });
        }
        scanExecutor.shutdown();
    }

    //The list's adapter: one "port - label" line per open port
    public final class PortAdapter extends ArrayAdapter<String> {
        public PortAdapter(List<String> ports) {
            super(PortScanActivity.this, android.R.layout.simple_list_item_1, ports);
        }
    }
}
