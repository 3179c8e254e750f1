package com.elvalio.atom.uc.util;

import com.elvalio.atom.uc.init.InitDataManager;

/**
 * Server switches for the third-party device-id (OAID) SDK.
 */
public class SdkConfigUtil {

    /** True when the init info turns the OAID SDK off. */
    public static boolean isDisabled() {
        return !InitDataManager.getInstance().shouldInitOaidSdk();
    }
}
