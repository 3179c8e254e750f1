/*
 * Installs crash capture for the app and adds app context to every crash report. The constructor
 * runs init, which stores the provider and app ID and then calls setupCrash. If reporting is
 * enabled, setupCrash configures XCrash with one callback shared by Java, native and ANR events,
 * keeps XCrash's page code current, reports pending crashes when activities resume, and wraps the
 * default uncaught-exception handler to drop a fixed set of known crashes. The callback extends
 * the crash log, hands it off for sending, logs metrics and may clear app data after two crashes
 * in quick succession.
 */
package ctrip.android.crash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.crash.collectors.ActivityCollector;
import ctrip.android.crash.collectors.ThreadCollector;
import ctrip.android.crash.delivery.CrashLogService;
import ctrip.android.crash.delivery.HeartBeatSender;
import ctrip.android.crash.utils.CrashUtils;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.upload.CTCrashWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.foundation.ActivityLifecycleCallbacksImpl;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import xcrash.ICrashCallback2;
import xcrash.JavaCrashHandler;
import xcrash.TombstoneManager;
import xcrash.XCrash;

public class CrashEngine {
    /**
     * Checked by every PatchProxy.proxy call in this class; when a call reports isSupported, the
     * method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CrashEngine";
    /**
     * Static and package-visible, and overwritten by each init, so with several engines the last
     * one constructed wins; sendHeartBeat does nothing while it is empty.
     */
    static String CRASH_APP_ID = "";
    private CrashContextProvider crashContextProvider;
    /**
     * Created in init only in the main process with autoSendHeartBeat on; otherwise it stays null
     * until sendHeartBeat creates it, and doBeatSender does nothing before then.
     */
    private HeartBeatSender heartBeatSender;
    /**
     * Read at crash time, not at setup, so a callback set after construction still takes effect.
     */
    private OnCustomCrashCallback onCustomCrashCallback;

    /**
     * All setup runs here; the provider must be non-null because setupCrash calls it at once.
     */
    public CrashEngine(String appId, CtripCrashConfig ctripCrashConfig, CrashContextProvider crashContextProvider) {
        init(appId, ctripCrashConfig, crashContextProvider);
    }

