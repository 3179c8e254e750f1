package com.lantalio.pay.inner.utils;

import android.net.Uri;

import java.util.HashMap;

/**
 * Reads the parameters of the cashier's scheme urls; the parsing is that of the base IntentUtils.
 */
public class IntentUtils extends com.elvalio.base.util.IntentUtils {

    /** The decoded query parameters of the uri; empty for a null, opaque or query-less uri. */
    public static HashMap<String, String> splitParams2(Uri uri) {
        return splitParams1(uri);
    }
}
