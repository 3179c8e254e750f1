/*
 * Supplies a bncode value taken from BaseSign.getToken and kept in a static field.
 */
package com.elvalio.base.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.sign.BaseSign;

public class CommonInfoUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String sBncode;

    /**
     * 获取bncode
     *
     * @return
     */
    public static String getBncode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4703, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Fetched only while the cache is null or empty, so an empty token is requested again on
        // the next call; a non-empty one is kept for the life of the process.
        if (TextUtils.isEmpty(sBncode)) {
            sBncode = BaseSign.getToken();

        }
        return sBncode;
    }

}
