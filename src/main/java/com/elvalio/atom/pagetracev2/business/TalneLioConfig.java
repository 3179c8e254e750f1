/*
 * Holds the shared context and parameter set for the trace components in static fields, filled by
 * init and read by the static getters. getParams falls back to defaults, getTraceUrl picks the
 * upload endpoint from the params or from a built-in debug or release URL, and isInitialized
 * reports whether both values are set.
 */
package com.elvalio.atom.pagetracev2.business;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.api.DefaultCommParams;
import com.elvalio.atom.pagetracev2.api.ITalneLioParams;

import app.torremex.TraceInitChecker;

/**
 * config 各组件公用 config
 */

public final class TalneLioConfig {
    private static volatile TalneLioConfig instance;
    private static Context context;
    private static ITalneLioParams params;

    public static Context getContext() {
        return context;
    }

    public static ITalneLioParams getParams() {
        // This fallback is stored, so after any call before init, params is non-null and
        // isInitialized then depends on context alone.
        if (params == null) {
            // 默认初始化，这部分配置均为默认配置
            params = new DefaultCommParams(null);
        }
        return params;
    }


    /**
     * 返回pageTrace的url
     *
     * @return a url
     */
    public static String getTraceUrl() {
        if (TextUtils.isEmpty(getParams().getServiceUrl())) {
            return isDebugMode() ? "http://talnelio.test.example/pt/batchTrace.do" : "https://talnelio.example/pt/batchTrace.do";
        }
        return getParams().getServiceUrl();
    }

    public static boolean isInitialized() {
        return context != null && params != null;
    }


    private TalneLioConfig() {
    }

    public static void init(Context context, ITalneLioParams params) {
        if (instance == null) {
            synchronized (TalneLioConfig.class) {
                if (instance == null) {
                    instance = new TalneLioConfig();
                }
            }
        }
        // Every call reaches doInit, so a later init replaces both context and params; the
        // instance exists only to host doInit.
        instance.doInit(context, params);
    }


    private void doInit(Context context, ITalneLioParams config) {
        TraceInitChecker.checkApplicationContext(context);
        if (config == null) {
            config = new DefaultCommParams(context);
        }
        // Only the application context is kept, so an Activity passed in is not retained; a null
        // context cannot get past this line without a NullPointerException.
        TalneLioConfig.context = context.getApplicationContext();
        TalneLioConfig.params = config;
    }

    public static boolean isAppBackground() {
        return PageWatcher.isBackground();
    }

    public static boolean isDebugMode() {
        return getParams().isDebug();
    }
}
