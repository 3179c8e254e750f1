// Stand-in for the Tencent cloud face SDK (com.tencent.cloud.huiyansdkface.normal.tools.WLogger),
// not served by any registry: called members only.
package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

/** The face SDK's logger; writes to the Android log. */
public class WLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
