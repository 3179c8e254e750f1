package com.elvalio.atom.uc.constants;

import android.text.TextUtils;

/**
 * Server addresses of the user center as pages and push messages use them; a dev server chosen
 * on the developer settings page replaces the beta address.
 */
public class AppConstants {

    /** Points the non-release builds at another test server (ignored when empty). */
    public static void setDevServerAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        DevServerConfig.setDevServerAddress(address);
        EnvConfig.SERVER_ADDRESS_BETA = address;
    }

    /** Base address of the current environment's server. */
    public static String getBaseUrl() {
        return EnvConfig.getBaseServerUrl();
    }

    /** Base address that relative hybrid (H5) page paths are resolved against. */
    public static String getHyBaseUrl() {
        return EnvConfig.getBaseServerUrl();
    }
}
