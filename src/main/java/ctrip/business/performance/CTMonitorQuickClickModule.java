/*
 * Detects bursts of rapid repeated clicks on the same target and reports them as an
 * abnormal-behaviour metric. While enabled by start, each onClickEvent call is posted to the
 * monitor handler, which skips input fields and compares the click with the previous one by token
 * and time. Matching clicks form a run in mClickEvents, and reportData logs the run once it
 * reaches the configured click count, optionally uploading a window screenshot. A report sets
 * hasError, which getPageSummaryData returns once and then clears.
 */
package ctrip.business.performance;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.upload.CTCurrentWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.business.performance.config.CTMonitorQuickClickConfig;
import ctrip.foundation.FoundationContextHolder;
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

//检测重复点击
public class CTMonitorQuickClickModule implements CTMonitorModule, CTMonitorPageSummary {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One recorded click; token is what decides whether two clicks hit the same target, and extra
     * entries are copied into the report details.
     */
    public static class ClickEvent {
        public long time;
        public String token;
        public String xpath;
        public Map<String, String> extra;

        private ClickEvent() {
        }
    }

    private final CTMonitorQuickClickConfig mConfig;
    /**
     * Previous click, compared against the next one; null means the next click starts a new run.
     */
    private ClickEvent mLastClickEvent = null;
    /**
     * Current run of same-target quick clicks, oldest first; only touched inside tasks posted to
     * the monitor handler.
     */
    private final List<ClickEvent> mClickEvents = new ArrayList<>();
    private boolean enable = false;
    private boolean hasError = false;

    public CTMonitorQuickClickModule(CTMonitorQuickClickConfig config) {
        mConfig = config;
    }

    /**
     * A quick click needs an equal token and a gap strictly under the configured interval: with
     * interval 500, clicks at 1000 and 1400 match (400), at 1000 and 1500 they do not.
     */
    private boolean isSameViewQuickClick(ClickEvent lastEvent, ClickEvent currentEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lastEvent, currentEvent}, this, changeQuickRedirect, false, 39322, new Class[]{ClickEvent.class, ClickEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return StringUtil.equals(lastEvent.token, currentEvent.token) && currentEvent.time - lastEvent.time < mConfig.getClickInterval();
    }

    /**
     * Reports only when the run length reaches the configured count, e.g. count 3 with 3 events;
     * shorter runs return false without logging.
     */
    private boolean reportData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39323, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean checkHit = false;
        int clickSize = mClickEvents.size();
        int checkCount = mConfig.getClickCount();
        if (clickSize >= checkCount) {
            checkHit = true;
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("clickCount", String.valueOf(clickSize));
            customInfo.put("clickThreshold", String.valueOf(checkCount));
            customInfo.put("intervalThreshold", String.valueOf(mConfig.getClickInterval()));

            JSONArray array = new JSONArray();
            for (ClickEvent event : mClickEvents) {
                JSONObject detailObj = new JSONObject();
                try {
                    detailObj.put("time", event.time);
                    detailObj.put("token", event.token);
                    Map<String, String> extra = event.extra;
                    if (extra != null) {
                        for (Map.Entry<String, String> entries : extra.entrySet()) {
                            // Extra entries are put after time and token, so an extra key named
                            // "time" or "token" replaces that value.
                            detailObj.put(entries.getKey(), entries.getValue());
                        }
                    }
                    array.put(detailObj);
                } catch (JSONException e) { }
            }
            // The run's xpath is taken from its first click.
            customInfo.put("xpath", mClickEvents.get(0).xpath);
            customInfo.put("details", array.toString());
            customInfo.put("type", "quick_click");
            customInfo.put("pageId", CTMonitorContext.getPageId());
            if (mConfig.isEnableScreenShot()) {
                //上传图片
                String fileName = CTCurrentWindowImageManager.createFileNameWithTag("quick-click");
                CTUploadFileImageModel model = new CTUploadFileImageModel();
                model.filename = fileName;
                model.channel = "bbz_baseframework";
                CTCurrentWindowImageManager.uploadCurrentWindowImage(FoundationContextHolder.getCurrentActivity(), model, null);
                customInfo.put("screenShot", fileName);
            }
            // 监控
            UBTLogUtil.logMetric("o_abnormal_behavior", 1d, customInfo);
            // Makes the next getPageSummaryData call return a summary.
            hasError = true;
        }
        return checkHit;
    }

    @Override
    public String getPageSummaryData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39321, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null means no report since the last summary was read.
        if (!hasError) return null;
        JSONObject summary = new JSONObject();
        try {
            summary.put("hasError", hasError ? "1" : "0");
        } catch (JSONException e) { }
        // Cleared after reading so each report shows up in one summary only.
        hasError = false;
        return summary.toString();
    }

    @SuppressWarnings("unused")
    public void onClickEvent(final long time, final String token, final String xpath, final Map<String, String> extra) {
        // The enable check happens on the calling thread, so clicks while stopped are dropped
        // before posting.
        if (PatchProxy.proxy(new Object[]{new Long(time), token, xpath, extra}, this, changeQuickRedirect, false, 39320, new Class[]{Long.TYPE, String.class, String.class, Map.class}).isSupported || !enable) {
            return; // 是否启用监控
        }
        CTMonitorContext.getMonitorHandler().post(() -> {
            if (PatchProxy.proxy(new Object[]{xpath, new Long(time), token, extra}, this, changeQuickRedirect, false, 39324, new Class[]{String.class, Long.TYPE, String.class, Map.class}).isSupported) {
                return;
            }
            // 过滤Inputs
            if (xpath != null && xpath.contains("EditText")) {
                LogUtil.i("CTMonitor", "filter xpath: " + xpath);
                return;
            }

            ClickEvent thisEvent = new ClickEvent();
            thisEvent.time = time;
            thisEvent.token = token;
            thisEvent.xpath = xpath;
            thisEvent.extra = extra;

            ClickEvent lastEvent = mLastClickEvent;
            mLastClickEvent = thisEvent;
            //初始化
            if (lastEvent == null) {
                mClickEvents.add(thisEvent);
                return;
            }
            //点击事件一致的变量
            if (isSameViewQuickClick(lastEvent, thisEvent)) {
                mClickEvents.add(thisEvent);
                // After a report the run and last click are reset, so the next click begins a new
                // run instead of extending the reported one.
                if (reportData()) {
                    mClickEvents.clear();
                    mLastClickEvent = null;
                }
            } else {
                // A different target or a slow click ends the run: the old run is checked for a
                // report first, then this click starts the next run while staying as the last
                // click.
                reportData();
                mClickEvents.clear();
                mClickEvents.add(thisEvent);
            }
        });
    }

    @Override
    public void start() {
        enable = true;
    }

    @Override
    public void stop() {
        enable = false;
    }
}
