/*
 * Gives web pages key-value storage keyed by domain and key, backed by CTStorage. save, get and
 * delete each parse their JSON argument with H5URLCommand and call CTStorage on the calling
 * thread. They then post the reply to the main thread through mHandler, where callBackToH5 routes
 * it to the page under the request's callback tag. A null argument dict, from missing or
 * unparseable input, returns without any reply.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5StoragePlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Hides H5Plugin.TAG rather than assigning it.
     */
    public String TAG = "Storage_a";

    @JavascriptInterface
    public void save(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 28957,
                new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject argument = cmd.getArgumentsDict();
        if (argument == null) {
            return;
        }
        // optString gives an empty string for a missing entry, so an absent key, value or domain
        // is passed to CTStorage as "" rather than rejected.
        String key = argument.optString("key");
        String value = argument.optString("value");
        String domain = argument.optString("domain");
        // -1 is passed when expires is missing or not a number.
        long expired_time = argument.optLong("expires", -1);
        CTStorage.getInstance().set(domain, key, value, expired_time);
        // The reply carries no data; it only tells the page that the write was issued.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28960,
                        new Class[0]).isSupported) {
                    return;
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void get(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 28958,
                new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject argument = cmd.getArgumentsDict();
        if (argument == null) {
            return;
        }
        final String key = argument.optString("key");
        String domain = argument.optString("domain");
        // A missing entry reads as the "" default, so the page cannot tell an absent key from an
        // empty stored value.
        String value = CTStorage.getInstance().get(domain, key, "");
        final JSONObject jsonObject = new JSONObject();
        try {
            // The page receives an object such as {"value":"abc"} for a stored "abc".
            jsonObject.put("value", value);
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28961,
                            new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(cmd.getCallbackTagName(), jsonObject);
                }
            });
        } catch (JSONException e) {
            // If put throws, nothing is posted and the page gets no reply.
            LogUtil.e("error when get KeyValue", e);
        }
    }

    @JavascriptInterface
    public void delete(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 28959,
                new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject argument = cmd.getArgumentsDict();
        if (argument == null) {
            return;
        }
        String key = argument.optString("key");
        String domain = argument.optString("domain");
        // The empty reply is posted whether or not a matching entry existed.
        CTStorage.getInstance().remove(domain, key);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28962,
                        new Class[0]).isSupported) {
                    return;
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }
}
