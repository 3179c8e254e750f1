/*
 * Watches app behaviour for signs of automated or abnormal use and sends a throttled metric when a
 * check trips. startMonitor waits for the "ClientAntiConfig" mobile config. Only when that config
 * is present and enabled are the static thresholds replaced by its values and four checks set up
 * on a background thread: page-path repetition, boot count, sensor result and client IP change.
 * Three of these register listeners and report later from callbacks, while the boot check runs
 * once at once. Every finding goes through recordReport, which keeps a last-sent time per type and
 * builds the "o_home_resources_report" metric.
 */
package com.elvalio.base.monitor;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.ctrip.ubt.mobile.metric.worm.ClientIPModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.CTUsageStatistics;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AntiMonitorManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Defaults for every threshold below. startMonitor overwrites each one from its matching
     * config key when the config is enabled, and keeps the current value when a key is absent.
     * Being static, the values are shared by all callbacks.
     */
    private static int CLIENT_IP_MIN_CHANGE_COUNT = 5;
    private static int CLIENT_IP_MIN_TIME_MINITE = 30;
    private static int MAX_PAGE_PATH_COUNT = 300;
    private static int MIN_BOOT_TIME = 20;
    private static int MIN_FIVE_CIRCLE_REPEAT_COUNT = 5;
    private static int MIN_FOUR_CIRCLE_REPEAT_COUNT = 10;
    private static int MIN_PAGE_REPEAT_COUNT = 5;
    private static int MIN_PV_COUNT = 400;
    private static int MIN_SINGLE_CIRCLE_REPEAT_COUNT = 30;
    private static int MIN_THREE_CIRCLE_REPEAT_COUNT = 15;
    private static int MIN_TWO_CIRCLE_REPEAT_COUNT = 20;
    /**
     * Supplies the boot timestamps that checkForBootCount reads once.
     */
    BootCountCollector bootCountCollector = new BootCountCollector();
    /**
     * Keyed by report type name, holding the time in milliseconds when that type was last sent;
     * read and updated only in recordReport.
     */
    private Map<String, Long> reportCongestionControlMap = new HashMap();
    /**
     * Null until checkForPagePathRepetitive runs, which is why addPV checks it.
     */
    UserPagePathCollector userPagePathCollector;

    public enum ClientAntiMonitorType {
        GYROSCOPE_EMPTY_DATA,
        USER_PAGE_PATH_REPETITIVE,
        CLIENT_IP_CHANGE,
        PV_COUNT_BOOM,
        BOOT_COUNT_ABNORMAL,
        GYROSCOPE_STATIC;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * The JVM initialises Holder on its first access, so the single instance is created lazily and
     * exactly once without explicit locking.
     */
    public static class Holder {
        public static AntiMonitorManager instance = new AntiMonitorManager();

        private Holder() {
        }
    }

    private AntiMonitorManager() {
    }

    public static AntiMonitorManager INSTANCE() {
        return Holder.instance;
    }

    public void startMonitor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4461, new Class[0]).isSupported) {
            return;
        }
        // The callback below runs once the config is ready. A missing configJSON, or an "enable"
        // flag that is absent or false, keeps the defaults and sets up no checks at all.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("ClientAntiConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel) {
                if (PatchProxy.proxy(new Object[]{mobileConfigModel}, this, changeQuickRedirect, false, 4468, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                if (mobileConfigModel.configJSON() == null) {
                    return;
                }
                if (mobileConfigModel.configJSON().optBoolean("enable", false)) {
                    MIN_BOOT_TIME = mobileConfigModel.configJSON().optInt("minBootCount", MIN_BOOT_TIME);
                    MIN_PAGE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("minPageRepeatCount", MIN_PAGE_REPEAT_COUNT);
                    MAX_PAGE_PATH_COUNT = mobileConfigModel.configJSON().optInt("maxPagePathCount", MAX_PAGE_PATH_COUNT);
                    MIN_SINGLE_CIRCLE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("minSingleCircleRepeatCount", MIN_SINGLE_CIRCLE_REPEAT_COUNT);
                    MIN_TWO_CIRCLE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("min2CircleRepeatCount", MIN_TWO_CIRCLE_REPEAT_COUNT);
                    MIN_THREE_CIRCLE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("min3CircleRepeatCount", MIN_THREE_CIRCLE_REPEAT_COUNT);
                    MIN_FOUR_CIRCLE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("min4CircleRepeatCount", MIN_FOUR_CIRCLE_REPEAT_COUNT);
                    MIN_FIVE_CIRCLE_REPEAT_COUNT = mobileConfigModel.configJSON().optInt("min5CircleRepeatCount", MIN_FIVE_CIRCLE_REPEAT_COUNT);
                    MIN_PV_COUNT = mobileConfigModel.configJSON().optInt("minPVCount", MIN_PV_COUNT);
                    CLIENT_IP_MIN_TIME_MINITE = mobileConfigModel.configJSON().optInt("clientIPMinTime", CLIENT_IP_MIN_TIME_MINITE);
                    CLIENT_IP_MIN_CHANGE_COUNT = mobileConfigModel.configJSON().optInt("clientIPMinChangeCount", CLIENT_IP_MIN_CHANGE_COUNT);
                    // The checks start only after all thresholds are assigned, so values passed to
                    // the collector, such as MAX_PAGE_PATH_COUNT, already reflect the config.
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4469, new Class[0]).isSupported) {
                                return;
                            }
                            // checkForPagePathRepetitive creates userPagePathCollector before it
                            // registers its page-view listener, so page views arriving after that
                            // are not dropped by the null check in addPV.
                            AntiMonitorManager.this.checkForPagePathRepetitive();
                            AntiMonitorManager.this.checkForBootCount();
                            AntiMonitorManager.this.checkForGyroscopeStatic();
                            AntiMonitorManager.this.checkForClientIPChange();
                        }
                    });
                }
            }
        });
    }

    private void checkForPagePathRepetitive() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4464, new Class[0]).isSupported) {
            return;
        }
        this.userPagePathCollector = new UserPagePathCollector();
        LogUtil.setUBTPageViewListener(new UBTBusinessManager.IUBTExtraKeyDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(String pageId, Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{pageId, map}, this, changeQuickRedirect, false, 4470, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                // Stays empty when the map is missing or empty, so the comparison below then
                // treats any non-empty pageId as a page change.
                String originalPageId = "";
                if (map != null && !map.isEmpty()) {
                    originalPageId = (String) map.get("__ubt_pre_pageID");
                    String pageFrom = (String) map.get("__ubt_pageview_from");
                }
                // Each listener in LogUtil.iUBTExtraKeyDataListenerLists gets the same page view
                // before this manager processes it.
                for (UBTBusinessManager.IUBTExtraKeyDataListener listener : LogUtil.iUBTExtraKeyDataListenerLists) {
                    listener.onResult(pageId, map);
                }
                AntiMonitorManager.this.addPV(pageId);
                CTUsageStatistics.getInstance().pageChangeTrigger(pageId, map);
                // A UBTPageViewEvent is posted only when the previous page id differs, so a page
                // view that repeats the previous page id posts none.
                if (!pageId.equals(originalPageId)) {
                    CtripEventBus.post(new UBTPageViewEvent(pageId, originalPageId));
                }
            }
        });
        // The collector receives the maximum path count, the minimum page repeat count and the
        // minimum page-view count, and reports back through the two callback methods below.
        this.userPagePathCollector.startAnalyzer(MAX_PAGE_PATH_COUNT, MIN_PAGE_REPEAT_COUNT, MIN_PV_COUNT, new UserPagePathCollector.UserPagePathAnalyzerCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPVRepetitive(List<UserPagePathAnalyzer.PagePathItem> tmpList, List<UserPagePathCollector.HomeResourcesItem> copyLists) {
                if (PatchProxy.proxy(new Object[]{tmpList, copyLists}, this, changeQuickRedirect, false, 4471, new Class[]{List.class, List.class}).isSupported) {
                    return;
                }
                Map<String, Object> customPageMap = new HashMap();
                // Starts at -1 and is raised only by kept items. A report needs at least one kept
                // item, so -1 never reaches a report.
                int maxRepeatCount = -1;
                for (UserPagePathAnalyzer.PagePathItem pagePathItem : tmpList) {
                    if (pagePathItem.pagePathArray == null) {
                        continue;
                    }
                    // Paths of each length need their own minimum repeat count to be reported
                    if (pagePathItem.pagePathArray.length == 1 && pagePathItem.repeatCount < MIN_SINGLE_CIRCLE_REPEAT_COUNT) {
                        LogUtil.d("homeresources-PV：1 ignore:" + pagePathItem);
                        continue;
                    }
                    if (pagePathItem.pagePathArray.length == 2 && pagePathItem.repeatCount < MIN_TWO_CIRCLE_REPEAT_COUNT) {
                        LogUtil.d("homeresources-PV：2 ignore:" + pagePathItem);
                        continue;
                    }
                    if (pagePathItem.pagePathArray.length == 3 && pagePathItem.repeatCount < MIN_THREE_CIRCLE_REPEAT_COUNT) {
                        LogUtil.d("homeresources-PV：3 ignore:" + pagePathItem);
                        continue;
                    }
                    if (pagePathItem.pagePathArray.length == 4 && pagePathItem.repeatCount < MIN_FOUR_CIRCLE_REPEAT_COUNT) {
                        LogUtil.d("homeresources-PV：4 ignore:" + pagePathItem);
                        continue;
                    }
                    // Paths of five or more pages share one threshold. With the defaults, a
                    // six-page path repeated 5 times is kept, while a two-page path repeated 18
                    // times was skipped above because it needs 20.
                    if (pagePathItem.pagePathArray.length >= 5 && pagePathItem.repeatCount < MIN_FIVE_CIRCLE_REPEAT_COUNT) {
                        LogUtil.d("homeresources-PV：5 ignore:" + pagePathItem);
                        continue;
                    }
                    if (maxRepeatCount < pagePathItem.repeatCount) {
                        maxRepeatCount = pagePathItem.repeatCount;
                    }
                    // The key is the item's toString, so two items with the same text share one
                    // entry and the later repeat count wins.
                    customPageMap.put(pagePathItem.toString(), Integer.valueOf(pagePathItem.repeatCount));
                    LogUtil.d("homeresources-PV：" + pagePathItem);
                }
                if (!customPageMap.isEmpty()) {
                    // copyLists is passed to deletePageRecord and then written into allPath as
                    // text, next to the highest repeat count among the kept paths.
                    AntiMonitorManager.this.userPagePathCollector.deletePageRecord(copyLists);
                    customPageMap.put("allPath", Arrays.toString(copyLists.toArray()));
                    customPageMap.put("maxRepeatCount", Integer.valueOf(maxRepeatCount));
                    AntiMonitorManager.this.recordReport(ClientAntiMonitorType.USER_PAGE_PATH_REPETITIVE, customPageMap);
                }
            }

            // Called by the collector with a count, which is sent unchanged under "count".
            public void onPVCountBoom(int size) {
                if (PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 4472, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }
                Map<String, Object> customPageMap = new HashMap();
                customPageMap.put("count", Integer.valueOf(size));
                AntiMonitorManager.this.recordReport(ClientAntiMonitorType.PV_COUNT_BOOM, customPageMap);
            }
        });
    }

    private void checkForGyroscopeStatic() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4465, new Class[0]).isSupported) {
            return;
        }
        LogUtil.setUBTSensorCheckResultListener(new UBTBusinessManager.IUBTExtraDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 4473, new Class[]{Map.class}).isSupported) {
                    return;
                }
                try {
                    Object isWormObj = map.get("isWorm");
                    Object usbObj = map.get("usb");
                    // Reports only when both isWorm and usb are the string "1", ignoring case; the
                    // whole sensor map is copied into the report.
                    if (isWormObj != null && (isWormObj instanceof String) && usbObj != null && (usbObj instanceof String) && StringUtil.equalsIgnoreCase((String) isWormObj, "1") && StringUtil.equalsIgnoreCase((String) usbObj, "1")) {
                        Map<String, Object> customPageMap = new HashMap();
                        customPageMap.putAll(map);
                        AntiMonitorManager.this.recordReport(ClientAntiMonitorType.GYROSCOPE_STATIC, customPageMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkForBootCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4467, new Class[0]).isSupported) {
            return;
        }
        List<Long> bootRecordList = this.bootCountCollector.getBootRecords();
        // The test is strictly greater than: with the default of 20, it takes 21 or more boot
        // records.
        if (bootRecordList.size() > MIN_BOOT_TIME) {
            Map<String, Object> customPageMap = new HashMap();
            StringBuilder bootRecords = new StringBuilder();
            // SimpleDateFormat.format accepts the Long as epoch milliseconds, and each stamp is
            // followed by an underscore, so two records give two stamps that each end in "_".
            Format sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
            for (Long l : bootRecordList) {
                bootRecords.append(sdf.format(l) + "_");
            }
            customPageMap.put("bootRecords", bootRecords.toString());
            customPageMap.put("bootCount", Integer.valueOf(bootRecordList.size()));
            recordReport(ClientAntiMonitorType.BOOT_COUNT_ABNORMAL, customPageMap);
        }
    }

    private void checkForClientIPChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4466, new Class[0]).isSupported) {
            return;
        }
        UBTBusinessManager.getInstance().setClientIPDataListener(new UBTBusinessManager.IUBTClientIPDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(final List<ClientIPModel> list) {
                // A null list ends the callback here; the counting itself moves to a background
                // thread.
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4474, new Class[]{List.class}).isSupported || list == null) {
                    return;
                }
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4475, new Class[0]).isSupported) {
                            return;
                        }
                        Set<String> ipList = new HashSet();
                        for (ClientIPModel clientIPModel : list) {
                            // The window is CLIENT_IP_MIN_TIME_MINITE minutes in milliseconds, 30
                            // × 60000 = 1,800,000 with the default. The set counts each IP once,
                            // however often it recurs.
                            if (System.currentTimeMillis() - clientIPModel.getTs() < CLIENT_IP_MIN_TIME_MINITE * 60000) {
                                ipList.add(clientIPModel.getClientIP());
                            }
                        }
                        // With the defaults, five distinct IPs within the last 30 minutes trigger
                        // a report, while four do not.
                        if (ipList.size() >= CLIENT_IP_MIN_CHANGE_COUNT) {
                            Map<String, Object> customPageMap = new HashMap();
                            customPageMap.put("ipList", Arrays.toString(ipList.toArray()));
                            customPageMap.put("maxIPCount", Integer.valueOf(ipList.size()));
                            AntiMonitorManager.this.recordReport(ClientAntiMonitorType.CLIENT_IP_CHANGE, customPageMap);
                        }
                    }
                });
            }
        });
    }

    public void addPV(String pageId) {
        // Page views that arrive before the collector exists are dropped.
        if (PatchProxy.proxy(new Object[]{pageId}, this, changeQuickRedirect, false, 4462, new Class[]{String.class}).isSupported || this.userPagePathCollector == null) {
            return;
        }
        this.userPagePathCollector.addPV(pageId);
    }

    private void recordReport(ClientAntiMonitorType type, Map<String, Object> clientAntiInfo) {
        if (PatchProxy.proxy(new Object[]{type, clientAntiInfo}, this, changeQuickRedirect, false, 4463, new Class[]{ClientAntiMonitorType.class, Map.class}).isSupported) {
            return;
        }
        // Each report type is sent at most once every three minutes
        if (!this.reportCongestionControlMap.containsKey(type.name()) || System.currentTimeMillis() - ((Long) this.reportCongestionControlMap.get(type.name())).longValue() >= 180000) {
            // The time is stored before sending, so the 180000 ms window counts from this report.
            // For example, a second CLIENT_IP_CHANGE two minutes later is logged as ignored, while
            // other types are unaffected.
            this.reportCongestionControlMap.put(type.name(), Long.valueOf(System.currentTimeMillis()));
            Map<String, Object> reportObjectMap = new HashMap();
            // The enum itself goes under "type", and then the check's own fields are added; putAll
            // would overwrite "type" if those fields held that key.
            reportObjectMap.put("type", type);
            if (clientAntiInfo != null) {
                reportObjectMap.putAll(clientAntiInfo);
            }
            LogUtil.d("homeresources：" + type);
            // obj picks one summary value per type for the aggregate tag. For GYROSCOPE_STATIC it
            // reads "recentIsWormCount", and String.valueOf turns an absent key into "null". Types
            // not listed keep the empty string.
            String obj = "";
            if (type == ClientAntiMonitorType.BOOT_COUNT_ABNORMAL) {
                obj = String.valueOf(clientAntiInfo.get("bootCount"));
            } else if (type == ClientAntiMonitorType.PV_COUNT_BOOM) {
                obj = String.valueOf(clientAntiInfo.get("count"));
            } else if (type == ClientAntiMonitorType.CLIENT_IP_CHANGE) {
                obj = String.valueOf(clientAntiInfo.get("maxIPCount"));
            } else if (type == ClientAntiMonitorType.USER_PAGE_PATH_REPETITIVE) {
                obj = String.valueOf(clientAntiInfo.get("maxRepeatCount"));
            } else if (type == ClientAntiMonitorType.GYROSCOPE_STATIC) {
                obj = String.valueOf(clientAntiInfo.get("recentIsWormCount"));
            }
            // The aggregate map is merged only when non-empty and after the check fields, so its
            // keys win on any collision.
            Map<String, String> ubtTagMap = UBTLogUtil.getCustomerAggregateMap(new String[]{type.name()}, new String[]{obj});
            if (ubtTagMap != null && ubtTagMap.size() > 0) {
                reportObjectMap.putAll(ubtTagMap);
            }
            // Each sent report is one metric event with value 1, and the details travel in
            // reportObjectMap.
            UBTLogUtil.logMetric("o_home_resources_report", Integer.valueOf(1), reportObjectMap);
            return;
        }
        // Reached only when the same type was sent less than 180000 ms ago. No time is stored
        // here, so an ignored report does not extend the window.
        LogUtil.d("homeresources congestion control ignore：" + type);
    }
}
