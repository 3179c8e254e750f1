/*
 * Lazily created singleton tracking whether the privacy prompt must still be shown.
 * isNeedShowPrivacy reads the flag from DataUtils, defaulting to true when never stored;
 * setPrivacyAgreed stores false there and also in a SharedPreferences file named
 * PrivacyStateManager, which this class never reads.
 */
package com.elvalio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;

public class PrivacyStateManager {

    public static final String UC_NEED_SHOW_PRIVACY = "needShowPrivacy";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The holder is initialized on the first getInstance call, and the JVM runs that
     * initialization once, so every caller gets the same instance.
     */
    public static class InstanceHolder {
        private static final PrivacyStateManager INSTANCE = new PrivacyStateManager();

        private InstanceHolder() {
        }
    }

    public static PrivacyStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PrivacyStateManager() {

    }

    public boolean isNeedShowPrivacy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4748, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return DataUtils.getPreferences(UC_NEED_SHOW_PRIVACY, true);
    }

    public void setPrivacyAgreed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4747, new Class[0]).isSupported) {
            return;
        }

        DataUtils.putPreferences(UC_NEED_SHOW_PRIVACY, false);
        // The DataUtils write above has already happened, so an exception here loses only the
        // SharedPreferences copy.
        try {//可能出现异常
            SharedPreferences preferences = BaseApplication.instance().getApplicationContext().getSharedPreferences("PrivacyStateManager", Context.MODE_PRIVATE);
            preferences.edit().putBoolean(UC_NEED_SHOW_PRIVACY, false).apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
