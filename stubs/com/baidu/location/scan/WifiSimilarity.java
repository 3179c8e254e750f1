// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.scan;

import android.net.wifi.ScanResult;

import com.baidu.location.collect.WifiScanList;

import java.util.HashSet;
import java.util.Set;

/** Wi-Fi scan bookkeeping of the SDK. */
public class WifiSimilarity {
    public final Object scanLock = new Object();

    /** Takes the latest scan results; the SDK's Wi-Fi reader is not in this build. */
    public void updateScanResults() {
    }

    /** Two scans are similar when the share of access points (BSSIDs) they have in common reaches the threshold. */
    public static boolean isSimilar(WifiScanList a, WifiScanList b, float threshold) {
        if (a == null || b == null || a.results == null || b.results == null) {
            return false;
        }
        Set<String> sa = new HashSet<>();
        for (ScanResult r : a.results) {
            if (r != null && r.BSSID != null) sa.add(r.BSSID);
        }
        Set<String> union = new HashSet<>(sa);
        int common = 0;
        for (ScanResult r : b.results) {
            if (r == null || r.BSSID == null) continue;
            if (sa.contains(r.BSSID)) common++;
            union.add(r.BSSID);
        }
        if (union.isEmpty()) {
            return false;
        }
        return (float) common / union.size() >= threshold;
    }

    /** Receives scan-finished broadcasts for a WifiSimilarity. */
    public static class ScanReceiver {
        public final WifiSimilarity similarity;

        public ScanReceiver(WifiSimilarity similarity) {
            this.similarity = similarity;
        }
    }
}
