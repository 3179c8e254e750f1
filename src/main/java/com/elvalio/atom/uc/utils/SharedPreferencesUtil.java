package com.elvalio.atom.uc.utils;

import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.env.IDevEnvSetting;

/**
 * Developer settings of the user center kept on the developer settings page.
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    /** Seconds in background after which a fast login is asked for (0 = not set). */
    public int getDevSleepTime() {
        IDevEnvSetting setting = EnvConfig.getDevEnvSetting();
        return setting == null ? 0 : setting.getDevSleepTime();
    }
}
