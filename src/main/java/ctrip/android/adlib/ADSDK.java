package ctrip.android.adlib;

import ctrip.android.adlib.util.ADContextHolder;

/**
 * The app's entry to its ad library: everything of {@link ADXSDK}, plus the switch that makes the
 * SDK read device values from the host's TripSettingConfig.getUserPhoneStateModel().
 */
public class ADSDK extends ADXSDK {

    public static void setUserCustomPhoneState(boolean isCustomPhoneState) {
        ADContextHolder.isCustomPhoneState = isCustomPhoneState;
    }
}
