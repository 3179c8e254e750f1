package com.alipay.sdk.internal.devicehook;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Direct read of a Settings.Secure value for SettingsHookWeave, made once the privacy check lets
 * the call through.
 */
public class SettingsAccessor {

    private SettingsAccessor() {
    }

    public static String getSettingString(ContentResolver cr, String name) {
        return Settings.Secure.getString(cr, name);
    }
}
