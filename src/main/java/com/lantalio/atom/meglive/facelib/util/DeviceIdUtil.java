package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;
import android.provider.Settings;

/** Device id sent with the face library's trace events: the Android id, "" when unavailable. */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
