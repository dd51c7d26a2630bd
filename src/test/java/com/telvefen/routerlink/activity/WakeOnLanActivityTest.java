package com.telvefen.routerlink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.telvefen.routerlink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import app.routerlink.ui.wakeonlan.WakeOnLanTask;

@RunWith(RobolectricTestRunner.class)
public class WakeOnLanActivityTest {
    private DatagramSocket socket;
    private WakeOnLanActivity activity;

    @Before
    public void setUp() throws Exception {
        SubnetActivityTest.startApp();
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(1500);
        WakeOnLanTask.port = socket.getLocalPort();
        activity = Robolectric.setupActivity(WakeOnLanActivity.class);
    }

    @After
    public void tearDown() {
        socket.close();
    }

    private void wifi(boolean on) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Enters the fields, taps Wake and returns the packet the loopback socket got, or null. */
    private byte[] wake(String mac, String ip) throws Exception {
        ((EditText) activity.findViewById(R.id.wolMac)).setText(mac);
        ((EditText) activity.findViewById(R.id.wolIp)).setText(ip);
        activity.findViewById(R.id.wolWake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatagramPacket packet = new DatagramPacket(new byte[200], 200);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    @Test
    public void wakeSendsMagicPacket() throws Exception {
        wifi(true);
        byte[] packet = wake("01:23:45:67:89:aB", "127.0.0.1");
        assertEquals("Waking 127.0.0.1", ShadowToast.getTextOfLatestToast());
        assertEquals(102, packet.length);
        byte[] mac = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab};
        for (int i = 0; i < 6; i++) {
            assertEquals((byte) 0xff, packet[i]);
        }
        for (int i = 6; i < 102; i++) {
            assertEquals(mac[i % 6], packet[i]);
        }
    }

    @Test
    public void emptyFieldOrMalformedMacSendsNothing() throws Exception {
        wifi(true);
        assertNull(wake("", "127.0.0.1"));
        assertNull(wake("01:23:45:67:89:ab", ""));
        assertNull(wake("01:23:45:67:89", "127.0.0.1"));
        assertNull(wake("01-23-45-67-89-GG", "127.0.0.1"));
        assertNotNull(wake("01-23-45-67-89-ab", "127.0.0.1"));
    }

    @Test
    public void wifiOffShowsNotConnected() throws Exception {
        wifi(false);
        assertNull(wake("01:23:45:67:89:ab", "127.0.0.1"));
        assertEquals(activity.getString(R.string.notConnectedLan), ShadowToast.getTextOfLatestToast());
    }
}
