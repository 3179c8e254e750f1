package com.lantalio.react.utils;

import android.net.Uri;

import com.lantalio.react.ReactSdk;

/**
 * Uri helpers of the React modules.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /**
     * The file path behind a file:// or content:// uri (looked up in the media store through the
     * application ReactSdk was started with); null when it cannot be told.
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        return QBitmapUtil.getRealFilePath(ReactSdk.getApplication(), uri.toString());
    }
}
