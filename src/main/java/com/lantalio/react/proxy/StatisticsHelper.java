/*
 * Measures, per hybrid id, the wall-clock milliseconds between a start tag and an end tag and
 * reports them as "b_show_time" with cache, source and page details. A run is signStartTag (reset
 * the entry, record the start, register a background listener), optional setCacheStatue and
 * setBundleFrom, signEndTag (record the end, unregister), then writeLogAndClearCache, which
 * removes the entry and logs only when both times are set and no background transition occurred.
 * Every public method first maps the id through HybridMessage.getOriginalHybriId, so ids mapping
 * to the same original share one entry. The public methods are synchronized on the instance that
 * guards the HashMap.
 */
package com.lantalio.react.proxy;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.loader.HybridMessage;
import com.lantalio.react.utils.ForegroundUtil;

import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {
    /**
     * Shared instance; the constructor is public as well, and any separately built instance keeps
     * its own map.
     */
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    public static final String CACHE_NONE = "none";// 无缓存
    public static final String CACHE_PLATFORM = "onlyPL";// 只有平台包缓存
    public static final String CACHE_ALL = "all";// 有缓存

    public static final String BUNDLE_FROM_QP = "qp";// 来自qp
    public static final String BUNDLE_FROM_ONLINE = "online";// 来自网络

    /**
     * Entries by normalized hybrid id; a plain HashMap, accessed only inside the synchronized
     * methods.
     */
    private Map<String, Entry> map;

    public StatisticsHelper() {
        map = new HashMap<>();
    }

    /**
     * 业务 开始tag
     */
    public synchronized void signStartTag(String hybridId, String pageName) {
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        Entry entry = getEntry(hybridId);
        // Reusing an existing entry clears the previous run's times, cache type, source and
        // background flag before the new start is recorded.
        entry.restore();
        entry.startTime = System.currentTimeMillis();
        entry.pageName = pageName;
        entry.addBackGroundListener();
    }

    /**
     * 业务 缓存命中情况
     */
    public synchronized void setCacheStatue(String hybridId, String cacheType) {
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        Entry entry = map.get(hybridId);
        if (entry == null) {
            return;
        }
        // Annotations are ignored unless a start has been recorded for this run.
        if (!entry.isValidStartTime()) {
            return;
        }
        entry.cacheType = cacheType;
    }

    public synchronized void setBundleFrom(String hybridId, String bundleFrom) {
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        Entry entry = map.get(hybridId);
        if (entry == null) {
            return;
        }
        if (!entry.isValidStartTime()) {
            return;
        }
        entry.bundleFrom = bundleFrom;
    }

    /**
     * 业务 结束tag
     */
    public synchronized void signEndTag(String hybridId) {
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        Entry entry = map.get(hybridId);
        if (entry == null) {
            return;
        }
        // An end without a recorded start is ignored, leaving endTime at 0 so no log is written
        // later.
        if (!entry.isValidStartTime()) {
            return;
        }
        entry.endTime = System.currentTimeMillis();
        entry.removeBackGroundListener();
    }

    /**
     * 业务 计算开始结束tag之间的差值
     * 写到log里面
     */
    public synchronized void writeLogAndClearCache(String hybridId) {
        hybridId = HybridMessage.getOriginalHybriId(hybridId);
        // The entry is removed before the checks, so an incomplete or backgrounded run is
        // discarded, not kept for a later attempt.
        Entry entry = map.remove(hybridId);
        if (entry == null || !entry.isValidStartTime() || !entry.isValidEndTime() || entry.hasBeenBackGround()) {
            return;
        }
        StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        if (statisticsProxy == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hybridId", hybridId);
        jsonObject.put("cacheType", entry.cacheType);
        jsonObject.put("bundleFrom", entry.bundleFrom);
        jsonObject.put("pageName", entry.pageName);
        // For example, start 1_700_000 and end 1_700_450 give a time of 450 ms.
        jsonObject.put("time", entry.endTime - entry.startTime);
        statisticsProxy.invokeQAVLog("b_show_time", jsonObject.toJSONString());
    }

    /**
     * Creates and stores an empty entry when the id is unseen; only signStartTag uses it, so the
     * other methods never create entries.
     */
    private Entry getEntry(String hybridId) {
        Entry entry = map.get(hybridId);
        if (entry == null) {
            entry = new Entry();
            map.put(hybridId, entry);
        }
        return entry;
    }

    /**
     * One run's state; startTime and endTime of 0 mean not yet recorded.
     */
    private static class Entry {
        private long startTime;
        private long endTime;
        private String cacheType;
        private ForegroundUtil.Listener listener;
        private boolean hasBeenBackGround;
        private String pageName;
        private String bundleFrom;

        private Entry() {
            startTime = 0;
            endTime = 0;
            // Without a setCacheStatue call the reported cacheType is "none".
            cacheType = CACHE_NONE;
            pageName = "";
            bundleFrom = "";
            hasBeenBackGround = false;
            listener = new ForegroundUtil.Listener() {
                @Override
                public void onBecameForeground() {

                }

                @Override
                public void onBecameBackground() {
                    // Set only while the listener is registered, between signStartTag and
                    // signEndTag.
                    hasBeenBackGround = true;
                }
            };
        }

        public boolean isValidStartTime() {
            return startTime > 0;
        }

        public boolean isValidEndTime() {
            return endTime > 0;
        }

        public boolean hasBeenBackGround() {
            return hasBeenBackGround;
        }

        /**
         * pageName is not cleared here because signStartTag overwrites it right after.
         */
        public void restore() {
            startTime = 0;
            endTime = 0;
            cacheType = CACHE_NONE;
            bundleFrom = "";
            hasBeenBackGround = false;
        }

        public void addBackGroundListener() {
            ForegroundUtil.get().addListener(listener);
        }

        public void removeBackGroundListener() {
            ForegroundUtil.get().removeListener(listener);
        }
    }
}
