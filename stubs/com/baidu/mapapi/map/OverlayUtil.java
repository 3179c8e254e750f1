// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** Global overlay switches. */
public final class OverlayUtil {
    private static boolean overlayUpgrade = true;

    private OverlayUtil() {
    }

    public static void setOverlayUpgrade(boolean upgrade) {
        overlayUpgrade = upgrade;
    }

    public static boolean isOverlayUpgrade() {
        return overlayUpgrade;
    }
}
