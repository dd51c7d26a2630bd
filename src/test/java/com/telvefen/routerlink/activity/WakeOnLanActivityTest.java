/*
 * Sends wake-on-LAN packets from the form and catches them on a loopback UDP socket. The socket's
 * port is stored in WakeOnLanTask.port before the activity is built. wake fills the MAC and IP
 * fields, taps the button and returns the datagram, or null after the timeout, so "nothing sent"
 * shows up as null.
 */
package com.telvefen.routerlink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telvefen.routerlink.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.net.*;
import java.util.Arrays;

import app.routerlink.ui.wakeonlan.WakeOnLanTask;

@RunWith(RobolectricTestRunner.class)
public class WakeOnLanActivityTest {
    private DatagramSocket socket;
    private WakeOnLanActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Bounds how long wake waits, so each call that expects no packet takes this long.
        socket.setSoTimeout(1500);
        WakeOnLanTask.port = socket.getLocalPort();
        activity = Robolectric.setupActivity(WakeOnLanActivity.class);
    }

    @After
    public void tearDown() {
        socket.close();
    }

    /** Returns the packet the loopback socket got, or null. */
    private byte[] wake(String mac, String ip) throws Exception {
        ((EditText) activity.findViewById(R.id.wolMac)).setText(mac);
        ((EditText) activity.findViewById(R.id.wolIp)).setText(ip);
        activity.findViewById(R.id.wolWake).performClick();
        // idle runs main-thread work the click posted, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
        DatagramPacket packet = new DatagramPacket(new byte[200], 200);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        // The buffer is 200 bytes, so only the received length is kept.
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    @Test
    public void wakeSendsMagicPacket() throws Exception {
        SubnetActivityTest.wifi(true);
        // Dashes and mixed-case hex digits are accepted in the MAC.
        byte[] packet = wake("01-23-45-67-89-aB", "127.0.0.1");
        assertEquals("Waking 127.0.0.1", ShadowToast.getTextOfLatestToast());
        assertEquals(102, packet.length);
        byte[] mac = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab};
        for (int i = 0; i < 102; i++) {
            // Six 0xff bytes, then the MAC repeated 16 times: 6 + 16×6 = 102. i % 6 picks the MAC
            // byte, so byte 7 is mac[1].
            assertEquals(i < 6 ? (byte) 0xff : mac[i % 6], packet[i]);
        }
    }

    @Test
    public void emptyFieldOrMalformedMacSendsNothing() throws Exception {
        SubnetActivityTest.wifi(true);
        // An empty MAC, a MAC with only five groups, and a non-hex digit are each rejected with no
        // packet sent.
        assertNull(wake("", "127.0.0.1"));
        assertNull(wake("01:23:45:67:89", "127.0.0.1"));
        assertNull(wake("01-23-45-67-89-GG", "127.0.0.1"));
    }

    @Test
    public void wifiOffShowsNotConnected() throws Exception {
        SubnetActivityTest.wifi(false);
        // With Wi-Fi off nothing is sent even for a well-formed MAC, and the toast says so.
        assertNull(wake("01:23:45:67:89:ab", "127.0.0.1"));
        assertEquals(activity.getString(R.string.notConnectedLan), ShadowToast.getTextOfLatestToast());
    }
}
