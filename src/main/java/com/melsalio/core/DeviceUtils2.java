package com.melsalio.core;

import android.content.Context;

import org.json.JSONObject;

/** Device description as the JSON text sent in requests and deltas. */
public class DeviceUtils2 {
    public static String getDeviceInfo(Context context) {
        return new JSONObject(new DeviceInfo(context).buildInfo(null)).toString();
    }
}
