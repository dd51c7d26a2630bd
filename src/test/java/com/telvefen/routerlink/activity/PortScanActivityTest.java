/*
 * Opens the port-scan screen through the device sheet, as a user would, and scans loopback sockets
 * the test opens itself. scan sets the range, starts the scan, waits for scanExecutor to terminate
 * and reads the list back, so every assertion sees a finished scan. PortAddTask is run directly to
 * test ordering. WakeOnLanTask.port is pointed at a test socket to catch the wake packet.
 */
package com.telvefen.routerlink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.*;

import com.telvefen.routerlink.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import app.routerlink.ui.tasks.PortAddTask;
import app.routerlink.ui.wakeonlan.WakeOnLanTask;

@RunWith(RobolectricTestRunner.class)
public class PortScanActivityTest {
    private PortScanActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(PortScanActivity.class, SubnetActivityTest.fromSheet(R.id.linear_port_scan)).setup().get();
    }

    /** The lines the list shows once the scan is done. */
    private List<String> scan(int min, int max) throws Exception {
        activity.minPort.setValue(min);
        activity.maxPort.setValue(max);
        activity.findViewById(R.id.portScan).performClick();
        // awaitTermination returns true only after the executor has been shut down and its tasks
        // finished, so this relies on the scan shutting it down; idle then delivers the list
        // updates posted to the main thread.
        assertTrue(activity.scanExecutor.awaitTermination(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.portList)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add((String) adapter.getItem(i));
        }
        return lines;
    }

    private static ServerSocket listen(int port) throws Exception {
        return new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    }

    @Test
    public void scanListsOpenPortsWithLabelsAndResetRestoresFullRange() throws Exception {
        try (ServerSocket a = listen(1723); ServerSocket b = listen(1800); ServerSocket c = listen(1900)) {
            // Labels come from the app: 1723 and 1900 have names, and 1800 shows unknown.
            assertEquals(Arrays.asList("1723 - pptp", "1800 - unknown", "1900 - upnp"), scan(1723, 1900));
            // Both ends of the range are inclusive: moving each end in by one drops 1723 and 1900.
            assertEquals(Arrays.asList("1800 - unknown"), scan(1724, 1899));
            // A minimum above the maximum yields an empty list, not an error.
            assertEquals(Arrays.asList(), scan(1900, 1723));
        }
        // Once the sockets close, the same range finds nothing, so results are not carried over
        // from earlier scans.
        assertEquals(Arrays.asList(), scan(1723, 1900));
        activity.findViewById(R.id.portReset).performClick();
        assertEquals(1, activity.minPort.getValue());
        assertEquals(65535, activity.maxPort.getValue());
    }

    @Test
    public void openPortsSortByNumber() {
        // 9999 must land before 10000, so the list is ordered by port number, not by string.
        new PortAddTask(activity, "10000 - unknown").run();
        new PortAddTask(activity, "9999 - unknown").run();
        assertEquals(Arrays.asList("9999 - unknown", "10000 - unknown"), activity.openPorts);
    }

    @Test
    public void wakeSendsMagicPacketToHost() throws Exception {
        SubnetActivityTest.wifi(true);
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            // The port is a static field, set before the click so the packet goes to this socket.
            WakeOnLanTask.port = socket.getLocalPort();
            activity.findViewById(R.id.portWake).performClick();
            // Blocks up to 5 s; a 102-byte packet must arrive, or SocketTimeoutException fails the
            // test.
            socket.receive(new DatagramPacket(new byte[102], 102));
        }
    }
}
