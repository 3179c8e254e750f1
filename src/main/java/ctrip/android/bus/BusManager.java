package ctrip.android.bus;

import android.content.Context;
import android.text.TextUtils;

/**
 * Static front of the installed {@link BusObjectProvider}, and the parsing of bus names
 * ("host/ACTION") and URLs into hosts.
 */
public class BusManager {
    private static BusObjectProvider provider;

    /** Told the bus object found for a host, or null. */
    public interface AsyncBusObjectCallback {
        void onFindBusObject(BusObject busObject);
    }

    public static void init(BusObjectProvider busObjectProvider) {
        provider = busObjectProvider;
    }

    public static boolean register(BusObject busObject) {
        return provider != null && provider.register(busObject);
    }

    public static BusObject findBusObject(String host) {
        return provider == null ? null : provider.findBusObject(host);
    }

    public static void asyncFindBusObject(Context context, String host, AsyncBusObjectCallback cb) {
        if (provider == null) {
            cb.onFindBusObject(null);
            return;
        }
        provider.asyncFindBusObject(context, host, cb);
    }

    public static void asyncFindBusObject(Context context, String host, boolean autoStartBundle, AsyncBusObjectCallback cb) {
        if (provider == null) {
            cb.onFindBusObject(null);
            return;
        }
        provider.asyncFindBusObject(context, host, autoStartBundle, cb);
    }

    /** The host of a bus name: "payment/hybridBusinessJob" gives "payment". */
    public static String parseBizNameHost(String bizName) {
        if (TextUtils.isEmpty(bizName)) {
            return "";
        }
        int slash = bizName.indexOf('/');
        return slash < 0 ? bizName : bizName.substring(0, slash);
    }

    /** The host of a URL: "ctrip://payment/pay?x=1" gives "payment". */
    public static String parseUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return rest.substring(0, end);
    }
}
