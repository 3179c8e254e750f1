/*
 * Lets React Native read and store a single string switch kept in app preferences under
 * KEY_RECOMMEND_SWITCH. getStatus returns the stored string, or "1" when nothing has been saved.
 * saveStatus writes the caller's "status" value as given and replies with success without checking
 * it. Both methods go through the same preference key, so a saved value is what the next getStatus
 * call returns.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;

import com.elvalio.base.util.DataUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class CRNPersonalRecommendPlugin implements CRNPlugin {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String PLUGIN_NAME = "FinancePersonalRecommendSwitch";

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @CRNPluginMethod("getStatus")
    public void getStatus(final Activity activity, final String callBackID, ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 440, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // "1" is the default returned before saveStatus has ever stored a value.
        String preferences = DataUtils.getPreferences("KEY_RECOMMEND_SWITCH", "1");
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackID), preferences);
    }

    @CRNPluginMethod("saveStatus")
    public void saveStatus(final Activity activity, final String callBackID, ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 439, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The status string is stored without validation, so any value, including an empty string,
        // replaces the previous one.
        String str = params.getString("status");
        DataUtils.putPreferences("KEY_RECOMMEND_SWITCH", str);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackID));
    }
}
