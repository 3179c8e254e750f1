package ctrip.android.basebusiness.wifi;

/**
 * The Wi-Fi network a page asks to join: its name, its access point (optional) and its password
 * (empty for an open network).
 */
public class WiFiInfo {
    public String ssid;
    public String bssid;
    public String password;
}
