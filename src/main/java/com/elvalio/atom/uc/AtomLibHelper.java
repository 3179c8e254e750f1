package com.elvalio.atom.uc;

import android.graphics.Typeface;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;
import com.elvalio.atom.uc.manager.oaid.OaidManager;
import com.elvalio.base.env.EnvConfig;

import ctrip.android.basebusiness.env.Env;

/**
 * Initialises the libraries the user-center atom depends on, in the launch tasks of
 * UCLauchInit: environment (debug settings in test builds), the OAID SDK and icon font, and the
 * hybrid models; also hands out the icon font.
 */
public class AtomLibHelper {

    /** Environment set-up: debug settings in test builds, fresh risk-control info. */
    public static void initEnv() {
        if (Env.isTestEnv()) {
            EnvConfig.initDebugSetting();
        }
        RCInfo.getInstance().resetRcInfoCache();
    }

    /** Libraries needed by the first pages: OAID SDK and the icon font. */
    public static void initLibs() {
        OaidManager.getInstance().initOaidSDK();
        UCInitApp.initIconFont();
    }

    /** Libraries that can wait: the hybrid (H5) models. */
    public static void initExtraLibs() {
        HytiveModelHelper.init();
    }

    /** The user-center icon font; null when it cannot be loaded. */
    public static Typeface getIconFontTypeface() {
        return UCInitApp.getIconFont();
    }
}
