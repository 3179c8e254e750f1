/*
 * Static helpers for an Android app: parsing a long with a fallback, turning a Bundle into JSON
 * text, merging one JSONObject into another, reading manifest meta-data, checking the running
 * package name, opening the dialer and Base64-encoding a file. Each method first hands its
 * arguments to PatchProxy.proxy with the shared changeQuickRedirect field. When the result is
 * marked isSupported, the method returns that result instead of running its own body. isJrApp and
 * isJdApp build on getPackageName, which takes its context from FoundationContextHolder.
 */
package com.elvalio.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * A collection of common utility methods
 */

public class CommonUtils {
    /**
     * Every method below passes this field to PatchProxy.proxy, and runs its own body whenever the
     * proxy reports the call as not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long parseLong(String value, long defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value, new Long(defaultValue)}, null, changeQuickRedirect, true, 4704,
                new Class[]{String.class, long.class});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }

        // Any exception counts as unparsable, including null input or a number outside the long
        // range: parseLong("42", 5) gives 42, while parseLong("12a", 5) prints the stack trace and
        // gives 5.
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String bundleToJson(Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 4705,
                new Class[]{Bundle.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        JSONObject jsonObject = new JSONObject();
        // A key whose put throws JSONException is dropped, and the loop goes on with the remaining
        // keys.
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignore) {
            }
        }
        return jsonObject.toString();
    }

    public static JSONObject combineJson(JSONObject inJson, JSONObject outJson){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inJson, outJson}, null, changeQuickRedirect, true, 4706,
                new Class[]{JSONObject.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }

        // Copies every key of outJson into inJson, overwriting equal keys and changing inJson
        // itself, which is also returned. optString stores each value as text, so inJson {"a":1}
        // with outJson {"a":2,"b":true} becomes {"a":"2","b":"true"}.
        Iterator<String> iter = outJson.keys();
        while(iter.hasNext()){
            String key = iter.next();
            String value = outJson.optString(key);
            try {
                inJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inJson;
    }

    public static String getMetaData(Context context, String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 4707,
                new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        ApplicationInfo info = context.getApplicationInfo();
        Bundle bundle = info.metaData;
        // The context's ApplicationInfo is tried first; if its meta-data bundle is null, empty or
        // lacks the key, the lookup falls through to the package manager.
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        try {
            // Asking with GET_META_DATA makes the package manager fill metaData; any failure on
            // this path, such as a null bundle, returns null, and getString also gives null for an
            // entry that is not a string.
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4708, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        Context ctx = FoundationContextHolder.getContext();
        return ctx.getPackageName();
    }

    /**
     * 判断当前是否为 com.ctrip.jr 包名
     *
     * @return true 为 com.ctrip.jr 包名，false 非该包名
     */
    public static boolean isJrApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4709, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // equals is called on the literal, so a null package name gives false instead of throwing.
        return "com.ctrip.jr".equals(getPackageName());
    }

    /**
     * 判断当前是否为 com.ctrip.jd 包名
     *
     * @return true 为 com.ctrip.jd 包名，false 非该包名
     */
    public static boolean isJdApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4710, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return "com.ctrip.jd".equals(getPackageName());
    }

    /**
     * 打开拨号界面并填入号码
     *
     * @param context    上下文
     * @param phoneNum 电话号码
     */
    public static void dialPhone(Context context, String phoneNum) {
        if (PatchProxy.proxy(new Object[]{context, phoneNum}, null, changeQuickRedirect, true, 4711,
                new Class[]{Context.class, String.class}).isSupported) {
            return;
        }

        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    public static String imageToBase64(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 4712,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String result = null;
        // Reads the whole file into memory whatever its type; a null read returns null without
        // encoding.
        byte[] data = FileUtil.readBinaryFromFile(path);
        if (data!=null){
            try{
                // NO_WRAP keeps the Base64 text free of line breaks; an encoding exception is
                // printed and null is returned.
                result = Base64.encodeToString(data, Base64.NO_WRAP);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

}
