/*
 * Compares dot-separated version strings numerically, segment by segment, counting missing or
 * unparsable segments as 0.
 */
package ctrip.business.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Utils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 比较版本号的大小 如：1.1.2.3,1.2
     * <p/>
     * 前者大则返回一个正数，后者大返回一个负数，相等则返回0
     */
    public static int compareVersion(String left, String right) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{left, right}, null, changeQuickRedirect, true, 42302, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Null or empty sorts below any non-empty version, and two empty ones are equal.
        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            return 0;
        } else if (TextUtils.isEmpty(left)) {
            return -1;
        } else if (TextUtils.isEmpty(right)) {
            return 1;
        }
        int res = 0;
        try {
            // split takes a regex, hence the escaped dot; "1..2" yields an empty middle segment,
            // which counts as 0.
            String[] leftValues = left.split("\\.");
            String[] rightValues = right.split("\\.");
            int maxIndex = Math.max(leftValues.length, rightValues.length);
            for (int i = 0; i < maxIndex; i++) {
                int leftVar = 0;
                if (i < leftValues.length) {
                    leftVar = stringParseInt(leftValues[i]);
                }
                int rightVar = 0;

                if (i < rightValues.length) {
                    rightVar = stringParseInt(rightValues[i]);
                }

                if (leftVar > rightVar) {
                    res = 1;
                    break;
                } else if (leftVar < rightVar) {
                    res = -1;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Empty segments, non-numeric ones such as "2b" and values beyond int range all give 0, with
     * the parse exception printed, so "1.beta" compares equal to "1.0".
     */
    private static int stringParseInt(String splitValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{splitValue}, null, changeQuickRedirect, true, 42303, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int data = 0;
        try {
            if (!TextUtils.isEmpty(splitValue)) {
                data = Integer.parseInt(splitValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


}
