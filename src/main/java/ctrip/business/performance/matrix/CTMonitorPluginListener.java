/*
 * Turns Matrix trace reports about slow main-thread work and ANRs into CTMonitorBlockModel records
 * and hands them to CTMonitorBlockDataManager. onReportIssue picks the case from the issue's
 * "detail" field, and reportBlock or reportANR builds the model through buildBlockModel. Block
 * reports also log an event through AppStatusUtils. They are finished on a background thread after
 * a short delay, where they read and reset the shared PerformanceUtil.hasTouchBlock flag. ANR
 * reports share the anrLocalId and lastAnrTime fields, so signal ANRs close together carry the
 * same local id.
 */
package ctrip.business.performance.matrix;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.constants.Constants;

import ctrip.business.performance.CTMonitorContext;
import ctrip.business.performance.CTMonitorUtils;
import ctrip.business.performance.data.CTMonitorBlockDataManager;
import ctrip.business.performance.data.CTMonitorBlockModel;
import ctrip.business.performance.data.CTMonitorBlockToken;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CTMonitorPluginListener extends DefaultPluginListener {
    private static final long ONE_MINUTE = 60000L;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Groups ANR reports: a SIGNAL_ANR keeps the current id for up to one minute from when it was
     * created, while a custom ANR always starts a new one.
     */
    private String anrLocalId;
    private final CTMonitorBlockDataManager mDataManager;
    /**
     * Time the current anrLocalId was created, or -1 before the first ANR; volatile, so a write is
     * visible to later reads on other threads.
     */
    private volatile long lastAnrTime = -1;

    public CTMonitorPluginListener(Context context, CTMonitorBlockDataManager mDataManager) {
        super(context);
        this.mDataManager = mDataManager;
    }

    /**
     * Moves the active block token into the page info and clears it, so each token is attached to
     * one report only. buildBlockModel calls this only for type "block", which covers every
     * reportBlock call and no ANR.
     */
    private static void addToken(Map<String, Object> pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, null, changeQuickRedirect, true, 39443, new Class[]{Map.class}).isSupported) {
            return;
        }
        pageInfo.put("blockToken", CTMonitorBlockToken.getActiveToken());
        CTMonitorBlockToken.clear();
    }

    /**
     * Reads timing, memory and stack fields with opt getters, so missing keys become 0 or ""
     * instead of throwing. It fills two maps: ext holds the model's details, and ubtInfo is a flat
     * summary with formatted times and page meta info. type is the category ("block" or an ANR
     * type), and detail is the raw kind.
     */
    private static CTMonitorBlockModel buildBlockModel(JSONObject content, String type, String detail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content, type, detail}, null, changeQuickRedirect, true, 39442, new Class[]{JSONObject.class, String.class, String.class});
        if (result.isSupported) {
            return (CTMonitorBlockModel) result.result;
        }
        long time = content.optLong("time");
        long cost = content.optLong("cost");
        long mem = content.optLong("mem");
        long memFree = content.optLong("mem_free");
        String methodStack = content.optString("stack");
        String threadStack = content.optString("threadStack");
        String crashThreadStack = content.optString("usage");
        String stackKey = content.optString("cpu_app");
        String stackKey2 = getStackKey(content);
        // Matrix gives the end time and the duration, so the start is derived: time 10,000 and
        // cost 700 give 9,300.
        long startTime = time - cost;
        String pageId = CTMonitorContext.getPageId();
        boolean isAppOnForeground = CTMonitorContext.isAppOnForeground();
        String buildId = CTMonitorContext.getBuildId();
        String appId = CTMonitorContext.getAppId();
        String transactionId = PerformanceUtil.thransactionID;
        CTMonitorBlockModel cTMonitorBlockModel = new CTMonitorBlockModel();
        cTMonitorBlockModel.isForeground = isAppOnForeground;
        cTMonitorBlockModel.thransactionID = transactionId;
        cTMonitorBlockModel.timeStartMillis = startTime;
        cTMonitorBlockModel.timeEndMillis = time;
        cTMonitorBlockModel.blockTimeMillis = cost;
        // No separate thread time is read, so the wall-clock cost fills both fields.
        cTMonitorBlockModel.blockThreadTimeMillis = cost;
        cTMonitorBlockModel.stackTrace = threadStack;
        cTMonitorBlockModel.pageId = pageId;
        cTMonitorBlockModel.appId = appId;
        cTMonitorBlockModel.cpuRatio = stackKey;
        cTMonitorBlockModel.deviceInfo = CTMonitorUtils.generateDeviceInfo(CTMonitorContext.getApplication());
        cTMonitorBlockModel.ext = CTMonitorContext.createExtMap();
        cTMonitorBlockModel.ext.put("pageFlow", CTUserPageFlow.INSTANCE().getCurrentLaunchPageFlow());
        cTMonitorBlockModel.ext.put("type", type);
        cTMonitorBlockModel.ext.put("rawType", detail);
        cTMonitorBlockModel.ext.put("methodStack", methodStack);
        cTMonitorBlockModel.ext.put("methodStackKey", stackKey2);
        Map<String, String> convertCrashPageInfo = CTMonitorUtils.convertCrashPageInfo(CTUserPageFlow.INSTANCE().getCurrentPageFlowExtInfo());
        if (convertCrashPageInfo != null) {
            cTMonitorBlockModel.ext.put("crashPageInfo", convertCrashPageInfo);
        }
        HashMap hashMap = new HashMap();
        hashMap.put("rawType", detail);
        hashMap.put("methodStack", methodStack);
        hashMap.put("threadStack", threadStack);
        hashMap.put("pageId", pageId);
        hashMap.put("isForeground", Boolean.valueOf(isAppOnForeground));
        hashMap.put("cpuUsage", crashThreadStack);
        hashMap.put("cpuApp", stackKey);
        hashMap.put("memTotal", Long.valueOf(mem));
        hashMap.put("memFree", Long.valueOf(memFree));
        hashMap.put("stackKey", stackKey2);
        hashMap.put("buildId", buildId);
        hashMap.put("thransactionID", transactionId);
        hashMap.put("timeStartMillis", CTMonitorUtils.formatDate(startTime));
        hashMap.put("timeEndMillis", CTMonitorUtils.formatDate(time));
        hashMap.put("blockTimeMillis", Long.valueOf(cost));
        // Page meta entries are added last, so a meta key that matches one of the names above
        // replaces that entry.
        hashMap.putAll(CTMonitorContext.getPageMetaInfo());
        if ("block".equals(type)) {
            addToken(hashMap);
        }
        cTMonitorBlockModel.ubtInfo = hashMap;
        return cTMonitorBlockModel;
    }

    /**
     * Drops one trailing '|' from the stack key, so "a|b|" becomes "a|b"; an empty key, or one
     * without that ending, comes back unchanged.
     */
    private static String getStackKey(JSONObject content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 39444, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String stackKey = content.optString("stackKey");
        return (!StringUtil.isNotEmpty(stackKey) || !stackKey.endsWith("|")) ? stackKey : stackKey.substring(0, stackKey.length() - 1);
    }

    /**
     * type serves as both category and raw type. A fresh abnormalId goes into ext and is also
     * stored under app_status/anrAbnormalId in CTKVStorage. The boolean tells the data manager
     * whether the ANR came from the system signal.
     */
    private void reportANR(JSONObject content, String type) {
        if (PatchProxy.proxy(new Object[]{content, type}, this, changeQuickRedirect, false, 39441, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        CTMonitorBlockModel buildBlockModel = buildBlockModel(content, type, type);
        buildBlockModel.ext.put("anrLocalId", anrLocalId);
        String abnormalId = CTMonitorUtils.getAbnormalId();
        buildBlockModel.ext.put("abnormalId", abnormalId);
        CTKVStorage.getInstance().setString("app_status", "anrAbnormalId", abnormalId);
        this.mDataManager.reportAnr(buildBlockModel, "anr_system".equals(type));
    }

    private void reportBlock(JSONObject content, String type) {
        if (PatchProxy.proxy(new Object[]{content, type}, this, changeQuickRedirect, false, 39440, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        final CTMonitorBlockModel buildBlockModel = buildBlockModel(content, "block", type);
        // Blocks recorded while the page id is "sdk_enter_background" are dropped before any work
        // is queued.
        if ("sdk_enter_background".equals(buildBlockModel.pageId)) {
            return;
        }
        // The rest runs 200 ms later on a background thread, so a touch block flagged within that
        // delay is still counted. The flag is then reset, so it applies to this report only.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39445, new Class[0]).isSupported) {
                    return;
                }
                buildBlockModel.ext.put("touchBlock", Boolean.valueOf(PerformanceUtil.hasTouchBlock));
                buildBlockModel.ubtInfo.put("touchBlock", Boolean.valueOf(PerformanceUtil.hasTouchBlock));
                CTMonitorPluginListener.this.mDataManager.reportBlock(buildBlockModel, type);
                LogUtil.d("CTMonitor", "touch block: " + PerformanceUtil.hasTouchBlock);
                PerformanceUtil.hasTouchBlock = false;
            }
        }, 200L);
    }

    @Override // com.tencent.matrix.plugin.DefaultPluginListener, com.tencent.matrix.plugin.PluginListener
    public void onReportIssue(Issue issue) {
        JSONObject content;
        if (PatchProxy.proxy(new Object[]{issue}, this, changeQuickRedirect, false, 39439, new Class[]{Issue.class}).isSupported) {
            return;
        }
        // The parent's handling runs first and every issue is logged; only Trace_EvilMethod issues
        // that have content become reports.
        super.onReportIssue(issue);
        LogUtil.fmt("CTMonitorMatrix", "trip_main_thread_block: %s", issue);
        if ("Trace_EvilMethod".equals(issue.getTag()) && (content = issue.getContent()) != null) {
            String detail = content.optString("detail");
            // NORMAL, LAG_TOUCH and LAG_IDLE_HANDLER all become block reports, with raw type
            // "block", "touch" or "idle_handler". Each is also recorded as a block event with the
            // matching subType.
            if (Constants.Type.NORMAL.toString().equals(detail)) {
                reportBlock(content, "block");
                HashMap hashMap = new HashMap();
                hashMap.put("type", "block");
                hashMap.put("subType", "block");
                AppStatusUtils.addBlockEvent(hashMap);
                return;
            }
            if (Constants.Type.LAG_TOUCH.toString().equals(detail)) {
                reportBlock(content, "touch");
                HashMap hashMap2 = new HashMap();
                hashMap2.put("type", "block");
                hashMap2.put("subType", "matrix_touch");
                AppStatusUtils.addBlockEvent(hashMap2);
                return;
            }
            if (Constants.Type.LAG_IDLE_HANDLER.toString().equals(detail)) {
                reportBlock(content, "idle_handler");
                HashMap hashMap3 = new HashMap();
                hashMap3.put("type", "block");
                hashMap3.put("subType", "idle_handler");
                AppStatusUtils.addBlockEvent(hashMap3);
                return;
            }
            if (Constants.Type.SIGNAL_ANR.toString().equals(detail)) {
                long currentTimeMillis = System.currentTimeMillis();
                if (StringUtil.isNotEmpty(this.anrLocalId)) {
                    // Example: a signal ANR at 0 s creates id A; one at 30 s reuses A without
                    // moving lastAnrTime; one at 70 s is past the minute, so it gets id B and the
                    // time is set to 70 s.
                    if (currentTimeMillis - this.lastAnrTime > ONE_MINUTE) {
                        this.lastAnrTime = System.currentTimeMillis();
                        this.anrLocalId = UUID.randomUUID().toString();
                    }
                } else {
                    this.lastAnrTime = System.currentTimeMillis();
                    this.anrLocalId = UUID.randomUUID().toString();
                }
                reportANR(content, "anr_system");
                return;
            }
            // A custom ANR always starts a new group, and a signal ANR within a minute after it
            // reuses that id.
            if (Constants.Type.ANR.toString().equals(detail)) {
                this.lastAnrTime = System.currentTimeMillis();
                this.anrLocalId = UUID.randomUUID().toString();
                reportANR(content, "anr_custom");
            }
        }
    }
}
