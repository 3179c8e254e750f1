package com.lantalio.atomenv;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Feature switches of this build, from the platform "switch" JSON (PlatformSetting). A switch
 * missing from the JSON is off.
 */
public class SwitchEnv {

    private static final SwitchEnv INSTANCE = new SwitchEnv();

    private SwitchEnv() {
    }

    public static SwitchEnv getInstance() {
        return INSTANCE;
    }

    /**
     * All switches by name, values as the JSON has them (booleans, strings such as "true" or a
     * version text).
     */
    @SuppressWarnings("rawtypes")
    public Map getSwitchMap() {
        return new HashMap<String, Object>(PlatformSetting.getSwitch());
    }

    /** Ads are switched off. */
    public boolean isCloseAd() {
        return isOn("closeAd");
    }

    /** Links that open web pages are switched off. */
    public boolean isCloseWebLink() {
        return isOn("closeWebLink");
    }

    /** No launcher shortcut is created. */
    public boolean isNoShortCut() {
        return isOn("noShortCut");
    }

    /** A tip is shown before the app uses the network. */
    public boolean isShowNetTips() {
        return isOn("showNetTips");
    }

    /** Quitting the app kills its process. */
    public boolean isKillProgressOnQuit() {
        return isOn("killProgressOnQuit");
    }

    /** The user may set push options. */
    public boolean hasPushOptions() {
        return isOn("pushOptions");
    }

    private boolean isOn(String key) {
        JSONObject switches = PlatformSetting.getSwitch();
        Object value = switches.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(String.valueOf(value));
    }
}
