/*
 * Performs the same cookie write as the h5 plugin but on the h5v2 web-view base. A permission
 * check on TAG and the method name gates it before any argument is parsed. Failures are swallowed
 * without a reply to the page.
 */
package ctrip.android.pay.common.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.util.CtripCookieManager;

import org.json.JSONObject;

public class CTH5PayCookiePluginV2 extends H5Plugin {
    /**
     * Passed with the method name to permissionIsGranted, so changing it changes which permission
     * entry applies.
     */
    public String TAG = "PayCookie_a";
    public static ChangeQuickRedirect changeQuickRedirect;

    @JavascriptInterface
    public void setCookie(String params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 16387, new Class[]{String.class}).isSupported) {
            return;
        }
        // If setCookie is not granted for this TAG, the call returns before params is parsed and
        // no cookie changes.
        if (!permissionIsGranted(this.TAG, "setCookie")) {
            return;
        }
        H5URLCommand command = new H5URLCommand(params);
        JSONObject paramJson = command.getArgumentsDict();

        String key;
        String value;

        // A missing key or value, or a null arguments object, throws here and is silently dropped.
        try {
            key = paramJson.getString("key");
            value = paramJson.getString("value");
            CtripCookieManager.instance().setCtripCookie(key, value);
        } catch (Exception e) {
        }
    }
}
