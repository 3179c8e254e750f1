package com.alipay.alipaysecuritysdk.modules.http;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

/**
 * Direct calls to the system APIs that SystemApiHooks guards: once the firewall lets a call
 * through, the hook asks the platform here.
 */
final class SystemAccess {

    private SystemAccess() {
    }

    static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    static String getSecureString(ContentResolver contentResolver, String name) {
        return Settings.Secure.getString(contentResolver, name);
    }
}