    /**
     * Fallback used by the crash callback when the provider returns no page ID.
     */
    private String getCurrentPageName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9421, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return UBTLogPrivateUtil.getFactPageId();
    }

    /**
     * The provider and app ID are stored before setupCrash, which reads the provider right away.
     * The first heart beat passes false, while doBeatSender and sendHeartBeat pass true.
     */
    private void init(String appId, CtripCrashConfig ctripCrashConfig, CrashContextProvider crashContextProvider) {
        if (PatchProxy.proxy(new Object[]{appId, ctripCrashConfig, crashContextProvider}, this, changeQuickRedirect, false, 9415, new Class[]{String.class, CtripCrashConfig.class, CrashContextProvider.class}).isSupported) {
            return;
        }
        this.crashContextProvider = crashContextProvider;
        CRASH_APP_ID = appId;
        setupCrash(FoundationContextHolder.getContext());
        if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext()) && ctripCrashConfig.autoSendHeartBeat) {
            LogUtil.e("CTRIP_CRASH", "send crash heart beat");
            HeartBeatSender newHeartBeatSender = new HeartBeatSender(appId);
            this.heartBeatSender = newHeartBeatSender;
            newHeartBeatSender.sendHeartBeat(false, crashContextProvider);
        }
    }

    /**
     * Runs in the wrapped uncaught-exception handler before any filtering, so ignored crashes are
     * marked too. An OutOfMemoryError gets one of two codes chosen by foreground state; anything
     * else, including a null throwable, gets the code that native crashes get in the callback.
     */
    private void recordStatus(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 9420, new Class[]{Throwable.class}).isSupported) {
            return;
        }
        if (throwable instanceof OutOfMemoryError) {
            AppStatusUtils.markStatus(FoundationContextHolder.isAppOnForeground() ? "9" : "8");
            return;
        }
        AppStatusUtils.markStatus("4");
    }

    private void setupCrash(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9419, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Capture is installed when the provider enables it, or outside the product environment
        // whatever that switch says; a null context skips all setup.
        if (this.crashContextProvider.isCrashOpen() || !Env.isProductEnv()) {
            if (context != null) {
                // Read once here: the callback captures this value, and it is also passed to
                // XCrash as the client ID.
                String clientID = this.crashContextProvider.getClientID();
                // Only a non-empty ID that differs from the fixed zero string is persisted;
                // otherwise the callback tries again after each crash.
                if (!TextUtils.isEmpty(clientID) && !"00000000000000000000".equals(clientID)) {
                    SharedPreferenceUtil.putString("crash_report_with_clientid", clientID);
                }
                // One callback serves Java, native and ANR events; only the four-argument overload
                // does any work.
                ICrashCallback2 crashCallback = new ICrashCallback2() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onCrash(String logPath, String emergency) {
                    }

                    public void onCrash(String logPath, String emergency, boolean nativeCrash, boolean anr) {
                        Object[] args = {logPath, emergency, new Byte(nativeCrash ? (byte) 1 : 0), new Byte(anr ? (byte) 1 : 0)};
                        ChangeQuickRedirect redirect = changeQuickRedirect;
                        Class[] paramTypes = {String.class, String.class, Boolean.TYPE, Boolean.TYPE};
                        if (PatchProxy.proxy(args, this, redirect, false, 9424, paramTypes).isSupported) {
                            return;
                        }
                        // Captured once and later stored as lastCrashTime; localId reads the clock
                        // again, so the two values may differ.
                        long currentTimeMillis = System.currentTimeMillis();
                        // For example, client ID abc at 1000 ms gives the localId abc_1000.
                        String localId = CrashEngine.this.crashContextProvider.getClientID() + "_" + System.currentTimeMillis();
                        String newAbnormalId = CrashUtils.createAbnormalId(CrashEngine.this.crashContextProvider.getClientID());
                        LogUtil.fmt("CrashEngine", "crash local id: %s", localId);
                        // Each field is written as a blank line, the name, a colon and newline,
                        // then the value and a newline; the whole text is later appended to the
                        // crash log.
                        StringBuilder sb = new StringBuilder();
                        sb.append("\n");
                        sb.append("localId").append(":\n").append(localId).append("\n");
                        sb.append("\n");
                        sb.append("abnormalId").append(":\n").append(newAbnormalId).append("\n");
                        sb.append("\n");
                        sb.append("uID").append(":\n").append(CrashEngine.this.crashContextProvider.getUserId()).append("\n");
                        sb.append("\n");
                        sb.append("sourceID").append(":\n").append(CrashEngine.this.crashContextProvider.getSourceId()).append("\n");
                        sb.append("\n");
                        sb.append("thransactionID").append(":\n").append(PerformanceUtil.thransactionID).append("\n");
                        String pageID = CrashEngine.this.crashContextProvider.getPageID();
                        if (TextUtils.isEmpty(pageID)) {
                            pageID = CrashEngine.this.getCurrentPageName();
                        }
                        // extData must not return null, because get and containsKey are called on
                        // it directly; missing keys print as null, except appForegroundTime, which
                        // falls back to 0.
                        Map<String, Object> extData = CrashEngine.this.crashContextProvider.extData();
                        sb.append("\n");
                        sb.append("pageFlow").append(":\n").append(JSON.toJSONString(extData.get("pageFlow"))).append("\n");
                        sb.append("\n");
                        sb.append("crnURL").append(":\n").append(String.valueOf(extData.get("crnURL"))).append("\n");
                        sb.append("\n");
                        sb.append("hybridURL").append(":\n").append(String.valueOf(extData.get("hybridURL"))).append("\n");
                        String foregroundTime;
                        if (extData.containsKey("appForegroundTime")) {
                            foregroundTime = String.valueOf(extData.get("appForegroundTime"));
                        } else {
                            foregroundTime = "0";
                        }
                        sb.append("\n");
                        sb.append("appForegroundTime").append(":\n").append(foregroundTime).append("\n");
                        // A fresh object stands in when there is no current page-flow info, so the
                        // page ID can still be set and serialized.
                        CTUserPageFlow.PageFlowExtInfo currentPageFlowExtInfo = CTUserPageFlow.INSTANCE().getCurrentPageFlowExtInfo();
                        if (currentPageFlowExtInfo == null) {
                            currentPageFlowExtInfo = new CTUserPageFlow.PageFlowExtInfo();
                        }
                        currentPageFlowExtInfo.pageId = pageID;
                        sb.append("\n");
                        sb.append("crashPageInfo").append(":\n").append(JSON.toJSONString(currentPageFlowExtInfo)).append("\n");
                        sb.append("\n");
                        sb.append("pageMetaInfo").append(":\n").append(JSON.toJSONString(UBTLogPrivateUtil.getPageMetaInfo())).append("\n");
                        sb.append("\n");
                        sb.append("extraDeviceInfo").append(":\n").append(JSON.toJSONString(CrashEngine.this.crashContextProvider.extDeviceData())).append("\n");
                        sb.append("\n");
                        sb.append("activityInfo").append(":\n").append(ActivityCollector.collectActivity(CrashEngine.this.crashContextProvider)).append("\n");
                        sb.append("\n");
                        sb.append("isForeground").append(":\n").append(CrashEngine.this.crashContextProvider.isAppOnForeground()).append("\n");
                        sb.append("\n");
                        sb.append("threadStack").append(":\n").append(ThreadCollector.collect()).append("\n");
                        sb.append("\n");
                        sb.append("crackStatus").append(":\n").append(BaseSign.getCrackStatus()).append("\n");
                        // Records the doze, power-save and interactive flags as true or false; the
                        // power service is used without a null check.
                        PowerManager powerManager = (PowerManager) FoundationContextHolder.getContext().getSystemService("power");
                        sb.append("\n");
                        sb.append("dozeMode").append(":\n").append(powerManager.isDeviceIdleMode() + "\n");
                        sb.append("\n");
                        sb.append("powerSaveMode").append(":\n").append(powerManager.isPowerSaveMode() + "\n");
                        sb.append("\n");
                        sb.append("deviceInteractive").append(":\n").append(powerManager.isInteractive() + "\n");
                        // Records the WebView package's versionName, or unknown when no package is
                        // returned.
                        PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
                        String webViewVersion;
                        if (currentWebViewPackage != null) {
                            webViewVersion = currentWebViewPackage.versionName;
                        } else {
                            webViewVersion = "unknown";
                        }
                        sb.append("\n");
                        sb.append("webViewVersion").append(":\n").append(webViewVersion).append("\n");
                        // One generated name links the log text, the upload model and the metric
                        // data, so a report and its upload can be matched.
                        String createFileNameWithUUID = CTCrashWindowImageManager.createFileNameWithUUID(UUID.randomUUID().toString(), "crash");
                        sb.append("\n");
                        sb.append("screenShotFileName");
                        sb.append(":\n");
                        sb.append(createFileNameWithUUID);
                        sb.append("\n");
                        if (!Env.isProductEnv()) {
                            LogUtil.e("CrashReport", "AppendMoreInfo:\n" + sb.toString());
                        }
                        // Appended before the file is handed to CrashLogService or CrashReport, so
                        // the sent log includes these fields.
                        TombstoneManager.appendFormatContent(logPath, sb.append("\n\n").toString());
                        CTUploadFileImageModel cTUploadFileImageModel = new CTUploadFileImageModel();
                        cTUploadFileImageModel.filename = createFileNameWithUUID;
                        cTUploadFileImageModel.channel = "bbz_baseframework";
                        // Uploads for the current activity under the shared file name, with no
                        // listener passed.
                        CTCrashWindowImageManager.uploadCrashCurrentWindowImage(FoundationContextHolder.getCurrentActivity(), cTUploadFileImageModel, null);
                        // If setup found no usable client ID, try again now: any non-null value
                        // other than the zero string is stored.
                        if (TextUtils.isEmpty(clientID) || "00000000000000000000".equals(clientID)) {
                            String currentClientID = CrashEngine.this.crashContextProvider.getClientID();
                            if (!(currentClientID == null || "00000000000000000000".equals(currentClientID))) {
                                SharedPreferenceUtil.putString("crash_report_with_clientid", currentClientID);
                            }
                        }
                        // With an application context, the log path goes to CrashLogService as the
                        // targetCrashFile extra; without one, CrashReport sends it directly.
                        if (FoundationContextHolder.context != null) {
                            Intent intent = new Intent(FoundationContextHolder.context, CrashLogService.class);
                            intent.putExtra("targetCrashFile", logPath);
                            FoundationContextHolder.context.startService(intent);
                        } else {
                            CrashReport.getInstance().reportCrashNow(logPath);
                        }
                        if (!anr) {
                            boolean clearData = false;
                            HashMap crashData = new HashMap();
                            // The new time is saved before the check, so every crash restarts the
                            // window, and -1 means no earlier crash. Example: a previous crash at
                            // 100000 ms and this one at 120000 ms give 20000, under 30000, so
                            // clearData is set; at 140000 ms the gap is 40000 and it is not.
                            long lastCrashTime = CTKVStorage.getInstance().getLong("CrashEngine", "lastCrashTime", -1);
                            CTKVStorage.getInstance().setLong("CrashEngine", "lastCrashTime", currentTimeMillis);
                            // two crashes within 30 seconds trigger clearing of user data
                            if (lastCrashTime >= 0 && currentTimeMillis - lastCrashTime < 30000L) {
                                crashData.put("clearData", "true");
                                LogUtil.e("crash happened twice in 30 * 1000 ! clear userData");
                                clearData = true;
                            }
                            // The stacktrace value is a type header, Native Crash with a colon or
                            // Java Crash, followed by the emergency text from XCrash.
                            StringBuilder stackTrace = new StringBuilder();
                            String crashType;
                            if (nativeCrash) {
                                crashType = "Native Crash:\n";
                            } else {
                                crashType = "Java Crash\n";
                            }
                            stackTrace.append(crashType);
                            stackTrace.append(emergency);
                            crashData.put("stacktrace", stackTrace.toString());
                            crashData.put("crashLocalId", localId);
                            crashData.put("screenShotFileName", createFileNameWithUUID);
                            // Stores both IDs under app_status so they can be read back later.
                            CTKVStorage.getInstance().setString("app_status", "crashLocalId", localId);
                            CTKVStorage.getInstance().setString("app_status", "crashAbnormalId", newAbnormalId);
                            LogUtil.e("Crash Report", JSON.toJSONString(crashData));
                            UBTLogUtil.logMetric("o_crash_happened", (Number) 1, (Map<String, ?>) crashData);
                            // The malfunction center receives the IDs and the transaction ID, with
                            // the full crash data attached, and only while it is enabled.
                            CTMalfunctionCenter cTMalfunctionCenter = CTMalfunctionCenter.INSTANCE;
                            if (cTMalfunctionCenter.isEnable()) {
                                HashMap malfunctionData = new HashMap();
                                malfunctionData.put("crashLocalId", localId);
                                malfunctionData.put("crashAbnormalId", newAbnormalId);
                                malfunctionData.put("thransactionID", PerformanceUtil.thransactionID);
                                cTMalfunctionCenter.collect("o_crash_happened", Double.valueOf(1.0d), "Crash", malfunctionData, crashData);
                            }
                            // Data is cleared only after two crashes within the window, and only
                            // when the auto-test and disable-clearing flags are both off.
                            if (clearData && !CtripCrashManager.isIsAutoTest() && !CtripCrashManager.isDisableClearAppData()) {
                                // Restore defaults to enabled: if the CTCrashConfig model or its
                                // JSON is missing, or the key is absent, restoreEnable is true, so
                                // cleanData becomes 1 and user data is cleared.
                                CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("CTCrashConfig");
                                boolean restoreEnable;
                                if (mobileConfigModelByCategory == null || mobileConfigModelByCategory.configJSON() == null) {
                                    restoreEnable = true;
                                } else {
                                    restoreEnable = mobileConfigModelByCategory.configJSON().optBoolean("continuousCrashResotreEnable", true);
                                }
                                String cleanData;
                                if (restoreEnable) {
                                    cleanData = "1";
                                } else {
                                    cleanData = "0";
                                }
                                // The restore trace is logged whether or not data is then cleared;
                                // frist5SecCrash is always 0 here.
                                HashMap restoreData = new HashMap();
                                restoreData.put("frist5SecCrash", "0");
                                restoreData.put("cleanData", cleanData);
                                UBTLogUtil.logDevTrace("o_restore_app", (Map<String, Object>) restoreData);
                                if (restoreEnable) {
                                    ((ActivityManager) FoundationContextHolder.getContext().getSystemService("activity")).clearApplicationUserData();
                                }
                            }
                        } else {
                            // ANRs only log a metric: no IDs are saved, no data is cleared and the
                            // catch listener is not called.
                            UBTLogUtil.logMetric("o_anr_happened", (Number) 1, (Map<String, ?>) null);
                        }
                        // Called only for non-ANR events; any Throwable from the listener is
                        // swallowed so the rest of the callback still runs.
                        if (!anr && CrashEngine.this.crashContextProvider != null && CrashEngine.this.crashContextProvider.getCrashCatchedListener() != null) {
                            try {
                                CrashEngine.this.crashContextProvider.getCrashCatchedListener().cathedCrashCalback();
                            } catch (Throwable ignored) {
                            }
                        }
                        // Unlike the listener, the custom callback also runs for ANRs and gets the
                        // anr flag and log path; exceptions are swallowed.
                        try {
                            if (CrashEngine.this.onCustomCrashCallback != null) {
                                CrashEngine.this.onCustomCrashCallback.onCrash(anr, logPath);
                            }
                        } catch (Exception ignored) {
                        }
                        // Native crashes do not reach the uncaught-exception handler, so their
                        // status is marked here instead of in recordStatus.
                        if (nativeCrash) {
                            AppStatusUtils.markStatus("4");
                        }
                    }
                };
                // Java, native and ANR handling each keep at most 10 logs and dump at most 10
                // threads; rethrow is on for all three.
                XCrash.InitParameters initParameters = new XCrash.InitParameters();
                initParameters.setAppVersion(AppInfoConfig.getAppVersionName());
                initParameters.setClientID(clientID);
                initParameters.setAPKBuildID(crashContextProvider.getBuildId());
                initParameters.setJavaRethrow(true);
                initParameters.setJavaLogCountMax(10);
                // Regexes pick which thread names get a full dump; for Java they are the main
                // thread, Binder threads and any Finalizer thread.
                initParameters.setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"});
                initParameters.setJavaDumpAllThreadsCountMax(10);
                initParameters.setJavaCallback(crashCallback);
                initParameters.setNativeRethrow(true);
                initParameters.setNativeLogCountMax(10);
                initParameters.setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"});
                initParameters.setNativeDumpAllThreadsCountMax(10);
                initParameters.setNativeCallback(crashCallback);
                // Two placeholder files of 200 KB each.
                initParameters.setPlaceholderCountMax(2);
                initParameters.setPlaceholderSizeKb(200);
                initParameters.setAnrCheckProcessState(false);
                initParameters.setAnrRethrow(true);
                initParameters.setAnrLogCountMax(10);
                initParameters.setAnrCallback(crashCallback);
                initParameters.setLogFileMaintainDelayMs(1000);
                initParameters.setJavaLogcatEventsLines(20);
                initParameters.setJavaLogcatSystemLines(20);
                initParameters.setJavaLogcatMainLines(100);
                initParameters.setNativeLogcatEventsLines(20);
                initParameters.setNativeLogcatSystemLines(20);
                initParameters.setNativeLogcatMainLines(100);
                initParameters.setAnrLogcatEventsLines(20);
                initParameters.setAnrLogcatSystemLines(20);
                initParameters.setAnrLogcatMainLines(100);
                // Called after all the ANR parameters and the ANR callback have been set.
                initParameters.disableAnrCrashHandler();
                XCrash.init(context, initParameters);
                // Crashes before the first page view are tagged with this fixed code.
                XCrash.setPageCode("__crash_init__");
                UBTBusinessManager.getInstance().addPageViewChangeListener(new UBTBusinessManager.IUBTExtraKeyDataListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onResult(String pageCode, Map<String, String> map) {
                        // A background event leaves the last real page code in place, so crashes
                        // in the background still show the page the user last saw.
                        if (!PatchProxy.proxy(new Object[]{pageCode, map}, this, changeQuickRedirect, false, 9425, new Class[]{String.class, Map.class}).isSupported && !"sdk_enter_background".equals(pageCode)) {
                            XCrash.setPageCode(pageCode);
                        }
                    }
                });
                // On each activity resume in the main process, while reporting is enabled, pending
                // crashes are reported after a delay; without an Application nothing is
                // registered.
                if (FoundationContextHolder.getApplication() != null) {
                    FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onActivityResumed(Activity activity) {
                            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 9426, new Class[]{Activity.class}).isSupported) {
                                return;
                            }
                            if ((CrashEngine.this.crashContextProvider.isCrashOpen() || !Env.isProductEnv()) && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
                                CrashReport.getInstance().reportCrashDelay();
                            }
                        }
                    });
                }
                // Captured after XCrash.init, so exceptions that are not filtered go to whatever
                // handler was installed at that point.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void uncaughtException(Thread thread, Throwable throwable) {
                        String stackTrace;
                        if (!PatchProxy.proxy(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 9427, new Class[]{Thread.class, Throwable.class}).isSupported) {
                            CrashEngine.this.recordStatus(throwable);
                            // A null throwable gives an empty trace, so the contains checks below
                            // simply fail.
                            if (throwable == null) {
                                stackTrace = "";
                            } else {
                                stackTrace = ThreadCollector.getStackTraceString(throwable.getStackTrace());
                            }
                            // Dropped cases: a TimeoutException on FinalizerWatchdogDaemon,
                            // PushService's missed startForeground, a Toast window added for a
                            // finished activity, GcWatcher or AssetInputStream finalize timeouts,
                            // and the CRNDebugTool runnable.
                            if ((thread.getName().equals("FinalizerWatchdogDaemon") && (throwable instanceof TimeoutException)) || ((stackTrace.contains("Context.startForegroundService() did not then call Service.startForeground()") && stackTrace.contains("ctrip.android.view/ctrip.android.pushsdk.PushService")) || ((stackTrace.contains("Unable to add window") && stackTrace.contains("is your activity running") && stackTrace.contains("android.widget.Toast$TN.handleShow")) || ((stackTrace.contains("com.android.internal.os.BinderInternal$GcWatcher.finalize() timed out after") || stackTrace.contains("ctrip.android.reactnative.tools.CRNDebugTool$3$3.run")) || (stackTrace.contains("android.content.res.AssetManager$AssetInputStream.finalize() timed out after")))))) {
                                LogUtil.e("ignore uncaughtException:" + stackTrace);
                                HashMap ignoreData = new HashMap();
                                ignoreData.put("ignoreCrash", stackTrace);
                                UBTLogUtil.logDevTrace("o_crash_happend_ignore", (Map<String, Object>) ignoreData);
                                // For a dropped crash on the main thread of the main process, the
                                // process is killed; on other threads the handler just returns and
                                // the process keeps running.
                                if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext()) && Looper.getMainLooper().getThread() == thread) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                    return;
                                }
                                return;
                            }
                            // Only crashes that are not filtered reach the previous handler.
                            defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless init created the sender, so outside the main process or with
     * autoSendHeartBeat off it is a no-op.
     */
    void doBeatSender() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9416, new Class[0]).isSupported && this.heartBeatSender != null && this.crashContextProvider != null) {
            this.heartBeatSender.sendHeartBeat(true, this.crashContextProvider);
        }
    }

    /**
     * Passes a caught exception to XCrash's Java handler and returns its result; it returns false
     * when reporting is disabled in the product environment.
     */
    public boolean postException(Thread thread, Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{thread, throwable}, this, changeQuickRedirect, false, 9418, new Class[]{Thread.class, Throwable.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.crashContextProvider.isCrashOpen() || !Env.isProductEnv()) {
            return JavaCrashHandler.getInstance().handleException(thread, throwable);
        }
        return false;
    }

    /**
     * Unlike doBeatSender, this creates the sender on first use, provided an app ID has been set.
     */
    void sendHeartBeat() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9417, new Class[0]).isSupported && !StringUtil.isEmpty(CRASH_APP_ID) && this.crashContextProvider != null) {
            if (this.heartBeatSender == null) {
                this.heartBeatSender = new HeartBeatSender(CRASH_APP_ID);
            }
            this.heartBeatSender.sendHeartBeat(true, this.crashContextProvider);
        }
    }

    /**
     * Replaces any earlier callback; null turns it off.
     */
    public void setOnCustomCrashCallback(OnCustomCrashCallback onCustomCrashCallback) {
        this.onCustomCrashCallback = onCustomCrashCallback;
    }

    /**
     * Called at the end of every Java, native or ANR event, after the log has been handed off;
     * exceptions it throws are swallowed.
     */
    public interface OnCustomCrashCallback {
        void onCrash(boolean anr, String crashLogPath);
    }
}
