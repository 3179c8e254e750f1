/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk;

import android.app.Application;

public class JadYunSdk {
    private static JadYunSdkConfig sConfig;

    public static void init(Application application, JadYunSdkConfig config) {
        sConfig = config;
        com.jd.ad.sdk.util.AppContext.set(application);
    }
}
