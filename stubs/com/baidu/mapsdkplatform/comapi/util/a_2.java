// Stand-in for the Baidu Map SDK (com.baidu.mapsdkplatform, not served by any registry); called members only.
package com.baidu.mapsdkplatform.comapi.util;

import android.content.Context;

/** Key-sign helper of the map SDK; its algorithm is the SDK's own and is not rebuilt. */
public class a_2 {
    public static String a(Context context) {
        throw new UnsupportedOperationException("Baidu map SDK is not part of this build");
    }
}
