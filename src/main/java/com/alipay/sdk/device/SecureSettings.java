package com.alipay.sdk.device;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Direct read of a Settings.Secure value, used by SettingsHooks once the privacy check lets the
 * call through.
 */
public class SecureSettings {

    private SecureSettings() {
    }

    public static String getString(ContentResolver contentResolver, String name) {
        return Settings.Secure.getString(contentResolver, name);
    }
}
