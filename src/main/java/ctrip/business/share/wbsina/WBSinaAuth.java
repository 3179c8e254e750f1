package ctrip.business.share.wbsina;

/**
 * Sina Weibo app key and redirect URL, set from the manifest meta-data when sharing is initialised.
 */
public class WBSinaAuth {
    public static String CONSUMER_KEY = "";
    public static String REDIRECTURL = "";
}
