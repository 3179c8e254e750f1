/*
 * Turns the Intent from a notification tap into a push message and reports the tap to analytics.
 * getPushMessage looks for a JSON payload in several places in a fixed order. It converts the
 * chosen JSON object into a string map with jsonToMap and returns null when nothing matches or any
 * step throws. tracePushAnalysis then sends the message's __xyz__ value and deep link as one
 * event.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pushsdk.UBTHelper;
import ctrip.android.pushsdkv2.CtripPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PushUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 处理推送点击、跳转
     *
     * @param intent
     */
    public static CtripPushMessage getPushMessage(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 25388, new Class[]{Intent.class});
        if (result.isSupported) {
            return (CtripPushMessage) result.result;
        }
        CtripPushMessage message = null;
        try {
            if (intent != null) {
                // First source is the ext extra. When it is non-empty, the Uri and the other
                // extras are never examined.
                String ext = intent.getStringExtra("ext");
                if (!TextUtils.isEmpty(ext)) {
                    JSONObject extJson = new JSONObject(ext);
                    // The payload is kept only if it has jurl or DeepLink; otherwise message stays
                    // null. optString gives an empty deep link when only jurl is present.
                    if (extJson.has("jurl") || extJson.has("DeepLink")) {
                        message = new CtripPushMessage("", "", extJson.optString("DeepLink"), "", "", "", jsonToMap(extJson));
                    }
                } else {
                    // Second source, used only when ext is empty, is the intent's data Uri.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        ext = uri.getQueryParameter("push_payload_key");
                        if (!TextUtils.isEmpty(ext)) {
                            JSONObject extJson = new JSONObject(ext);
                            message = new CtripPushMessage("", "", extJson.optString("DeepLink"), "", "", "", jsonToMap(extJson));
                        } else { //处理 vivo
                            String board = uri.getQueryParameter("source");
                            // When the Uri names source=vivo, the link arrives as plain extras, so
                            // a JSON object is built from them.
                            if (board != null && "vivo".equalsIgnoreCase(board)) {
                                String jurl = intent.getStringExtra("jurl");
                                JSONObject extJson =  new JSONObject();
                                extJson.put("jurl", TextUtils.isEmpty(jurl) ? intent.getStringExtra("DeepLink") : jurl);
                                // JSONObject.put with a null value stores nothing, so a missing
                                // __xyz__ extra leaves that key out.
                                extJson.put("__xyz__", intent.getStringExtra("__xyz__"));

                                // The built object holds only jurl and __xyz__, so the deep link
                                // read here is empty; the link reaches callers through the jurl
                                // entry of the data map.
                                message = new CtripPushMessage("", "", extJson.optString("DeepLink"), "", "", "", jsonToMap(extJson));
                            }
                        }
                    } else{
                        // Third source, used when there is no data Uri: the push_payload_key extra
                        // first, then a bare DeepLink extra.
                        ext = intent.getStringExtra("push_payload_key");
                        if (!TextUtils.isEmpty(ext)) {
                            JSONObject extJson = new JSONObject(ext);
                            message = new CtripPushMessage("", "", extJson.optString("DeepLink"), "", "", "", jsonToMap(extJson));
                        } else {
                            if (intent.hasExtra("DeepLink")) {
                                String jurl = intent.getStringExtra("DeepLink");
                                JSONObject extJson = new JSONObject();
                                if (!TextUtils.isEmpty(jurl)) {
                                    extJson.put("jurl", jurl);
                                    extJson.put("__xyz__", intent.getStringExtra("__xyz__"));

                                    // jurl was just set from the DeepLink extra, so the message's
                                    // deep link equals that extra.
                                    message = new CtripPushMessage("", "", extJson.optString("jurl"), "", "", "", jsonToMap(extJson));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
        }
        // Null when no source matched, when the DeepLink extra was empty, or when parsing threw,
        // because the catch swallows every Throwable.
        return message;
    }

    private static Map<String, String> jsonToMap(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 25390, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so numbers and nested objects become their
            // string forms. An empty object yields an empty map.
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Notification Click trace
     * @param message
     */
    public static void tracePushAnalysis(CtripPushMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 25389, new Class[]{CtripPushMessage.class}).isSupported) {
            return;
        }
        if (message != null) {
            Map<String, Object> map = new HashMap<>();
            if (message.getData() != null) {
                // May store null when the data has no __xyz__ entry; the url is added either way.
                map.put("__xyz__", message.getData().get("__xyz__"));
            }
            map.put("url", message.getDeepLink());
            UBTHelper.traceUBT("o_push_notification_jump", map);
        }
    }

}
