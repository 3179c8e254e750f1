package com.elvalio.atom.debug.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusObject;
import ctrip.android.devtools.activity.DevToolsActivity;
import ctrip.android.devtools.crn.DebugDetailURLConfigActivity;

/**
 * Bus module "debug" (named in ctrip.common.bus.BusInit). QrScanActivity first offers every scanned
 * text to "debug/handleQrResult": a TRUE answer means the debug tools took it and the scanner keeps
 * scanning; FALSE lets the scanner go on to CTDevUrlTools and the normal routes.
 * Debug codes open the developer tools pages: "devtools://home" the tools page (DevToolsActivity),
 * "devtools://rnconfig" the React Native debug server page (DebugDetailURLConfigActivity). They are taken
 * only where debug views may show (Env.canShowDebugViewForProductEnv); other codes, such as
 * "devtools://scanCode", stay with CTDevUrlTools.
 */
public class DebugBusObject extends BusObject {

    public DebugBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... params) {
        if ("debug/handleQrResult".equalsIgnoreCase(bizName)) {
            return handleQrResult(context, params != null && params.length > 0 ? params[0] : null);
        }
        return null;
    }

    private static Boolean handleQrResult(Context context, Object result) {
        if (!(result instanceof String) || !((String) result).startsWith("devtools://")
                || !Env.canShowDebugViewForProductEnv()) {
            return Boolean.FALSE;
        }
        String page = Uri.parse((String) result).getHost();
        Class<?> pageClass = "home".equalsIgnoreCase(page) ? DevToolsActivity.class
                : "rnconfig".equalsIgnoreCase(page) ? DebugDetailURLConfigActivity.class : null;
        if (pageClass == null || context == null) {
            return Boolean.FALSE;
        }
        Intent intent = new Intent(context, pageClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return Boolean.TRUE;
    }

    @Override
    public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
