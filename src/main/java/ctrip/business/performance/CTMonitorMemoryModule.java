/*
 * Samples the app's Java and native heap usage on a fixed-period Timer once enabled, keeps a
 * bounded history of samples, and reports a memory warning when the most recent samples all cross
 * a configured threshold. Each tick builds a MemoryInfo, classifies it through getReportType,
 * updates the consecutive-rise counter and appends it to dataList; only a classified sample
 * triggers reportTrace. Low-memory and trim-memory flags come from an application
 * ComponentCallbacks2 registered in start and are carried into every sample until a report clears
 * them. After a report the history is emptied, so the threshold window has to refill before the
 * next one.
 */
package ctrip.business.performance;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.business.performance.util.FormatUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CTMonitorMemoryModule implements CTMonitorModule{

    private static final String TAG = "CTMonitorMemoryModule";
    private final CTMonitorMemoryConfig mConfig;
    /**
     * Sample history, oldest first, capped at getListMaxSize; created in start and touched only
     * from the timer task, so it stays null if start returned early.
     */
    private List<MemoryInfo> dataList;
    /**
     * Set by onLowMemory and copied into each sample and report; cleared only after a report.
     */
    private volatile boolean onLowMemory = false;
    /**
     * Number of consecutive ticks whose total used memory exceeded the previous tick's; reset to 0
     * on any non-increase but not by a report.
     */
    private volatile int currentRisingCount = 0;
    /**
     * Total used memory of the previous tick, starting at 0 so the first positive sample always
     * counts as a rise.
     */
    private volatile double lastMemory = 0.0;
    /**
     * 最近一次 onTrimMemory 回调的等级，上报后重置为 0
     */
    private volatile int trimMemoryStatus = 0;

    public CTMonitorMemoryModule(CTMonitorMemoryConfig mConfig) {
        this.mConfig = mConfig;
    }

    @Override
    public void start() {
        // When disabled nothing is scheduled or registered and dataList stays null.
        if (!mConfig.isEnabled()) {
            return;
        }
        // Presized to the cap; the list briefly holds one extra element on each tick before the
        // oldest is dropped.
        this.dataList = new ArrayList<>(mConfig.getListMaxSize());
        initLowMemoryMonitor();
        // The first check runs immediately, then every getCheckedTimeInterval milliseconds on the
        // Timer's own background thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
                // An empty page id is used when no page info is available.
                final String page = (pageInfo != null && pageInfo.size() > 0) ? pageInfo.get("page") : "";
                // Java heap usage ratio, e.g. 100 MB used of a 256 MB max gives 0.390625, rounded
                // below to 0.391; a non-positive ratio is left unrounded.
                double height = DeviceUtil.getUsedJavaHeapMem() * 1.0f / Runtime.getRuntime().maxMemory();
                if (height > 0) {
                    BigDecimal f1 = new BigDecimal(height);
                    //保留3位小数，使用四舍五入
                    height = f1.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                // Runtime and Debug report these in bytes; FormatUtils converts each before it is
                // stored.
                long javaHeapMem = DeviceUtil.getUsedJavaHeapMem();
                long javaHeapMemAvailable = Runtime.getRuntime().maxMemory();
                long nativeHeapMem = Debug.getNativeHeapAllocatedSize();
                long nativeHeapMemAvailable = Debug.getNativeHeapSize();

                MemoryInfo memoryInfo = new MemoryInfo();
                memoryInfo.setPageId(page);
                memoryInfo.setJavaUsedRate(height);
                memoryInfo.setJavaUsedMemory(FormatUtils.formatMemorySize(javaHeapMem));
                memoryInfo.setJavaMaxMemory(FormatUtils.formatMemorySize(javaHeapMemAvailable));
                memoryInfo.setNativeUsedMemory(FormatUtils.formatMemorySize(nativeHeapMem));
                memoryInfo.setNativeTotalMemory(FormatUtils.formatMemorySize(nativeHeapMemAvailable));
                // Total is Java used plus native allocated, summed from the raw values before
                // formatting.
                memoryInfo.setAllUsedMemory(FormatUtils.formatMemorySize(javaHeapMem + nativeHeapMem));
                // The type must be set before the sample is stored, because reportTrace only fires
                // for a sample with a non-empty type and mayNeedReport checks the type of every
                // sample in its window.
                memoryInfo.setType(getReportType(memoryInfo));
                memoryInfo.setOnLowMemory(onLowMemory);
                memoryInfo.setTrimMemoryStatus(trimMemoryStatus);
                double allUsedMemory = memoryInfo.allUsedMemory;
                // Rise counter example: totals 200, 210, 205 on successive ticks give counts 1, 2,
                // then 0.
                if (allUsedMemory > lastMemory) {
                    currentRisingCount++;
                } else {
                    currentRisingCount = 0;
                }
                lastMemory = allUsedMemory;
                dataList.add(memoryInfo);
                int size = dataList.size();
                // Drops the oldest sample so the history never exceeds getListMaxSize after this
                // step.
                if (size > mConfig.getListMaxSize()) {
                    dataList.remove(0);
                }

                LogUtil.d(TAG, "memoryInfo : " + memoryInfo);

                // Reporting is attempted only when this sample crossed a threshold; reportTrace
                // then checks the earlier samples.
                if (StringUtil.isNotEmpty(memoryInfo.type)) {
                    reportTrace();
                }
            }
        }, 0, mConfig.getCheckedTimeInterval());
    }

    @Override
    public void stop() {

    }

    private void initLowMemoryMonitor() {
        // The callbacks are delivered on the main thread and only set volatile fields that the
        // timer thread reads on its next tick.
        FoundationContextHolder.getApplication().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                LogUtil.d(TAG, "memoryInfo : onLowMemory");
                onLowMemory = true;
            }

            @Override
            public void onTrimMemory(int level) {
                LogUtil.d(TAG, "memoryInfo : onTrimMemory" + level);
                // Only the latest trim level is kept; it overwrites any earlier one until a report
                // resets it to 0.
                trimMemoryStatus = level;
            }
        });
    }

    /**
     * Classifies a sample by the first threshold it reaches, in the order total, Java rate,
     * native; an empty string, returned when none is reached or info is null, marks the sample as
     * normal.
     */
    private String getReportType(MemoryInfo info) {
        if (info == null) {
            return "";
        }
        double allUsedMemory = info.allUsedMemory;
        double nativeUsedMemory = info.nativeUsedMemory;
        if (allUsedMemory >= mConfig.getTotalUsed()) {
            return "All";
        }
        else if (info.javaUsedRate >= mConfig.getJavaRate()) {
            return "Java";
        }
        else if (nativeUsedMemory >= mConfig.getNativeUsed()) {
            return "Native";
        }
        return "";
    }

    /**
     * True only when each of the last getReportThreshold samples has a type; e.g. with threshold 3
     * and types Java, empty, All, Native the window is empty, All, Native and the result is false.
     * The list must hold at least that many samples, or subList throws.
     */
    private boolean mayNeedReport() {
        int size = dataList.size();
        List<MemoryInfo> memoryInfoList = dataList.subList(size - mConfig.getReportThreshold(), size);
        for (int i = 0; i < memoryInfoList.size(); i++) {
            MemoryInfo info = memoryInfoList.get(i);
            if (info == null || StringUtil.isEmpty(info.type)) {
                return false;
            }
        }
        return true;
    }

    private void reportTrace() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Ensures the subList start index in mayNeedReport is not negative.
        if (dataList.size() < mConfig.getReportThreshold()) {
            return;
        }
        int size = dataList.size();

        if (mayNeedReport()) {
            Map<String, Object> tagMap = new HashMap<>();
            tagMap.put("javaMaxMemory", FormatUtils.formatMemorySize(Runtime.getRuntime().maxMemory()));
            // Only the newest getReportSize samples are serialized; e.g. 10 samples with report
            // size 5 send the last five.
            if (size > mConfig.getReportSize()) {
                tagMap.put("memoryList", new Gson().toJson(dataList.subList(size - mConfig.getReportSize(), size)));
            } else {
                tagMap.put("memoryList", new Gson().toJson(dataList));
            }
            tagMap.put("configInfo", new Gson().toJson(mConfig));
            tagMap.put("onLowMemory", onLowMemory ? "1" : "0");
            tagMap.put("trimMemoryStatus", trimMemoryStatus);
            tagMap.put("thransactionID", PerformanceUtil.thransactionID);
            tagMap.put("pageId", CTMonitorContext.getPageId());
            tagMap.putAll(CTMonitorContext.getPageMetaInfo());
            tagMap.put("currentRisingCount", currentRisingCount);
            // memoryRising is 1 when the total has risen on at least getRisesNums consecutive
            // ticks.
            tagMap.put("memoryRising", currentRisingCount >= mConfig.getRisesNums() ? "1" : "0");
            UBTLogUtil.logMetric("o_performance_memory_report", 1, tagMap);
            reportEvent("event_mem_warning", tagMap);
            // Clearing the history means at least getReportThreshold new flagged samples are
            // needed before the next report; the low-memory and trim flags restart from their
            // defaults, while currentRisingCount carries over.
            dataList.clear();
            onLowMemory = false;
            trimMemoryStatus = 0;
            LogUtil.d(TAG, "memoryInfo : tagMap" + tagMap);
        }
    }

    /**
     * Passes the same tag map to every registered listener in order; nothing is sent when the
     * listener list is null.
     */
    private void reportEvent(String event, Map<String, Object> eventDetail) {
        List<CTMonitorEventListener> eventListeners = CTMonitorContext.getEventListeners();
        if (eventListeners == null) return;
        for (CTMonitorEventListener listener : eventListeners) {
            listener.onEvent(event, eventDetail);
        }
    }

    /**
     * One sample, serialized by Gson into memoryList; the outer class creates it through the
     * private constructor and reads allUsedMemory, javaUsedRate, nativeUsedMemory and type
     * directly.
     */
    @ProguardKeep
    public static class MemoryInfo {
        private String pageId;
        private double javaUsedMemory;
        private double javaMaxMemory;
        /**
         * Java used over max, rounded to three decimals.
         */
        private double javaUsedRate;
        private double nativeUsedMemory;
        private double nativeTotalMemory;
        /**
         * Java used plus native allocated; compared against getTotalUsed and against the previous
         * tick's total.
         */
        private double allUsedMemory;
        /**
         * Label from getReportType: All, Java, Native or empty.
         */
        private String type;
        private boolean onLowMemory;
        /**
         * Trim level current when the sample was taken, 0 if none arrived since the last report.
         */
        private int trimMemoryStatus;

        private MemoryInfo() {
        }

        public String getPageId() {
            return pageId;
        }

        public void setAllUsedMemory(double allUsedMemory) {
            this.allUsedMemory = allUsedMemory;
        }

        public void setJavaMaxMemory(double javaMaxMemory) {
            this.javaMaxMemory = javaMaxMemory;
        }

        public void setJavaUsedMemory(double javaUsedMemory) {
            this.javaUsedMemory = javaUsedMemory;
        }

        public void setJavaUsedRate(double javaUsedRate) {
            this.javaUsedRate = javaUsedRate;
        }

        public void setNativeTotalMemory(double nativeTotalMemory) {
            this.nativeTotalMemory = nativeTotalMemory;
        }

        public void setNativeUsedMemory(double nativeUsedMemory) {
            this.nativeUsedMemory = nativeUsedMemory;
        }

        public void setOnLowMemory(boolean onLowMemory) {
            this.onLowMemory = onLowMemory;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setTrimMemoryStatus(int trimMemoryStatus) {
            this.trimMemoryStatus = trimMemoryStatus;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Used by the debug log in the timer task.
            return "MemoryInfo{" +
                    "pageId='" + pageId + '\'' +
                    ", javaUsedMemory=" + javaUsedMemory +
                    ", javaMaxMemory=" + javaMaxMemory +
                    ", javaUsedRate=" + javaUsedRate +
                    ", nativeUsedMemory=" + nativeUsedMemory +
                    ", nativeTotalMemory=" + nativeTotalMemory +
                    ", allUsedMemory=" + allUsedMemory +
                    ", type='" + type + '\'' +
                    ", onLowMemory=" + onLowMemory +
                    ", trimMemoryStatus=" + trimMemoryStatus +
                    '}';
        }
    }
}
