/*
 * Builds one CTMonitorConfig from several mobile config categories and passes it to CTMonitor.init
 * once the CTBlockMonitorConfig category is ready. initBlockMonitor registers an asynchronous
 * callback. Inside it, the block/ANR section comes from the delivered model, while private helpers
 * read the hitch, memory, memory V2 and back-page sections from their own categories. Each helper
 * returns null or false when its category or JSON is absent. The env callback attached to the
 * config supplies the APM ext map and the crash app key whenever CTMonitor asks for them.
 */
package app.crash;

import com.ctrip.jr.MainApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.flutter.containers.TripFlutterActivity;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.performance.CTMonitor;
import ctrip.business.performance.config.CTMonitorBackEventConfig;
import ctrip.business.performance.config.CTMonitorBlockConfig;
import ctrip.business.performance.config.CTMonitorConfig;
import ctrip.business.performance.config.CTMonitorHitchConfig;
import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.business.performance.config.CTMonitorMemoryConfigV2;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 从 mobileconfig 读取各监控子配置（block/ANR、hitch、内存、后退页面识别）并初始化 CTMonitor，
 * 同时提供 APM extMap。
 */
public class MonitorConfigLoader {
    /**
     * Robust redirect slot shared by the static methods here; each passes it to PatchProxy.proxy
     * with its own index (150 to 155), and a supported result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 待 mobileconfig 分类 CTBlockMonitorConfig 就绪后异步初始化 CTMonitor。
     * 其 enable 只决定是否设置 block/ANR 子配置，其余子配置各自读取。
     */
    public static void initBlockMonitor() {
        // A supported proxy result skips the body, so no callback is registered and CTMonitor is
        // not initialized from here.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 150, new Class[0]).isSupported) {
            return;
        }
        // The callback runs only when the category is ready, so CTMonitor.init happens after this
        // method returns; callers cannot assume the monitor is configured when it returns.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CTBlockMonitorConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            // The anonymous callback has its own redirect slot, used with index 156.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 156, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                // The builder is created whatever the block outcome, so a missing or disabled
                // block category still leads to an init with the other sections.
                CTMonitorConfig.Builder builder = new CTMonitorConfig.Builder();
                // A null model or null JSON leaves the block config unset and logs nothing about
                // block detection.
                if (ctripMobileConfigModel != null && ctripMobileConfigModel.configJSON() != null) {
                    JSONObject configJSON = ctripMobileConfigModel.configJSON();
                    // enable defaults to false, so a block category without that key disables
                    // block/ANR detection.
                    if (configJSON.optBoolean("enable", false)) {
                        // Defaults apply per key: {"enable":true} alone gives a 5000 ms ANR
                        // threshold reported, and a 1000 ms block threshold that is not reported.
                        long anrTime = configJSON.optLong("anrMillis", 5000L);
                        boolean reportAnr = configJSON.optBoolean("reportAnr", true);
                        boolean reportBlock = configJSON.optBoolean("reportBlock", false);
                        long blockTime = configJSON.optLong("blockThresholdMillis", 1000L);
                        builder.setBlockConfig(new CTMonitorBlockConfig.Builder()
                                .setAnrTime(anrTime)
                                .setBlockTime(blockTime)
                                .reportAnr(reportAnr)
                                .reportBlock(reportBlock)
                                .build());
                        LogUtil.e("CTMonitor", "block detect enable reportAnr:" + reportAnr + " reportBlock:" + reportBlock);
                    } else {
                        LogUtil.e("CTMonitor", "block detect disable");
                    }
                }
                // Hitch is read from its own category and does not depend on the block enable
                // flag; the callback returns false for TripFlutterActivity instances and true for
                // other activities.
                if (loadHitchEnabled()) {
                    LogUtil.e("CTMonitor", "hitch detect enable");
                    // Flutter 页面不参与 hitch 检测
                    builder.setHitchConfig(new CTMonitorHitchConfig.Builder()
                            .setHitchCallback(activity -> !(activity instanceof TripFlutterActivity))
                            .build());
                } else {
                    LogUtil.e("CTMonitor", "hitch detect disable");
                }
                // Either memory helper may return null when its category is missing; the value is
                // handed to the builder as-is.
                builder.setMemoryConfig(memoryConfig());
                builder.setMemoryConfigV2(memoryConfigV2());
                // A null back-event config means back-page detection stays off and nothing is set
                // on the builder.
                CTMonitorBackEventConfig config = loadBackEventConfig();
                if (config != null) {
                    builder.setBackEventConfig(config);
                    LogUtil.e("CTMonitor", "back page detect enable");
                } else {
                    LogUtil.e("CTMonitor", "back page detect disable");
                }
                // These methods are invoked by CTMonitor, so the ext map is computed at the time
                // of each call rather than captured now.
                CTMonitorConfig build = builder.setEnvCallback(new CTMonitorConfig.EnvCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Map<String, Object> getApmExtMap() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 157, new Class[0]);
                        // Index 157; without a supported proxy result a new map is built by
                        // buildApmExtMap on every call.
                        return proxy.isSupported ? (Map) proxy.result : buildApmExtMap();
                    }

                    @Override
                    public String getMCDAppId() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 158, new Class[0]);
                        // Index 158; the MCD app id is the crash report app key.
                        return proxy.isSupported ? (String) proxy.result : CrashReportInitializer.getCrashAppKey();
                    }
                }).setAppBootTime(MainApplication.getInstance().APP_BIRTH_TIME).build();

                // The finished config also carries APP_BIRTH_TIME as the app boot time, the same
                // base that buildApmExtMap uses for aliveTime.
                CTMonitor.init(build);
            }
        });
    }

    /**
     * 内存监控子配置（分类 CTMonitorMemoryConfig）；配置缺失时返回 null。
     */
    private static CTMonitorMemoryConfig memoryConfig() {
        // Index 151 for this method in the proxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 151, new Class[0]);
        if (proxy.isSupported) {
            return (CTMonitorMemoryConfig) proxy.result;
        }
        // Read directly, without the wait-until-ready callback used for the block category.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTMonitorMemoryConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                // When the JSON is present, a config is always built, even with enable missing (it
                // is then false); null is returned only for a missing model or JSON.
                boolean memEnabled = json.optBoolean("enable", false);

                // Defaults: java rate 0.75, native 200, total 300, so an empty JSON object yields
                // a disabled config with these limits.
                double javaRate = json.optDouble("javaRate", 0.75d);
                int nativeUsed = json.optInt("nativeUsed", 200);
                int totalUsed = json.optInt("totalUsed", 300);

                // The JSON key is checkedInterval; its default here is 5000 ms, against 3000 ms in
                // the V2 section.
                long checkInterval = json.optLong("checkedInterval", 5000L);
                int reportThreshold = json.optInt("reportThreshold", 5);
                int reportSize = json.optInt("reportSize", 10);
                // Default list size 50 here, against 150 in V2; risesNums exists only in this
                // version.
                int listMaxSize = json.optInt("listMaxSize", 50);
                int risesNums = json.optInt("risesNums", 10);


                return new CTMonitorMemoryConfig.Builder()
                        .setEnabled(memEnabled)
                        .setJavaRate(javaRate)
                        .setNativeUsed(nativeUsed)
                        .setTotalUsed(totalUsed)
                        .setCheckedInterval(checkInterval)
                        .setReportThreshold(reportThreshold)
                        .setReportSize(reportSize)
                        .setListMaxSize(listMaxSize)
                        .setRisesNums(risesNums)
                        .build();
            }
        }

        // Reached only when the category model or its JSON is null.
        return null;
    }

    /**
     * 内存监控子配置 V2（分类 CTMonitorMemoryConfigV2）；配置缺失时返回 null。
     */
    private static CTMonitorMemoryConfigV2 memoryConfigV2() {
        // Index 152 for this method in the proxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 152, new Class[0]);
        if (proxy.isSupported) {
            return (CTMonitorMemoryConfigV2) proxy.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTMonitorMemoryConfigV2");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                // Uses the same base keys as the first memory section, with its own defaults for
                // interval and list size.
                boolean enabled = json.optBoolean("enable", false);
                double javaRate = json.optDouble("javaRate", 0.75d);
                int nativeUsed = json.optInt("nativeUsed", 200);
                int totalUsed = json.optInt("totalUsed", 300);
                long checkedInterval = json.optLong("checkedInterval", 3000L);
                int reportThreshold = json.optInt("reportThreshold", 5);
                int reportSize = json.optInt("reportSize", 10);
                int listMaxSize = json.optInt("listMaxSize", 150);

                // These three keys are snake_case, unlike the rest; defaults are 0.01 and 0.04 for
                // Java and native growth and 20 for the delta.
                double javaRapidGrowthThreshold = json.optDouble("java_rapid_growth_threshold", 0.01);
                double nativeRapidGrowthThreshold = json.optDouble("native_rapid_growth_threshold", 0.04);
                int deltaThreshold = json.optInt("delta_threshold", 20);


                return new CTMonitorMemoryConfigV2.Builder()
                        .setEnabled(enabled)
                        .setJavaRate(javaRate)
                        .setNativeUsed(nativeUsed)
                        .setTotalUsed(totalUsed)
                        .setCheckedInterval(checkedInterval)
                        .setReportThreshold(reportThreshold)
                        .setReportSize(reportSize)
                        .setListMaxSize(listMaxSize)
                        .setJavaRapidGrowthThreshold(javaRapidGrowthThreshold)
                        .setNativeRapidGrowthThreshold(nativeRapidGrowthThreshold)
                        .setDeltaThreshold(deltaThreshold)
                        .build();
            }
        }

        // Reached only when the category model or its JSON is null.
        return null;
    }

    /** 是否启用 hitch 检测（分类 CTHitchMonitorConfig 的 enable）。 */
    private static boolean loadHitchEnabled() {
        // Stays false when the model or JSON is missing, so absent config disables hitch
        // detection.
        boolean z = false;
        // Index 155 for this method in the proxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 155, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTHitchMonitorConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                z = json.optBoolean("enable", false);
            }
        }
        return z;
    }

    /** 返回后退页面识别的 CTMonitorBackEventConfig；返回 null 表示关闭。 */
    private static CTMonitorBackEventConfig loadBackEventConfig() {
        // Index 154 for this method in the proxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 154, new Class[0]);
        if (proxy.isSupported) {
            return (CTMonitorBackEventConfig) proxy.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTBackPageDetect");
        if (model != null) {
            JSONObject json = model.configJSON();
            // optBoolean without a default treats a missing or non-boolean enable as false; no
            // other key is read, so an enabled config always uses builder defaults.
            if (json != null && json.optBoolean("enable")) {
                return new CTMonitorBackEventConfig.Builder().build();
            }
        }
        return null;
    }

    /**
     * 聚合 APM extMap：
     * appForegroundTime —— App 累计前台使用时长（秒）。
     * aliveTime         —— 自 APP_BIRTH_TIME 起的存活时长（毫秒），不小于 0。
     */
    private static Map<String, Object> buildApmExtMap() {
        // Index 153 for this method in the proxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 153, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // Both values are stored as strings in a new map on each call.
        HashMap hashMap = new HashMap();
        long appFgTime = MainApplication.getAppForegroundUsageTimes();
        // The raw value is divided by 1000.0, so 12345 becomes the string "12.345".
        hashMap.put("appForegroundTime", "" + (appFgTime / 1000.0));
        // If the clock reads earlier than APP_BIRTH_TIME, the negative difference is clamped,
        // giving "0".
        hashMap.put("aliveTime", String.valueOf(Math.max(0L, System.currentTimeMillis() - MainApplication.getInstance().APP_BIRTH_TIME)));
        return hashMap;
    }
}
