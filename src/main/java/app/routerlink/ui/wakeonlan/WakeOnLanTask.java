/*
 * getMagicPacket builds the 102-byte payload, and doInBackground sends it as one datagram on
 * AsyncTask's background thread; errors are only logged, so the caller gets no result either way.
 */
package app.routerlink.ui.wakeonlan;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the Wake-on-LAN magic packet, executed with (MAC, IP): six 0xFF bytes, then the MAC
 * sixteen times, over UDP to that address.
 */
public class WakeOnLanTask extends AsyncTask<String, Void, Void> {
    /** The usual Wake-on-LAN port. */
    public static int port = 9;

    /**
     * The magic packet for a MAC written as six hex pairs split by ':' or '-'. A malformed MAC
     * throws IllegalArgumentException.
     */
    public static byte[] getMagicPacket(String mac) {
        // Either separator is accepted, mixed ones too.
        String[] hex = mac.split("[:-]");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address: " + mac);
        }
        byte[] bytes = new byte[6 + 16 * 6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) 0xff;
            // Each part must be exactly two hex digits.
            if (!hex[i].matches("[0-9a-fA-F]{2}")) {
                throw new IllegalArgumentException("Invalid MAC address: " + mac);
            }
            byte b = (byte) Integer.parseInt(hex[i], 16);
            // Writes byte i at 6 + i, 12 + i, up to 96 + i, so every six-byte block after the
            // header repeats the MAC.
            for (int j = 6 + i; j < bytes.length; j += 6) {
                bytes[j] = b;
            }
        }
        return bytes;
    }

    @Override
    public final Void doInBackground(String... params) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bytes = getMagicPacket(params[0]);
            // params[1] may be a host name or a literal address; the socket closes when the try
            // block ends.
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(params[1]), port));
        } catch (IllegalArgumentException | IOException e) {
            Log.e("WakeOnLan", "Failed to send magic packet", e);
        }
        return null;
    }
}
