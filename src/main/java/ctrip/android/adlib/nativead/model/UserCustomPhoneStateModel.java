package ctrip.android.adlib.nativead.model;

/**
 * 用户自定义设备信息: device values the host supplies itself (when ADSDK.setUserCustomPhoneState(true)),
 * read instead of the SDK's own device queries.
 */
public class UserCustomPhoneStateModel {
    public String ip;
    public String ipv6;
    public String androidId;
    public String mac;
    public String wifiMac;
    public String imei;
}
