package com.elvalio.atom.debug.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;

/**
 * Stand-in for the debug module's Bus object "debug" (named in ctrip.common.bus.BusInit; the module is
 * not in the tree). QrScanActivity first offers every scanned text to "debug/handleQrResult": TRUE means
 * the debug tools took it. This build's debug module takes no codes, so it answers FALSE and the scanner
 * goes on to CTDevUrlTools (the developer tools' own codes) and the normal routes.
 */
public class DebugBusObject extends BusObject {

    public DebugBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... params) {
        return "debug/handleQrResult".equalsIgnoreCase(bizName) ? Boolean.FALSE : null;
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
