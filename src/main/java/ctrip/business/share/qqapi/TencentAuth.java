package ctrip.business.share.qqapi;

/**
 * QQ app credentials, set from the manifest meta-data when sharing is initialised.
 */
public class TencentAuth {
    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY = "";
}
