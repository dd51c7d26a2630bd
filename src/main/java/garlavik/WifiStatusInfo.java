package garlavik;

public class WifiStatusInfo {
    public String ssid = "";
    public int networkId = -1;
    public boolean connected = false;
    public boolean enabled = false;
    public int state = 0;
    /**
     * Defaults describe no connection: networkId -1, rssi -200, empty text fields.
     */
    public int rssi = -200;
    public String ipAddress = "";
    public String gateway = "";
    public String dnsServer = "";
    public String macAddress = "";
}
