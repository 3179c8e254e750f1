/*
 * Builds the small JSON payloads used as statistics parameters: two from values passed in
 * directly, and one for load timing from the "url" field of an incoming object. The load variant
 * pulls a hybrid id out of the url with a regex, passes it through
 * HybridMessage.getOriginalHybriId and wraps it as "hybridId". JSON put failures are printed and
 * the partly filled object is still returned.
 */
package com.lantalio.react.proxy;

import android.text.TextUtils;

import com.lantalio.react.bridge.loader.HybridMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticJsonFactory {
    private final static String REGEX = "packages/(.*)/";
    private static final Pattern pattern = Pattern.compile(REGEX);

    private static String getHybridIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = pattern.matcher(url);
        // The loop returns on the first match, so it acts as a single if.
        while (m.find()) {
            return m.group(1);
        }
        return null;
    }

    // 创建 b_bundle_request json 参数
    public static JSONObject generateBBundleRequestParam(String url, int statusCode, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("statusCode", statusCode);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 创建 BBundleAvailableTimeWithFrom json 参数
    public static JSONObject generateBBundleAvailableTimeWithFromParam(String hybridId, String bundleFrom, int size) {
        JSONObject json = new JSONObject();
        try {
            json.put("hybridId", hybridId);
            json.put("bundleFrom", bundleFrom);
            json.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject generateBLoadParam(JSONObject params) {
        String url = null;
        try {
            // A missing "url" key is printed and leaves url null, which leads to a null return
            // below.
            url = params.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String hybridId = getHybridIdFromUrl(url);
        // Callers get null, not an empty object, when no id is found.
        if (TextUtils.isEmpty(hybridId)) {
            return null;
        }
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        JSONObject json = new JSONObject();
        try {
            json.put("hybridId", hybridId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
