// Stand-in for the Tencent YouTu liveness SDK (com.tencent.youtu.liveness.YTCommonInterface,
// obfuscated name kept), native and not served by any registry: called members only.
package com.tencent.youtu.liveness;

/** Entry points of the YouTu native liveness library. */
public class YTCommonInterface {

    /** Result code when the native library is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    /** Checks the liveness score data; the native check is not in this build. */
    public static int a(String scoreData, String extra) {
        return ERROR_NOT_AVAILABLE;
    }
}
