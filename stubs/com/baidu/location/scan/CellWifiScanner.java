// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.scan;

/** The SDK's cell and Wi-Fi scanner: keeps the latest cell info (none without the SDK). */
public class CellWifiScanner {
    public final Object cellInfoLock = new Object();

    /** Re-reads the cell info; the SDK's telephony reader is not in this build. */
    public void updateCellInfo() {
    }

    /** Listens for cell info changes for a scanner. */
    public static class CellInfoListener {
        public final CellWifiScanner scanner;

        public CellInfoListener(CellWifiScanner scanner) {
            this.scanner = scanner;
        }
    }
}
