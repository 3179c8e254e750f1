/*
 * Detects URL opens that fail and the same URL being opened repeatedly in quick succession,
 * logging each case as an abnormal-behavior metric. Calls to onOpenUrlEvent are ignored until
 * start and after stop; accepted ones are posted to the monitor handler, where mEvents and
 * mLastEvent hold the current burst of quick repeats. A burst grows while each open matches the
 * previous URL within the configured interval and is reported once it reaches the configured
 * count. Any logged error sets a flag that getPageSummaryData returns once and then clears.
 */
package ctrip.business.performance;

import ctrip.business.performance.config.CTMonitorOpenUrlConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTMonitorOpenUrlModule implements CTMonitorModule, CTMonitorPageSummary {

    private final CTMonitorOpenUrlConfig mConfig;

    public CTMonitorOpenUrlModule(CTMonitorOpenUrlConfig config) {
        this.mConfig = config;
    }

    /**
     * Most recent accepted successful open, compared with the next one; null after a failure or a
     * reported burst, so the next open starts a new burst.
     */
    private volatile OpenUrlEvent mLastEvent = null;
    /**
     * Current burst of quick same-URL opens, only changed inside tasks posted to the monitor
     * handler.
     */
    private final List<OpenUrlEvent> mEvents = new ArrayList<>();
    private boolean enable = false;
    private boolean hasOpenUrlError = false;

    public void onOpenUrlEvent(long time, String url, boolean ret) {
        if (!enable) return;
        CTMonitorContext.getMonitorHandler().post(() -> {
            // White-listed URLs, matched exactly, bypass both the failure and the repeat checks.
            if (StringUtil.isNotEmpty(url) && mConfig.getWhiteList()
                    .contains(url)) {
                LogUtil.fmt("CTMonitor", "open-url: white list url=%s", url);
                return;
            }
            // A failed open is reported on its own and discards any burst in progress.
            if (!ret) {
                Map<String, String> tagMap = getLogMap();
                tagMap.put("url", url);
                tagMap.put("errorType", "open_failed");
                logData(tagMap);
                mEvents.clear();
                mLastEvent = null;
                return;
            }
            OpenUrlEvent event = new OpenUrlEvent();
            event.time = time;
            event.url = url;

            OpenUrlEvent lastEvent = mLastEvent;
            mLastEvent = event;
            if (lastEvent == null) {
                // 没有上一次事件时直接记录当前事件
                mEvents.add(event);
                return;
            }

            // A different URL, or a gap of at least the interval, ends the current burst; the
            // finished burst is checked against the count threshold before the new event starts a
            // fresh one.
            if (!isSameUrlQuickOpen(lastEvent, event)) {
                // 非短时间同链接快速打开，即上次触发的事件和当前是独立的两次打开
                // 直接上次事件进行一次判定
                reportData(url);
                // 清空 mEvents 数据，将这次点击记录重新放到 mEvents 放到这次连击数据中
                mEvents.clear();

                mEvents.add(event);
                return;
            }

            // 是短时间同链接快速打开，则将当前事件放到 mEvents
            mEvents.add(event);

            // 尝试上报数据，之后在判定是否是上报过的连击元素
            if (reportData(url)) {
                // Resetting after a report keeps the same burst from being reported again on every
                // later open; e.g. with count 3 and interval 1000 ms, opens at 0, 400 and 900 ms
                // report on the third, and the next open begins anew.
                mEvents.clear();
                mLastEvent = null;
            }
        });
    }

    /**
     * Reports open_repeat when the burst holds at least getCount events, attaching each event's
     * time in a JSON array; returns whether it reported.
     */
    private boolean reportData(String url) {
        int count = mEvents.size();
        int openThreshold = mConfig.getCount();
        if (count >= openThreshold) {
            Map<String, String> tagMap = getLogMap();
            tagMap.put("errorType", "open_repeat");
            tagMap.put("openCount", String.valueOf(count));
            tagMap.put("openThreshold", String.valueOf(openThreshold));
            tagMap.put("intervalThreshold", String.valueOf(mConfig.getInterval()));
            JSONArray jsonArray = new JSONArray();
            for (OpenUrlEvent e:mEvents) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("time", e.time);
                    jsonArray.put(jsonObject);
                } catch (JSONException ignore) {
                }
            }
            tagMap.put("details", jsonArray.toString());
            tagMap.put("url", url);
            logData(tagMap);
            return true;
        }
        return false;
    }

    /**
     * Compares only adjacent events, so a burst can last longer than the interval as long as each
     * gap is shorter.
     */
    private boolean isSameUrlQuickOpen(OpenUrlEvent e1, OpenUrlEvent e2) {
        return StringUtil.equals(e1.url, e2.url)
                && (e2.time - e1.time) < mConfig.getInterval();
    }

    @Override
    public void start() {
        this.enable = true;
    }

    @Override
    public void stop() {
        this.enable = false;
    }

    private Map<String, String> getLogMap () {
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("type", "open_url");
        return tagMap;
    }

    private void logData (Map<String, String> tagMap) {
        // Marks the page as having an open-url error for getPageSummaryData.
        hasOpenUrlError = true;
        tagMap.put("pageId", CTMonitorContext.getPageId());
        LogUtil.obj("CTMonitor", "open-url", tagMap);
        UBTLogUtil.logMetric("o_abnormal_behavior", 1.0, tagMap);
    }

    public static class OpenUrlEvent {
        public long time;
        public String url;
        public boolean ret;

        private OpenUrlEvent () {}
    }

    @Override
    public String getPageSummaryData() {
        // Returns null when no error was logged since the last call; otherwise returns
        // {"hasError":"1"} and clears the flag so each error is summarized once.
        if (!hasOpenUrlError) return null;
        JSONObject data = new JSONObject();
        try {
            data.put("hasError", hasOpenUrlError ? "1" : "0");
        } catch (JSONException ignore) {
        }
        hasOpenUrlError = false;
        return data.toString();
    }
}
