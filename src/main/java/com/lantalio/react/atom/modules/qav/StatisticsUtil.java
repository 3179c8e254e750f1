/*
 * Sends usage records to a logging component that is found by reflection at run time, so this code
 * has no compile-time link to it. An offline resource load becomes a JSON record whose URL has its
 * query stripped, and it goes to that component's hybrid log method. invokeQAVLog sends a key and
 * its content under a fixed module name. Each reflective step catches Throwable and only prints
 * it, so a logging failure is never thrown back to the caller.
 */
package com.lantalio.react.atom.modules.qav;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.version.VersionUtils;
import com.lantalio.hy.res.HyResInitializer;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class StatisticsUtil {

    /**
     * Only offline loads are recorded. If the version check itself throws, the error is printed
     * and the record is still sent; only a check that returns false stops it.
     */
    public static void resourcesStatictics(String name, int version, String url, boolean isOffline) {
        try {
            if (!isAvaliable()) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (isOffline) {
            offLineStatics(name, version, url);
        }
    }

    private static void offLineStatics(String name, int version, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("hybridid", name == null ? "" : name);
            object.put("ver", version);
            object.put("url", clearUrlQuery(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record goes out tagged "qp" as the text "offline:" followed by the JSON.
        invokeQAV("qp", "offline:" + object.toString());
    }

    private static void onlineStatics(String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", clearUrlQuery(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeQAV("qp", "online:" + object.toString());
    }

    private static boolean isAvaliable() {
        // The installed version code of that component must be at least 8 for records to be sent.
        return VersionUtils.getAtomVersionCode("com.lantalio.qav") >= 8;
    }

    private static void invokeQAV(String TAG, String msg) {
        try {
            Class<?> qavlogClz = Class.forName("com.lantalio.qav.uelog.QAVLog");
            Method method1 = qavlogClz.getMethod("getInstance", Context.class);
            Object instance = method1.invoke(null, HyResInitializer.getContext());
            Method method = qavlogClz.getMethod("logForHybrid", new Class[] { String[].class });
            // logForHybrid takes one String[]. The array is built through java.lang.reflect.Array
            // and held as an Object, so Method.invoke passes it as that single argument instead of
            // spreading its two strings over invoke's varargs.
            Object values = Array.newInstance(String.class, 2);
            Array.set(values, 0, TAG);
            Array.set(values, 1, msg);
            method.invoke(instance, values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void invokeQAVLog(String key, String content) {
        try {
            invokeQAVLog("qrn", key, content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void invokeQAVLog(String module, String key, String content) {
        try {
            Class<?> qavlogClz = Class.forName("com.lantalio.qav.uelog.QAVLog");
            // public static QAVLog getInstance(Context context)

            Method method1 = qavlogClz.getMethod("getInstance", Context.class);
            Object instance = method1.invoke(null, HyResInitializer.getContext());

            Method method2 = qavlogClz.getMethod("log", String.class, String.class, String.class);
            // The call passes content before key, so the order differs from this method's own
            // parameters.
            method2.invoke(instance, module, content, key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String clearUrlQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();

        String fragment = uri.getFragment();
        if (fragment != null) {
            if (fragment.contains("?")) {
                String[] qArry = fragment.split("\\?");
                // A fragment that only ends in '?' splits into one piece, so it keeps that '?' and
                // is cut only at '&'.
                if (qArry != null && qArry.length > 1) {
                    fragment = qArry[0];
                }
            }

            if (fragment != null && fragment.contains("&")) {
                fragment = fragment.substring(0, fragment.indexOf("&"));
            }

            builder.fragment(fragment);
        }
        String newUrl = builder.build().toString();
        return newUrl;
    }
}
