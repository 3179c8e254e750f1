package ctrip.business.share.wxapi;

/**
 * WeChat app credentials, set from the manifest meta-data when sharing is initialised.
 */
public class WXAuth {
    public static String APP_ID = "";
}
