package ctrip.android.adlib.util;

import android.content.Context;

import ctrip.android.adlib.nativead.config.TripSettingConfig;

/**
 * Global state of the ad SDK: the context and host config set by ADXSDK.init, and the switches the
 * ADXSDK/ADSDK setters write.
 */
public class ADContextHolder {
    public static Context context;
    public static TripSettingConfig config;
    public static boolean isInit;
    public static boolean isTestEnv;
    public static boolean isShowLog;
    public static boolean isSplashShowHome;
    /** When set, device values come from config.getUserPhoneStateModel(). */
    public static boolean isCustomPhoneState;
    /** Restricted (privacy) mode: no personal data in requests. */
    public static boolean isPrivacyRestricted;
    public static boolean userDisPlayGif;
    public static boolean isWebViewEnable = true;
    public static boolean isEncrypt;
    public static boolean isCustomThreadUtil;
    public static boolean isCustomHttp;
}
