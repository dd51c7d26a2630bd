/*
 * A mutable holder for one Wi-Fi status; its defaults describe no network: id -1, not connected,
 * rssi -200 and empty texts.
 */
package garlavik;

public class WifiStatusInfo {
    public String statusText = "";
    public int networkId = -1;
    public boolean secured = false;
    public boolean networkConnected = false;
    public int state = 0;
    public int rssi = -200;
    public String detailText = "";
    public String ssidText = "";
    public String topText = "";
    public String supplicantStateText = "";
}
