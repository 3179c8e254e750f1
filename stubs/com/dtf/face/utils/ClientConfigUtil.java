// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.utils.ClientConfigUtil); called members only.
// The SDK reads these switches from the client config its server sends; without the SDK there is
// no such config, so each switch keeps the SDK's default.
package com.dtf.face.utils;

public class ClientConfigUtil {

    /** Whether face info is encoded and sent while collecting (off by default). */
    public static boolean e() {
        return false;
    }

    /** How many past face attributes are kept; 0 keeps no history. */
    public static int g() {
        return 0;
    }

    /** Whether the light probe releases the camera at once instead of taking a picture first. */
    public static boolean p() {
        return false;
    }
}
