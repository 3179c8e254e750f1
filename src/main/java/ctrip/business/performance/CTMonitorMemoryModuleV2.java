/*
 * Samples Java heap and native heap usage on a fixed timer, keeps a bounded history of samples,
 * and logs "o_mem_warning" metrics when the most recent window of samples shows fast growth or
 * high usage. Each UBT page view takes a fresh snapshot and compares it with the snapshot from the
 * previous page view. That comparison can report a large per-page memory delta, and it also
 * rebuilds the page summary that getPageSummaryData returns as JSON. The timer thread, the
 * page-view listener and the low-memory callback share the volatile counters and peaks, which are
 * reset each time a page summary is built. Nothing runs until start is called with an enabled
 * config.
 */
package ctrip.business.performance;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.performance.config.CTMonitorMemoryConfigV2;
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
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存2.0 - 版本
 */
public class CTMonitorMemoryModuleV2 implements CTMonitorModule, CTMonitorPageSummary {
    private static final String TAG = "CTMonitorMemoryModuleV2";
    /**
     * Hook read by every PatchProxy.proxy call in this class; when the proxy reports a call as
     * supported, the method returns the proxy result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final CTMonitorMemoryConfigV2 mConfig;
    /**
     * Rolling history of timer samples, null until start creates it; once its size exceeds
     * getListMaxSize the oldest sample is dropped, so it holds at most that many entries between
     * ticks.
     */
    private List<MemoryInfo> dataList;
    /**
     * Snapshot taken at the latest page view, which is not the previous timer sample; it starts as
     * an empty MemoryInfo, so the first page view compares against zero usage.
     */
    private volatile MemoryInfo lastMemoryInfo;
    private volatile MemoryInfo lastPageRefMemoryInfo;
    /**
     * Per-page sequence numbers for oom, rapid growth and high memory reports; the page-view
     * listener resets each to 1, and each is incremented after its own kind of report.
     */
    private volatile int page_index_oom = 1;
    private volatile int page_index_growth = 1;
    private volatile int page_index_high = 1;
    /**
     * Page id read at the last page view; while it is empty, the same-page checks treat every
     * sample as belonging to the current page.
     */
    private volatile String currentPageId = "";
    private volatile int current_page_index_speed = 0;  //页面速度异常标记次数
    private volatile int current_page_index_large_memory = 0;  //大内存波动标记
    private volatile int low_memory_count = 0;    //系统开启onLowMemory，标记次数
    private Map<String, Object> pageMemoryInfo = new ConcurrentHashMap<>();  //获取页面的摘要信息
    /**
     * Peak usage since the last page summary, in FormatUtils.formatMemorySize units; the timer
     * raises both values together, and a new summary re-seeds them with current usage.
     */
    private volatile double maxJavaMemory = 0;
    private volatile double maxNativeMemory = 0;

    /**
     * Both reference snapshots start as empty objects, so the page comparisons never receive null
     * from these fields.
     */
    public CTMonitorMemoryModuleV2(CTMonitorMemoryConfigV2 config) {
        this.mConfig = config;
        this.lastMemoryInfo = new MemoryInfo();
        this.lastPageRefMemoryInfo = new MemoryInfo();
    }

