// Stand-in for the Baidu Map SDK (com.baidu.mapsdkplatform, not served by any registry); called members only.
package com.baidu.mapsdkplatform.comapi.util;

/** Device id (cuid) of the map SDK. The SDK is not in this build, so there is none. */
public class SyncSysInfo {
    public static String getCid() {
        return null;
    }
}
