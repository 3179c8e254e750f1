package com.alipay.sdk.internal.devicehook;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

/**
 * Direct reads of the device identifiers and paths that DeviceHookWeave guards, made once the
 * privacy check lets the call through.
 */
public class DeviceIdentity {

    private DeviceIdentity() {
    }

    /** The hardware serial: Build.getSerial() from Android O on, Build.SERIAL before. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.getSerial();
        }
        return Build.SERIAL;
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSettingString(ContentResolver cr, String name) {
        return Settings.Secure.getString(cr, name);
    }
}
