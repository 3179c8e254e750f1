package ctrip.android.adlib.nativead.listener;

import ctrip.android.adlib.nativead.config.TripAdResult;

/**
 * Callback of the splash managers to ADXSDK: callBack with the result code (0 success, 1 show over,
 * other codes failure) and callShowBack with a show/click event and its tracking string.
 */
public interface SplashCallBack {

    void callBack(int code, TripAdResult result, String msg);

    void callShowBack(int code, String trackViewStr, String action);
}
