/*
 * Gives web pages key-value storage backed by CTStorage and scoped by a domain string. Each bridge
 * call checks API permission under the "Storage_a" tag and reads key and domain from the argument;
 * save also reads a value and an expiry. The storage operation runs on the calling thread, and the
 * callback is then posted to the main thread through mHandler. If the argument cannot be parsed
 * into a dictionary, nothing is stored and no callback is sent.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责H5操作存储数据（K-V）的插件
 */
public class H5StoragePlugin extends H5Plugin {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Hides the base TAG, so the permission keys read "Storage_a-save", "Storage_a-get" and
     * "Storage_a-delete".
     */
    public String TAG = "Storage_a";

    /**
     * saves String object with key
     */
    @JavascriptInterface
    public void save(String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29871, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "save")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject parameters = cmd.getArgumentsDict();
        if (parameters != null) {
            // optString turns missing keys into empty strings instead of failing, so the write
            // still happens.
            String key = parameters.optString("key");
            String value = parameters.optString("value");
            String domain = parameters.optString("domain");
            // Expiry defaults to -1 when "expires" is absent or not a number; for example,
            // {"key":"k","value":"v","domain":"d","expires":60} leads to set("d","k","v",60).
            long duration = parameters.optLong("expires", -1);
            CTStorage.getInstance().set(domain, key, value, duration);
            // The reply carries no data and is sent from the main thread once the write has
            // returned.
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29874, new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });

        }
    }

    /**
     * gets the value with key
     */
    @JavascriptInterface
    public void get(String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29872, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "get")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject parameters = cmd.getArgumentsDict();
        if (parameters != null) {
            String key = parameters.optString("key");
            String domain = parameters.optString("domain");

            // An absent entry comes back as the given default, so the page receives a "value"
            // field rather than an error.
            String value = CTStorage.getInstance().get(domain, key, "");
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", value);
                // The post sits inside the try, so a JSON failure is only logged and the page gets
                // no reply.
                mHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29875, new Class[0]).isSupported) {
                            return;
                        }
                        callBackToH5(cmd.getCallbackTagName(), jsonObject);
                    }
                });
            } catch (JSONException e) {
                LogUtil.e("error when get KeyValue", e);
            }
        }
    }

    /**
     * deletes the value with key
     */
    @JavascriptInterface
    public void delete(String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29873, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "delete")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject parameters = cmd.getArgumentsDict();
        if (parameters != null) {
            String key = parameters.optString("key");
            String domain = parameters.optString("domain");

            // Removal finishes before the callback is queued, so the page is told only after
            // remove returns.
            CTStorage.getInstance().remove(domain, key);
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29876, new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }

}
