// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi;

/** Log switches of the SDK. */
public class OpenLogUtil {
    private static boolean nativeLogAnalysisEnable;

    public static void setNativeLogAnalysisEnable(boolean enable) {
        nativeLogAnalysisEnable = enable;
    }
}
