/*
 * A React Native plugin named PayCookie. Its setCookie method writes one cookie from the script's
 * key and value, then marks the pay network client as having a ticket. This body never invokes the
 * callback, so the script side gets no reply.
 */
package ctrip.android.pay.common.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.http.PayNetworkClient;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.util.CtripCookieManager;

public class CRNPayCookiePlugin implements CRNPlugin {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getPluginName() {
        return "PayCookie";
    }

    /**
     * Registered under the name setCookie. When args is null, both the cookie and the ticket flag
     * stay unchanged.
     */
    @CRNPluginMethod("setCookie")
    public void setCookie(Activity mActivity, String methodName, ReadableMap args, Callback callback) {
        if (PatchProxy.proxy(new Object[]{mActivity, methodName, args, callback}, this, changeQuickRedirect, false, 16232, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (null != args) {
            // checkValidString pulls the key and value entries out of args before the cookie
            // manager is called.
            String key = CRNPluginManager.checkValidString(args,"key");
            String value = CRNPluginManager.checkValidString(args,"value");
            CtripCookieManager.instance().setCtripCookie(key, value);

            // The ticket flag is set after every non-null call, whatever key was written.
            PayNetworkClient.INSTANCE.setHaveTicket(true);
        }
    }
}