    /**
     * Builds one sample from the UBT page id, the Java heap and the native heap; the increment
     * fields stay 0 until the timer fills them in.
     */
    private MemoryInfo getCurrentMemoryInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39299, new Class[0]);
        if (proxyResult.isSupported) {
            return (MemoryInfo) proxyResult.result;
        }

        // The page id stays the empty string when UBT returns no page info or an empty map.
        Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
        String pageId = "";
        if (pageInfo != null && pageInfo.size() > 0) {
            pageId = pageInfo.get("page");
        }

        //可使用java内存百分比
        final float j = (float) DeviceUtil.getUsedJavaHeapMem() * 1.0f / (float) Runtime.getRuntime().maxMemory();
        // The ratio is rounded half up to three decimals only when it is positive; for example,
        // 0.12345 becomes 0.123.
        double jPercent = j;
        if (jPercent > 0) {
            jPercent = new BigDecimal(j).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        // Used heap is read a second time here, so it can differ slightly from the value that fed
        // the ratio above.
        long javaUsedMemory = DeviceUtil.getUsedJavaHeapMem();
        long javaMaxMemory = Runtime.getRuntime().maxMemory();

        // Allocated size is what is actually in use; heap size is the native heap's current total,
        // reported as nativeTotalMemory.
        long nativeUsedMemory = Debug.getNativeHeapAllocatedSize();
        long nativeTotalMemory = Debug.getNativeHeapSize();

        MemoryInfo memoryInfo = new MemoryInfo();
        memoryInfo.setPageId(pageId);
        memoryInfo.setJavaUsedRate(jPercent);
        memoryInfo.setJavaUsedMemory(FormatUtils.formatMemorySize(javaUsedMemory));
        memoryInfo.setJavaMaxMemory(FormatUtils.formatMemorySize(javaMaxMemory));
        memoryInfo.setNativeUsedMemory(FormatUtils.formatMemorySize(nativeUsedMemory));
        memoryInfo.setNativeTotalMemory(FormatUtils.formatMemorySize(nativeTotalMemory));
        // The raw byte counts are added before formatting, so allUsedMemory is one formatted sum
        // rather than the sum of two formatted values.
        memoryInfo.setAllUsedMemory(FormatUtils.formatMemorySize(javaUsedMemory + nativeUsedMemory));

        return memoryInfo;
    }

    /**
     * Only onLowMemory does work: it bumps low_memory_count, which the page summary reports and
     * then resets to 0.
     */
    private void initLowMemoryMonitor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39297, new Class[0]).isSupported) {
            return;
        }
        FoundationContextHolder.getApplication().registerComponentCallbacks(new ComponentCallbacks2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTrimMemory(int level) {
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39311, new Class[0]).isSupported) {
                    return;
                }

                low_memory_count++;
            }
        });
    }

    /**
     * Common keys for warning metrics; page meta entries are added last, so a meta key named
     * "pageId" would replace the value set above.
     */
    private HashMap<String, Object> genCommonPageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39295, new Class[0]);
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }

        HashMap<String, Object> common = new HashMap<>();
        common.put("thransactionID", PerformanceUtil.thransactionID);
        common.put("pageId", CTMonitorContext.getPageId());
        common.putAll(CTMonitorContext.getPageMetaInfo());
        return common;
    }

    /**
     * Looks at the last getReportThreshold samples and may log a rapid-growth warning, then Java
     * and native high-usage warnings, each as a separate metric.
     */
    private void reportTrace() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39300, new Class[0]).isSupported) {
            return;
        }

        // There is nothing to evaluate when start has not run yet or no tick has completed.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        //阀值，采集数量不足时不检测
        if (dataList.size() < mConfig.getReportThreshold()) {
            return;
        }

        int length = dataList.size();

        length = dataList.size();
        // A view of the newest samples; for example, with 30 samples and a threshold of 10, it
        // covers indices 20 to 29.
        List<MemoryInfo> realDataList = dataList.subList(length - mConfig.getReportThreshold(), length);

        // Java growth uses javaUsedRate, a fraction of max heap, while native checks use
        // nativeUsedMemory, an absolute size; the two thresholds are in different units.
        double sumJ = 0, sumC = 0, sumNativeUsed = 0, sumJavaUsed = 0;

        //取最近若干项监控数据的累计内存增量
        boolean increaseC = true, increaseJ = true;
        for (MemoryInfo memoryInfo : realDataList) {
            sumJ += memoryInfo.javaIncTotal;
            sumC += memoryInfo.nativeIncTotal;
            sumJavaUsed += memoryInfo.javaUsedRate;
            sumNativeUsed += memoryInfo.nativeUsedMemory;

            // A single shrinking step in the window clears the matching flag, so increaseC and
            // increaseJ stay true only when no sample dropped.
            if (memoryInfo.nativeIncTotal < 0) {
                increaseC = false;
            }

            if (memoryInfo.javaIncTotal < 0) {
                increaseJ = false;
            }
        }

        //页面内存Debug
        addPageMemoryUsageExceptionListIfNeed(realDataList);

        //每秒增长速度
        double jSpeed = FormatUtils.formatDouble(sumJ / ((mConfig.getReportThreshold() * mConfig.getCheckedTimeInterval()) / 1000));
        double cSpeed = FormatUtils.formatDouble(sumC / ((mConfig.getReportThreshold() * mConfig.getCheckedTimeInterval()) / 1000));

        //java 迅速增长
        boolean isJavaBigSpeedGrowth = (sumJavaUsed >= mConfig.getJavaStartRapidGrowthThreshold() * mConfig.getReportThreshold()
                && jSpeed >= mConfig.getJavaRapidGrowthThreshold());

        //native 迅速增长
        boolean isNativeBigSpeedGrowth = (sumNativeUsed >= mConfig.getNativeStartRapidGrowthThreshold() * mConfig.getReportThreshold()
                && cSpeed >= mConfig.getNativeRapidGrowthThreshold());

        // Comparing a sum with threshold times count is the same as comparing the average; with 10
        // samples and a start threshold of 0.6, sumJavaUsed must reach 6.0, an average usage rate
        // of 60%.
        if (isJavaBigSpeedGrowth || isNativeBigSpeedGrowth) {  //增长速度过快
            HashMap<String, Object> common = new HashMap<>();
            common.putAll(genCommonPageInfo());
            // "All" is used when both kinds grow fast; otherwise the one that grew is named.
            common.put("memory_type", (isJavaBigSpeedGrowth && isNativeBigSpeedGrowth) ? "All" : (isJavaBigSpeedGrowth ? "Java" : "Native"));
            common.put("event_id", "rapid_memory_growth");
            common.put("page_index", page_index_growth);
            common.put("java_mem_speed", jSpeed);
            common.put("native_mem_speed", cSpeed);

            // Attaches at most getReportSize of the newest samples as JSON; when the history is no
            // longer than that, the whole history is attached.
            if (length > mConfig.getReportSize()) {
                List<MemoryInfo> memoryInfoList = dataList.subList(length - mConfig.getReportSize(), length);
                common.put("memoryList", new Gson().toJson(memoryInfoList));
            } else {
                common.put("memoryList", new Gson().toJson(dataList));
            }
            // Numbers the growth reports within the current page, since the page-view listener
            // resets the counter.
            page_index_growth++;

            //o_mem_warning  异常上报
            LogUtil.d(TAG, "o_mem_warning" + common);
            UBTLogUtil.logMetric("o_mem_warning", 1, common);

            //增加页面异常
            addPageExceptionListIfNeed(realDataList);
        }

        // High usage means the average over the window reaches the configured level; for example,
        // javaRate 0.8 with 10 samples needs sumJavaUsed of at least 8.0.
        boolean isJavaMemoryHigh = (sumJavaUsed >= mConfig.getJavaRate() * mConfig.getReportThreshold());
        boolean isNativeMemoryHigh = (sumNativeUsed >= mConfig.getNativeUsed() * mConfig.getReportThreshold());
        if (isJavaMemoryHigh || isNativeMemoryHigh) { //当前内存占用过高
            HashMap<String, Object> common = new HashMap<>();
            common.putAll(genCommonPageInfo());

            if (length > mConfig.getReportSize()) {
                List<MemoryInfo> memoryInfoList = dataList.subList(length - mConfig.getReportSize(), length);
                common.put("memoryList", new Gson().toJson(memoryInfoList));
            } else {
                common.put("memoryList", new Gson().toJson(dataList));
            }

            // Averages over the window, using the same divisor as the threshold checks.
            common.put("java_average_mem_rate", FormatUtils.formatDouble(sumJavaUsed / mConfig.getReportThreshold()));
            common.put("native_average_mem_rate", FormatUtils.formatDouble(sumNativeUsed / mConfig.getReportThreshold()));

            common.put("java_mem_growth_speed", jSpeed);
            common.put("native_mem_growth_speed", cSpeed);

            //上报java/c++可能会报oom或者memory high
            if (isJavaMemoryHigh) {
                common.put("memory_type", "Java");
                // A window with no Java drop is reported as "oom", otherwise as "high_memory";
                // each event kind has its own page counter.
                if (increaseJ) {
                    common.put("event_id", "oom");
                    common.put("page_index", page_index_oom);
                    page_index_oom++;
                } else {
                    common.put("event_id", "high_memory");
                    common.put("page_index", page_index_high);
                    page_index_high++;
                }

                //o_mem_warning  异常上报
                UBTLogUtil.logMetric("o_mem_warning", 1, common);
            }

            // Both checks can fire on one tick; this reuses the same map, so memory_type, event_id
            // and page_index set for the Java report are overwritten here.
            if (isNativeMemoryHigh) {
                common.put("memory_type", "Native");
                if (increaseC) {
                    common.put("event_id", "oom");
                    common.put("page_index", page_index_oom);
                    page_index_oom++;
                } else {
                    common.put("event_id", "high_memory");
                    common.put("page_index", page_index_high);
                    page_index_high++;
                }

                //o_mem_warning  异常上报
                UBTLogUtil.logMetric("o_mem_warning", 1, common);
            }
        }
    }

    /**
     * 报告
     */
    private void reportEvent(String event, Map<String, Object> eventData) {
        // Forwards the event to every listener from CTMonitorContext in list order, and does
        // nothing when there is no list.
        if (PatchProxy.proxy(new Object[]{event, eventData}, this, changeQuickRedirect, false, 39303,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }

        List<CTMonitorEventListener> listeners = CTMonitorContext.getEventListeners();
        if (listeners == null) {
            return;
        }
        for (CTMonitorEventListener l : listeners) {
            l.onEvent(event, eventData);
        }
    }

    /**
     * 判断新创建内存和点击前内存之间对比结果
     */
    private void reportTalneLioIfNeed(MemoryInfo newMemoryInfo, MemoryInfo refMemoryInfo) {
        // Compares total usage at this page view with the snapshot from the previous page view,
        // and logs a "page_mem_delta" warning and also sends it to listeners.
        if (PatchProxy.proxy(new Object[]{newMemoryInfo, refMemoryInfo}, this, changeQuickRedirect, false, 39294,
                new Class[]{MemoryInfo.class, MemoryInfo.class}).isSupported) {
            return;
        }

        if (newMemoryInfo == null || refMemoryInfo == null) {
            return;
        }

        // For example, if the previous total was 150 and the new total is 230, a threshold of 50
        // is crossed by 80 and a report is sent; a drop in memory never reports.
        if ((newMemoryInfo.allUsedMemory - refMemoryInfo.allUsedMemory) >= mConfig.getDeltaThreshold()) { //新增内存 > 临界值
            HashMap<String, Object> common = new HashMap<>();
            common.put("javaMaxMemory", FormatUtils.formatMemorySize(Runtime.getRuntime().maxMemory()));
            common.put("event_id", "page_mem_delta");
            common.put("pageId", refMemoryInfo.getPageId());
            common.put("enter_java_used", refMemoryInfo.javaUsedMemory);
            common.put("enter_native_used", refMemoryInfo.nativeUsedMemory);
            common.put("enter_total_used", refMemoryInfo.allUsedMemory);
            common.put("enter_time", refMemoryInfo.time);

            common.put("exit_java_used", newMemoryInfo.javaUsedMemory);
            common.put("exit_native_used", newMemoryInfo.nativeUsedMemory);
            common.put("exit_total_used", newMemoryInfo.allUsedMemory);
            common.put("exit_total_used", newMemoryInfo.allUsedMemory);
            common.put("exit_time", newMemoryInfo.time);
            common.put("delta", newMemoryInfo.allUsedMemory - refMemoryInfo.allUsedMemory);
            // MemoryInfo.time is whole seconds, so the duration is in seconds between the two page
            // views.
            common.put("duration", newMemoryInfo.time - refMemoryInfo.time);

            //o_mem_warning  异常上报
            UBTLogUtil.logMetric("o_mem_warning", 1, common);
            reportEvent("event_mem_warning", common);
            LogUtil.d(TAG, "memoryInfo : tagMap" + common);
        }
    }

    /**
     * Adds one to the per-page speed event count when the whole window shares the current page id.
     */
    private void addPageExceptionListIfNeed(List<MemoryInfo> memoryInfos) {
        if (PatchProxy.proxy(new Object[]{memoryInfos}, this, changeQuickRedirect, false, 39302,
                new Class[]{List.class}).isSupported) {
            return;
        }

        // samePage stays true for a null or empty list and whenever currentPageId is empty.
        boolean samePage = true;
        if (memoryInfos != null && memoryInfos.size() > 0) {
            for (MemoryInfo m : memoryInfos) {
                if (StringUtil.isNotEmpty(currentPageId) && !currentPageId.equals(m.getPageId())) {
                    samePage = false;
                }
            }
        }

        if (!samePage) {
            return;
        }

        current_page_index_speed++;
    }


    /**
     * 最近数据相对上一页面内存增长过大时，累计大内存波动次数
     */
    private void addPageMemoryUsageExceptionListIfNeed(List<MemoryInfo> memoryInfos) {
        if (PatchProxy.proxy(new Object[]{memoryInfos}, this, changeQuickRedirect, false, 39301,
                new Class[]{List.class}).isSupported) {
            return;
        }

        // memoryInfos must not be null because size is read directly; reportTrace always passes a
        // subList of the history.
        int length = memoryInfos.size();
        boolean samePage = true;
        MemoryInfo currentMemoryInfo = null;
        if (length > 0) {
            // The newest sample in the window is compared with the last page-view snapshot, not
            // with the previous tick.
            currentMemoryInfo = memoryInfos.get(length - 1);

            for (MemoryInfo m : memoryInfos) {
                if (StringUtil.isNotEmpty(currentPageId) && !currentPageId.equals(m.getPageId())) {
                    samePage = false;
                }
            }
        }

        if (!samePage) {
            return;
        }

        if (currentMemoryInfo == null) {
            return;
        }

        if (lastMemoryInfo == null) {
            return;
        }

        // The Java jump is measured against a fraction of max heap in the same units; for example,
        // with a 512 max heap and a fraction of 0.2, the jump must reach 102.4.
        boolean isJavaLargeMemory = ((currentMemoryInfo.javaUsedMemory - lastMemoryInfo.javaUsedMemory)
                >= (FormatUtils.formatMemorySize(Runtime.getRuntime().maxMemory()) * mConfig.getDeltaJVMIncOverThreshold()));

        // Native uses an absolute threshold instead of a fraction.
        boolean isNativeLargeMemory = ((currentMemoryInfo.nativeUsedMemory - lastMemoryInfo.nativeUsedMemory)
                >= mConfig.getDeltaCIncOverThreshold());

        if (isJavaLargeMemory || isNativeLargeMemory) {
            current_page_index_large_memory++;
        }
    }

    /**
     * Rebuilds the page summary from t1, the snapshot at this page view, and t2, the snapshot at
     * the previous page view, then resets the per-page counters and peaks; it returns true unless
     * patched.
     */
    private boolean addPageMenoryInfoIfNeed(MemoryInfo t1, MemoryInfo t2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{t1, t2}, this, changeQuickRedirect, false, 39298,
                new Class[]{MemoryInfo.class, MemoryInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Cleared first so the summary holds only the page that just ended.
        pageMemoryInfo.clear();
        boolean is_mem_abnormal = false;

        // The abnormal flag uses getDeltaJVMThreshold and getDeltaCThreshold, which differ from
        // the "IncOver" thresholds used on the timer path.
        if (t1 != null && t2 != null) {
            boolean isJavaLargeMemory = ((t1.javaUsedMemory - t2.javaUsedMemory)
                    >= (FormatUtils.formatMemorySize(Runtime.getRuntime().maxMemory()) * mConfig.getDeltaJVMThreshold()));

            boolean isNativeLargeMemory = ((t1.nativeUsedMemory - t2.nativeUsedMemory)
                    >= mConfig.getDeltaCThreshold());

            if (isJavaLargeMemory || isNativeLargeMemory) {
                is_mem_abnormal = true;
            }
        }

        pageMemoryInfo.put("speed_event_count", current_page_index_speed);
        pageMemoryInfo.put("big_mem_event_count", current_page_index_large_memory);
        pageMemoryInfo.put("system_memory_warning_count", low_memory_count);
        pageMemoryInfo.put("enter_java_used", t2.javaUsedMemory);
        pageMemoryInfo.put("enter_native_used", t2.nativeUsedMemory);
        pageMemoryInfo.put("enter_mem", t2.allUsedMemory);

        pageMemoryInfo.put("exit_java_used", t1.javaUsedMemory);
        pageMemoryInfo.put("exit_native_used", t1.nativeUsedMemory);
        pageMemoryInfo.put("exit_mem", t1.allUsedMemory);

        pageMemoryInfo.put("page_mem_delta", t1.allUsedMemory - t2.allUsedMemory);
        // Seconds between the two page views, because MemoryInfo.time is in seconds.
        pageMemoryInfo.put("duration", t1.time - t2.time);
        pageMemoryInfo.put("is_mem_abnormal", is_mem_abnormal ? 1 : 0);
        pageMemoryInfo.put("peak_java_mem", maxJavaMemory);
        pageMemoryInfo.put("peak_native_mem", maxNativeMemory);

        //重置数据，等待下一个页面结束上报
        current_page_index_speed = 0;
        current_page_index_large_memory = 0;
        low_memory_count = 0;
        // Peaks are re-seeded with current usage, so the next page's peak starts from its entry
        // level instead of zero.
        long javaUsedMemory = DeviceUtil.getUsedJavaHeapMem();
        long nativeHeapSize = Debug.getNativeHeapAllocatedSize();
        maxJavaMemory = FormatUtils.formatMemorySize(javaUsedMemory);
        maxNativeMemory = FormatUtils.formatMemorySize(nativeHeapSize);
        LogUtil.d(TAG, "addPageMenoryInfoIfNeed" + new Gson().toJson(pageMemoryInfo));
        return true;
    }

    /**
     * Returns the last summary as JSON; before the first page view the map is empty and the result
     * is "{}".
     */
    @Override
    public String getPageSummaryData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39304, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return new Gson().toJson(pageMemoryInfo);
    }

    /**
     * Does nothing; the timer, page-view listener and component callback set up in start stay in
     * place.
     */
    @Override
    public void stop() {

    }

    /**
     * Registers the page-view listener and the low-memory callback, creates the history, then
     * starts the sampling timer with no initial delay.
     */
    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39296, new Class[0]).isSupported) {
            return;
        }

        if (!mConfig.isEnabled()) {
            return;
        }

        // Runs on each UBT page view, closing out the previous page and taking the snapshot for
        // the new one.
        LogUtil.addUBTPageViewListener(new UBTBusinessManager.IUBTExtraKeyDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(String eventName, Map<String, String> mapData) {
                if (PatchProxy.proxy(new Object[]{eventName, mapData}, this, changeQuickRedirect, false, 39309,
                        new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }

                page_index_oom = 1;
                page_index_growth = 1;
                page_index_high = 1;


                // The snapshot is taken before the page id is refreshed, so its pageId comes from
                // UBT's own current page info.
                MemoryInfo newMemoryInfo = getCurrentMemoryInfo();
                Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
                if (pageInfo != null && pageInfo.size() > 0) {
                    // When UBT returns no page info, the previous page id is kept.
                    currentPageId = pageInfo.get("page");
                }

                // Both comparisons must run before lastMemoryInfo is replaced, because they read
                // the previous page's snapshot.
                reportTalneLioIfNeed(newMemoryInfo, lastMemoryInfo);
                addPageMenoryInfoIfNeed(newMemoryInfo, lastMemoryInfo);
                lastMemoryInfo = newMemoryInfo;


            }
        });

        //LowMemory监察
        initLowMemoryMonitor();

        dataList = new ArrayList<>(mConfig.getListMaxSize());
        // Timer runs the task on its own background thread, so dataList and the volatile fields
        // are touched from more than one thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39310, new Class[0]).isSupported) {
                    return;
                }

                MemoryInfo memoryInfo = getCurrentMemoryInfo();
                // The first sample keeps its increment fields at 0 because there is no earlier
                // tick to compare with.
                if (dataList != null && dataList.size() > 0) {
                    // This local shadows the field of the same name and holds the previous timer
                    // sample.
                    MemoryInfo lastMemoryInfo = dataList.get(dataList.size() - 1);

                    memoryInfo.setJavaIncTotal(FormatUtils.formatDouble(memoryInfo.javaUsedMemory - lastMemoryInfo.javaUsedMemory));
                    // The rate is the increase over the previous usage; for example, 110 after 100
                    // gives an increase of 10 and a rate of 0.1.
                    memoryInfo.setJavaIncRate(FormatUtils.formatDouble(memoryInfo.javaIncTotal / lastMemoryInfo.javaUsedMemory));

                    memoryInfo.setNativeIncTotal(FormatUtils.formatDouble(memoryInfo.nativeUsedMemory - lastMemoryInfo.nativeUsedMemory));
                    memoryInfo.setNativeIncRate(FormatUtils.formatDouble(memoryInfo.nativeIncTotal / lastMemoryInfo.nativeUsedMemory));
                }

                // Peaks are replaced as a pair when the combined total rises; for example, peaks
                // of 100 and 50 followed by a sample of 90 and 70 (160 > 150) replace both, even
                // though Java fell.
                if (memoryInfo != null && (memoryInfo.javaUsedMemory + memoryInfo.nativeUsedMemory) > (maxJavaMemory + maxNativeMemory)) {
                    maxJavaMemory = memoryInfo.javaUsedMemory;
                    maxNativeMemory = memoryInfo.nativeUsedMemory;
                }
                dataList.add(memoryInfo);

                // Removing from the front keeps the newest getListMaxSize samples.
                if (dataList != null && dataList.size() > mConfig.getListMaxSize()) {
                    dataList.remove(0);
                }

                // Runs the window checks after every tick, so a condition that holds can report
                // again on each tick.
                if (memoryInfo != null) {
                    reportTrace();
                }
            }
        }, 0, mConfig.getCheckedTimeInterval());
    }

    /**
     * One memory sample, serialized with Gson into the "memoryList" entries; sizes are in
     * FormatUtils.formatMemorySize units, and rates are fractions.
     */
    @ProguardKeep
    public static class MemoryInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String pageId;
        private double javaUsedMemory;
        private double javaMaxMemory;
        /**
         * Java heap used divided by max heap, rounded to three decimals when positive.
         */
        private double javaUsedRate;
        private double javaIncRate;

        private double nativeUsedMemory;
        private double nativeTotalMemory;

        private double allUsedMemory;
        private double nativeIncRate;
        /**
         * Whole seconds since the epoch, fixed when the object is created.
         */
        private long time = System.currentTimeMillis() / 1000;
        /**
         * Change from the previous timer sample; 0 for page-view snapshots and for the first
         * sample.
         */
        private double nativeIncTotal;
        private double javaIncTotal;

        public double getAllUsedMemory() {
            return allUsedMemory;
        }

        public double getJavaIncRate() {
            return javaIncRate;
        }

        public double getJavaIncTotal() {
            return javaIncTotal;
        }

        public double getJavaMaxMemory() {
            return javaMaxMemory;
        }

        public double getJavaUsedMemory() {
            return javaUsedMemory;
        }

        public double getJavaUsedRate() {
            return javaUsedRate;
        }

        public double getNativeIncRate() {
            return nativeIncRate;
        }

        public double getNativeIncTotal() {
            return nativeIncTotal;
        }

        public double getNativeTotalMemory() {
            return nativeTotalMemory;
        }

        public double getNativeUsedMemory() {
            return nativeUsedMemory;
        }

        public String getPageId() {
            return pageId;
        }

        public long getTime() {
            return time;
        }

        public void setAllUsedMemory(double allUsedMemory) {
            this.allUsedMemory = allUsedMemory;
        }

        public void setJavaIncRate(double javaIncRate) {
            this.javaIncRate = javaIncRate;
        }

        public void setJavaIncTotal(double javaIncTotal) {
            this.javaIncTotal = javaIncTotal;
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

        public void setNativeIncRate(double nativeIncRate) {
            this.nativeIncRate = nativeIncRate;
        }

        public void setNativeIncTotal(double nativeIncTotal) {
            this.nativeIncTotal = nativeIncTotal;
        }

        public void setNativeTotalMemory(double nativeTotalMemory) {
            this.nativeTotalMemory = nativeTotalMemory;
        }

        public void setNativeUsedMemory(double nativeUsedMemory) {
            this.nativeUsedMemory = nativeUsedMemory;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        /**
         * Lists every field except the increment totals.
         */
        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39312,
                    new Class[0]);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }

            return "MemoryInfo{" +
                    "pageId='" + pageId + '\'' +
                    ", javaUsedMemory=" + javaUsedMemory +
                    ", javaMaxMemory=" + javaMaxMemory +
                    ", javaUsedRate=" + javaUsedRate +
                    ", javaIncRate=" + javaIncRate +
                    ", nativeUsedMemory=" + nativeUsedMemory +
                    ", nativeTotalMemory=" + nativeTotalMemory +
                    ", allUsedMemory=" + allUsedMemory +
                    ", nativeIncRate=" + nativeIncRate +
                    ", time=" + time +
                    '}';
        }
    }
}
