/*
 * Holds one Wi-Fi scan's results with its scan time and creation time, sorting the list in place
 * by descending signal level on construction. isSameAs compares two lists position by position, so
 * on sorted lists entries of equal rank are matched. isFresh and isRecent test creation and scan
 * time against a five-second window, and similarity is delegated to WifiSimilarity.
 */
package com.baidu.location.collect;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.baidu.location.scan.WifiSimilarity;

import java.util.List;

/**
 * Wifi扫描结果
*/
public class WifiScanList {
    public boolean isValid = false;
    public List<ScanResult> results = null;
    public long scanTime;
    public long createTime = 0L;
    public boolean isSorted = false;
    public String fingerprint = null;
    public String signature = null;

    public int getResultCount(){
        if (results == null){
           return 0;
        }

        return results.size();
    }

    public boolean isSameAs(WifiScanList scanList) {

        if (results == null || scanList== null || scanList.results == null) {
           return false;
        }

        // Only the shorter prefix is compared, so lists of 3 and 5 entries whose first 3 match
        // count as the same.
        int min = Math.min(results.size(), scanList.results.size());

        for (int i = 0; i < min; i++) {

            // A null entry here is skipped. An empty BSSID here means only the levels are compared
            // at that position.
            if (results.get(i) == null) {
                continue;
            }

            String bssid = results.get(i).BSSID;
            int rssi = results.get(i).level;
            String otherBssid = scanList.results.get(i).BSSID;
            int nrssi = scanList.results.get(i).level;

            if ((!TextUtils.isEmpty(bssid) && !bssid.equals(otherBssid)) || rssi != nrssi) {
               return false;
            }
        }

        return true;
    }

    public boolean isSimilarTo(WifiScanList scanList, float threshold) {
        return WifiSimilarity.isSimilar(scanList, this, threshold);
    }

    public WifiScanList(List<ScanResult> list, long time){
        scanTime = time;
        // The caller's list is stored as-is, so the sort below reorders that same list.
        results = list;
        createTime = System.currentTimeMillis();
        try {
            // An exception while sorting is printed, and the list is kept in whatever order it
            // reached.
            sortByLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 如果List的size等于0，最大索引值就是－1，这时直接返回
    private void sortByLevel() {
        if (getResultCount() < 1) {
            return;
        }

        int i, j;
        boolean haveSwapped = true;

        // Bubble sort that stops after a pass with no swap. Levels -70, -50, -60 become -50, -60,
        // -70 after one swapping pass and one clean pass. Pairs containing null are never swapped.
        for(i = results.size() - 1; i >= 1 && haveSwapped; --i) {
            haveSwapped = false;

            for(j = 0; j < i; ++j) {
                if (results.get(j) != null && results.get(j + 1) != null && results.get(j).level < results.get(j + 1).level) {
                    ScanResult tt = results.get(j + 1);
                    results.set(j + 1, results.get(j));
                    results.set(j, tt);
                    haveSwapped = true;
                }
            }
        }
    }

    /**
     * 该 ScanList 生成之后 5 秒内，返回 true ，认为 ScanList 新鲜。
     *
     * @return 是否新鲜
     */
    public boolean isFresh() {
        // The age must be strictly positive, so an age of 0 ms or a clock that moved backwards
        // counts as not fresh.
        return System.currentTimeMillis() - createTime > 0 && System.currentTimeMillis() - createTime < 5000;
    }

    /**
     * 扫描时间距当前时间5秒内，认为是最近的扫描
     *
     * @return 是否新扫描的
     */
    public boolean isRecent() {
        return System.currentTimeMillis() - scanTime > 0 && System.currentTimeMillis() - scanTime < 5000;
    }
}
