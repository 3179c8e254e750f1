// Stand-in for an internal class of the Alipay SDK (com.alipay.sdk.internal.util, not in the served aar); called members only.
package com.alipay.sdk.internal.util;

/** String checks. */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
