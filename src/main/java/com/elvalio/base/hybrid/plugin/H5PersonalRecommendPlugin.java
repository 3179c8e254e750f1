package com.elvalio.base.hybrid.plugin;

import android.webkit.JavascriptInterface;

import com.elvalio.base.util.DataUtils;

import org.json.JSONObject;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * The personalised-recommendation switch for H5 pages, the same switch the React Native plugin
 * (FinancePersonalRecommendSwitch) reads and writes: getStatus answers "1" (on, the default) or
 * "0"; saveStatus stores the page's "status".
 */
public class H5PersonalRecommendPlugin extends H5Plugin {
    private static final String KEY_RECOMMEND_SWITCH = "KEY_RECOMMEND_SWITCH";

    public H5PersonalRecommendPlugin() {
        TAG = "FinancePersonalRecommendSwitch_a";
    }

    @JavascriptInterface
    public void getStatus(String command) {
        writeLog(command);
        H5URLCommand cmd = new H5URLCommand(command);
        callBackToH5(cmd.getCallbackTagName(), DataUtils.getPreferences(KEY_RECOMMEND_SWITCH, "1"));
    }

    @JavascriptInterface
    public void saveStatus(String command) {
        writeLog(command);
        H5URLCommand cmd = new H5URLCommand(command);
        JSONObject args = cmd.getArgumentsDict();
        if (args != null && args.has("status")) {
            DataUtils.putPreferences(KEY_RECOMMEND_SWITCH, args.optString("status"));
            callBackToH5(cmd.getCallbackTagName(), null);
        } else {
            callBackToH5(cmd.getCallbackTagName(), "status is missing", null);
        }
    }
}
