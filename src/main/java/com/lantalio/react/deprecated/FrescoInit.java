/*
 * Holds a regex for http or https URLs on three fixed hosts; init is empty.
 */
package com.lantalio.react.deprecated;

import android.content.Context;

/**
 * RN图片加载
 */
@Deprecated
public class FrescoInit {
    public static String matchImageUrl = "^https?://(?:ss\\.cdn-one\\" +
            ".example|s\\.cdn-one\\.example|rn\\.app-host\\.example)/(?:.*)$";

    public static void init(Context context) {
    }
}
