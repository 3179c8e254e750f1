/*
 * Gathers built log events in a static JSON array and returns them as a single JSON string. All
 * three methods are synchronized on the class, so appends, clears and reads from different threads
 * do not interleave.
 */
package com.megvii.sdk.bo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkLogCollection {
    private static JSONArray jsonArray;
    public static String sdkLog = "";

    public static synchronized void buriedPoint(JSONObject obj) {
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Null events, such as suppressed repeats from InsertPoint, are dropped here, so callers
        // can pass builder results in directly.
        if (obj != null) {
            jsonArray.put(obj);
        }
    }

    public static synchronized void clear() {
        jsonArray = new JSONArray();
    }

    public static synchronized String getSdkLog() {
        if (jsonArray != null && jsonArray.length() > 0) {
            sdkLog = jsonArray.toString();
            return sdkLog;
        } else {
            // An empty or never-created array yields "[]". In that case sdkLog keeps its previous
            // value.
            return new JSONArray().toString();
        }
    }
}
