package com.lantalio.atom.share.weixin;

import android.text.TextUtils;

/**
 * Builds and reads the WeChat request transaction: "source_hybridId_time", where source is
 * wxFriend / wxTimeLine (or another action name). WXEntryActivity reads the source and the
 * hybrid id back from the response to log and broadcast the result.
 */
public class WXTransactionUtils {
    private static final String SEPARATOR = "_";

    public static String buildTransaction(String source, String hybridId) {
        return source + SEPARATOR + (hybridId == null ? "" : hybridId.replace(SEPARATOR, "-"))
                + SEPARATOR + System.currentTimeMillis();
    }

    /** The hybrid id part of a transaction, "" when absent. */
    public static String getHybridID(String transaction) {
        if (TextUtils.isEmpty(transaction)) {
            return "";
        }
        String[] parts = transaction.split(SEPARATOR);
        return parts.length >= 3 ? parts[1] : "";
    }
}
