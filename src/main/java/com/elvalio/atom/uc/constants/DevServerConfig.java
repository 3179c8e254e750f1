package com.elvalio.atom.uc.constants;

import android.text.TextUtils;

/**
 * The test server the user center talks to outside release builds: the address chosen on the
 * developer settings page, or the default beta server.
 */
public class DevServerConfig {

    private static volatile String sDevServerAddress;

    public static void setDevServerAddress(String address) {
        sDevServerAddress = address;
    }

    public static String getBetaServerAddress() {
        String address = sDevServerAddress;
        return TextUtils.isEmpty(address) ? EnvConfig.SERVER_ADDRESS_BETA_M : address;
    }
}
