/*
 * Collects errors raised by React Native instances and turns them into error notifications,
 * metrics, red-box dialogs and package cleanup. Fatal and soft JS errors arrive through
 * errorReportListener, native module exceptions through CRNNativeModuleCallExceptionHandler, and
 * native log lines through handleFBLogError. Each path either hands the error to the
 * ICRNErrorNotify callback of the current activity or falls through to logError. logError fills a
 * caller-supplied map with instance, package and device details, limits repeats of the same
 * message per instance, uploads a screenshot and reports metrics. Static state is shared by all
 * paths: per-product error counts, the last few fatal log lines, and the message throttle table,
 * each kept in a concurrent map or behind a lock.
 */
package ctrip.android.reactnative.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.service.upload.CTCurrentWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.crn.error.CRNErrorReportListener;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static; the handler objects it hands out share the same throttle table and
 * per-product counters.
 */
public class CRNErrorHandler {
    /**
     * Every method first passes its arguments to PatchProxy with this field; when the result
     * reports isSupported, the method returns at once, with the proxy result if it returns a
     * value, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written as rootViewStatus in display-timeout reports; nothing here changes it.
     */
    private static final int ROOT_STATUS = 0;
    /**
     * Error count per product name, incremented only by increaseJSError and read by
     * cleanWorkDirWhenJSErrorBoom; no code here removes entries, so counts grow for the life of
     * the process.
     */
    private static Map<String, Integer> productErrorCache = new ConcurrentHashMap<>();//productName, errorCount
    //日志相关
    private static final int MAX_LOG_SIZE = 6;
    /**
     * Holds at most MAX_LOG_SIZE formatted fatal log lines; both accessors are static
     * synchronized, so the class lock guards it.
     */
    private static ArrayList<String> sCRNLogErrorSaver = new ArrayList<>(MAX_LOG_SIZE);
    /**
     * Lock for every read and write of sMessageContainsMap, which is a plain HashMap shared by
     * logError and detachReactInstanceManager.
     */
    private static final Object sSyncMessageListObj = new Object();
    /**
     * Throttle table keyed by message text; the pair holds how many times the message was logged
     * and the instance ID that logged it.
     */
    private static final HashMap<String, Pair<Integer, String>> sMessageContainsMap = new HashMap<>();//key:message,pairKey:attempCount,pairValue:instanceID,


    /**
     * Empty names and rn_common are skipped, so the shared common package is never deleted here. A
     * product with no count, or a count of 1, is left alone; at 2 or more its work directory is
     * deleted and its download history updated. The count is not reset, so each later call for
     * that product deletes again.
     */
    public static void cleanWorkDirWhenJSErrorBoom(final String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25703, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(productName) || StringUtil.equalsIgnoreCase(productName, "rn_common")) {
            return;
        }
        Integer count = productErrorCache.get(productName);
        if (count != null) {
            if (count >= 2) {
                PackageManager.deleteWorkDirForProductName(productName);
                PackageInstallManager.updateDownloadHistory(productName);
            }
        }
    }

    public static CRNErrorReportListener getErrorReportListener() {
        return errorReportListener;
    }

    /**
     * Joins the stored lines in list order, each followed by a newline: entries "a" and "b" give
     * "a\nb\n", and an empty list gives "".
     */
    public synchronized static String getFatalErrorLog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25708, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (sCRNLogErrorSaver == null || sCRNLogErrorSaver.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String str : sCRNLogErrorSaver) {
            sb.append(str).append("\n");
        }
        return sb.toString();
    }

    @SuppressLint("DefaultLocale")
    public static synchronized void putFatalErrorLog(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 25707, new Class[]{String.class}).isSupported) {
            return;
        }
        // When six entries are already held, the one at index five is removed before appending, so
        // the size stays at six and the first five entries stay in place.
        if (sCRNLogErrorSaver.size() >= MAX_LOG_SIZE) {
            sCRNLogErrorSaver.remove(MAX_LOG_SIZE - 1);
        }
        // Each line is stamped with the current time and the calling thread's name and ID, for
        // example "[time] [worker:17]: boom".
        sCRNLogErrorSaver.add(String.format("[%s] [%s:%d]: %s",
                RNUtils.getCurrentTime(), Thread.currentThread().getName(), Thread.currentThread().getId(),
                message));
    }

    /**
     * Adds one to the product's count; a product not yet in the map starts at 0, so its first
     * error stores 1. Empty names are not counted.
     */
    private static void increaseJSError(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25702, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        int errorCount = productErrorCache.containsKey(productName) ? productErrorCache.get(productName) : 0;
        errorCount++;
        productErrorCache.put(productName, errorCount);
    }

    /**
     * A new handler is created on each call, so every caller gets its own manager reference while
     * all share the static throttle table.
     */
    public static JSExceptionHandler getNativeExceptionHandler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25700, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSExceptionHandler) proxyResult.result;
        }
        return new CRNNativeModuleCallExceptionHandler();
    }

    /**
     * Receives exceptions from native module calls. It reaches its React instance through a soft
     * reference, which does not keep the manager reachable.
     */
    public static class CRNNativeModuleCallExceptionHandler implements JSExceptionHandler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private SoftReference<ReactInstanceManager> mReactManagerRef;

        /**
         * Private, so instances come only from getNativeExceptionHandler.
         */
        private CRNNativeModuleCallExceptionHandler() {
        }

        @Override
        public void attachReactInstanceManager(ReactInstanceManager manager) {
            if (PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 25718, new Class[]{ReactInstanceManager.class}).isSupported) {
                return;
            }
            // The first attached manager is kept; a later attach is ignored while that one is
            // still reachable and replaces it only once the reference is cleared or collected.
            if (mReactManagerRef == null || mReactManagerRef.get() == null) {
                mReactManagerRef = new SoftReference<>(manager);
            }
        }

        @Override
        public void detachReactInstanceManager(ReactInstanceManager manager) {
            if (PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 25720, new Class[]{ReactInstanceManager.class}).isSupported) {
                return;
            }
            // Removes the throttle entries owned by the detached instance, and any entries with
            // null values, so the table keeps no counts for it. Exceptions during the sweep are
            // swallowed.
            if (manager != null && manager.getCRNInstanceInfo() != null) {
                String instanceID = manager.getCRNInstanceInfo().instanceID;
                synchronized (sSyncMessageListObj) {
                    try {
                        if (!TextUtils.isEmpty(instanceID)) {
                            for (Iterator<Map.Entry<String, Pair<Integer, String>>> iterator = sMessageContainsMap.entrySet().iterator(); iterator.hasNext(); ) {
                                Map.Entry<String, Pair<Integer, String>> entry = iterator.next();
                                if (entry == null || entry.getValue() == null
                                        || instanceID.equals(entry.getValue().second)) {
                                    iterator.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The reference is cleared even when the manager had no instance info, so this handler
            // reports nothing more until another attach.
            if (mReactManagerRef != null) {
                mReactManagerRef.clear();
                mReactManagerRef = null;
            }
        }

        @Override
        public void handleException(Exception e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 25719, new Class[]{Exception.class}).isSupported) {
                return;
            }
            //容灾逻辑，防止莫名其妙的空指针错误
            try {
                // With no reachable manager or a null exception nothing is reported, though the
                // finally block can still show a red box.
                ReactInstanceManager manager = mReactManagerRef != null ? mReactManagerRef.get() : null;
                if (e != null && manager != null) {
                    if (manager.getCRNInstanceInfo() != null) {
                        // The error is counted on the instance and in the per-product table that
                        // cleanWorkDirWhenJSErrorBoom checks.
                        manager.getCRNInstanceInfo().countNativeFatalError++;
                        increaseJSError(manager.getCRNInstanceInfo().inUseProductName);
                    }
                    // The activity is sought in order from the manager, the context config, then
                    // the foundation holder.
                    Activity currentActivity = manager.getCurrentActivity();
                    if (currentActivity == null && CRNConfig.getContextConfig() != null) {
                        currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
                    }
                    if (currentActivity == null) {
                        currentActivity = FoundationContextHolder.getCurrentActivity();
                    }
                    String message = e.getMessage();
                    String stack = Log.getStackTraceString(e);
                    // An activity callback receives the error as fatal "native-fatal-error";
                    // otherwise logError gets the message as both error and display text, with
                    // isV2 true when the instance's preload cost is above zero.
                    ICRNErrorNotify crnErrorNotifyCallback = CRNContainerUtil.getCRNErrorNotifyCallback(currentActivity);
                    if (crnErrorNotifyCallback != null) {
                        crnErrorNotifyCallback.notifyCRNError("native-fatal-error", message, message, stack, true);
                    } else {
                        HashMap<String, Object> info = new HashMap<>();
                        info.put("stack", stack);
                        info.put("message", message);
                        info.put("errorFrom", "native-fatal-error");
                        logError("native-fatal-error", manager, manager.getCRNInstanceInfo() != null ? manager.getCRNInstanceInfo().inUseProductName : null, message, message, info, null, true, false, manager.getCRNInstanceInfo() != null && manager.getCRNInstanceInfo().mAllPreloadInstanceCost > 0);
                    }
                }
            } catch (NullPointerException npe) {
                // Only null-pointer errors are caught; other runtime exceptions propagate after
                // the finally block has run.
                npe.printStackTrace();
            } finally {
                // The red box shows in any package that is not an MCD release, and in a release
                // package when either log switch is on.
                if (!Package.isMCDReleasePackage() || LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
                    CRNDebugTool.showRedBoxDialog(e);
                }
            }
        }
    }

    /**
     * Receives fatal and soft exceptions from the JS runtime; both paths derive a short detail
     * text and a native flag from the stack, then call handleReportError.
     */
    private static CRNErrorReportListener errorReportListener = new CRNErrorReportListener() {
        @Override
        public void reportFatalException(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail, String jsMarker, int callerAddress) {
            if (PatchProxy.proxy(new Object[]{instanceManager, message, errorDetail, jsMarker, new Integer(callerAddress)}, this, changeQuickRedirect, false, 25713, new Class[]{ReactInstanceManager.class, String.class, ReadableArray.class, String.class, Integer.TYPE}).isSupported) {
                return;
            }
            StackFrame[] jsStackFrames = StackTraceHelper.convertJsStackTrace(errorDetail);
            String detail = null;
            boolean isNative = false;
            // Detail starts as the top frame's formatted source. If it contains "[native code]"
            // and there are at least three frames, the second frame decides: outside the common
            // bundle the error counts as native, inside it the second frame is appended. Example:
            // a native top frame followed by a rn_common frame gives the two joined and isNative
            // false. A top frame starting with java.lang.RuntimeException counts as native, with
            // the message as detail.
            if (jsStackFrames != null && jsStackFrames.length > 0) {
                detail = StackTraceHelper.formatFrameSource(jsStackFrames[0]);
                if (!TextUtils.isEmpty(detail) && detail.contains("[native code]") && jsStackFrames.length > 2) {
                    String secondStackFrame = StackTraceHelper.formatFrameSource(jsStackFrames[1]);
                    if (!(secondStackFrame.contains("common_android") || secondStackFrame.contains("rn_common"))) {
                        isNative = true;
                    } else {
                        detail = detail + secondStackFrame;
                    }
                } else if (!TextUtils.isEmpty(detail) && detail.startsWith("java.lang.RuntimeException")) {
                    isNative = true;
                    detail = message;
                }
            }
            // No frames, or an empty top frame, leaves the message as the detail.
            if (TextUtils.isEmpty(detail)) {
                detail = message;
            }
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                // Messages that CRNLogUtil marks for Hermes handling are kept on the instance as
                // its load error message.
                if (CRNLogUtil.isNeedHandlerHermesJSError(message)) {
                    instanceManager.getCRNInstanceInfo().mLoadInstanceErrorMessage = message;
                }
            }
            // For fatal errors the jsMarker, not a formatted stack, is passed as the stack
            // argument.
            handleReportError(instanceManager, message, detail, jsMarker, true, isNative);
            // In debug log mode the stack is converted again for the red box.
            if (LogUtil.xlgEnabled()) {
                CRNDebugTool.showRedBoxDialog(new RuntimeException(message), StackTraceHelper.convertJsStackTrace(errorDetail), true);
            }

        }

        @Override
        public void reportSoftException(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail, int callerAddress) {
            if (PatchProxy.proxy(new Object[]{instanceManager, message, errorDetail, new Integer(callerAddress)}, this, changeQuickRedirect, false, 25714, new Class[]{ReactInstanceManager.class, String.class, ReadableArray.class, Integer.TYPE}).isSupported) {
                return;
            }
            StackFrame[] jsStackFrames = StackTraceHelper.convertJsStackTrace(errorDetail);
            String detail = null;
            boolean isNative = false;
            // Same detail and native-flag derivation as the fatal path.
            if (jsStackFrames != null && jsStackFrames.length > 0) {
                detail = StackTraceHelper.formatFrameSource(jsStackFrames[0]);
                if (!TextUtils.isEmpty(detail) && detail.contains("[native code]") && jsStackFrames.length > 2) {
                    String secondStackFrame = StackTraceHelper.formatFrameSource(jsStackFrames[1]);
                    if (!(secondStackFrame.contains("common_android") || secondStackFrame.contains("rn_common"))) {
                        isNative = true;
                    } else {
                        detail = detail + secondStackFrame;
                    }
                } else if (!TextUtils.isEmpty(detail) && detail.startsWith("java.lang.RuntimeException")) {
                    isNative = true;
                    detail = message;
                }
            }
            if (TextUtils.isEmpty(detail)) {
                detail = message;
            }
            // Soft errors send a stack text built from the message and the frames, and pass
            // isFatal false.
            String stackTrace = StackTraceHelper.formatStackTrace(message, jsStackFrames);
            handleReportError(instanceManager, message, detail, stackTrace, false, isNative);
            if (LogUtil.xlgEnabled()) {
                CRNDebugTool.showRedBoxDialog(new RuntimeException(message), jsStackFrames, true);
            }

        }

        // Message updates are ignored; nothing is counted or reported.
        @Override
        public void updateExceptionMessage(ReactInstanceManager instanceManager, String message, ReadableArray errorDetail,
                                           int callerAddress) {

        }

        // Counts the error on the instance as native or JS, with soft JS errors also adding to
        // countJSFatalError, then picks a route.
        private void handleReportError(ReactInstanceManager instanceManager, final String errorMessage, final String displayMessage,
                                       String jsStack, final boolean isFatal, final boolean isNative) {
            if (PatchProxy.proxy(new Object[]{instanceManager, errorMessage, displayMessage, jsStack, new Byte(isFatal ? (byte) 1 : (byte) 0), new Byte(isNative ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25715, new Class[]{ReactInstanceManager.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
                return;
            }
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                if (isNative) {
                    instanceManager.getCRNInstanceInfo().countNativeFatalError++;
                } else {
                    instanceManager.getCRNInstanceInfo().countJSFatalError++;
                }
            }
            Activity activity = instanceManager != null ? instanceManager.getCurrentActivity() : null;

            if (activity == null && CRNConfig.getContextConfig() != null) {
                activity = CRNConfig.getContextConfig().getCurrentActivity();
            }
            if (activity == null) {
                activity = FoundationContextHolder.getCurrentActivity();
            }
            // The activity's callback is used only if that activity belongs to the manager that
            // raised the error; otherwise the error goes to logError. With a null manager this
            // holds only when the activity has no manager either.
            boolean contextMatch = (CRNContainerUtil.getReactInstanceManager(activity) == instanceManager);
            ICRNErrorNotify crnErrorNotifyCallback = CRNContainerUtil.getCRNErrorNotifyCallback(activity);
            if (contextMatch && crnErrorNotifyCallback != null) {
                // Native errors keep the caller's isFatal flag; JS errors map to o_crn_fatal_error
                // or o_crn_soft_error.
                if (isNative) {
                    crnErrorNotifyCallback.notifyCRNError("native-fatal-error", errorMessage, displayMessage, jsStack, isFatal);
                } else {
                    if (isFatal) {
                        crnErrorNotifyCallback.notifyCRNError("o_crn_fatal_error", errorMessage, displayMessage, jsStack, true);
                    } else {
                        crnErrorNotifyCallback.notifyCRNError("o_crn_soft_error", errorMessage, displayMessage, jsStack, false);
                    }
                }
                return;
            } else {
                HashMap<String, Object> info = new HashMap<>();
                info.put("stack", jsStack);
                info.put("message", errorMessage);
                // logError replaces this errorFrom value with its type argument.
                info.put("errorFrom", "native-fatal-error");
                logError(isFatal ? "o_crn_fatal_error" : "o_crn_soft_error", instanceManager,
                        instanceManager != null && instanceManager.getCRNInstanceInfo() != null ? instanceManager.getCRNInstanceInfo().inUseProductName : null,
                        errorMessage, displayMessage, info, null, true, false, instanceManager != null && instanceManager.getCRNInstanceInfo() != null && instanceManager.getCRNInstanceInfo().mAllPreloadInstanceCost > 0);
            }
        }
    };


    /**
     * Handles native log lines by level: CRN_FATAL_ERROR is stored in the fatal log and shown,
     * CRN_JS_ERROR_DETAIL is only shown, and any other level or empty input ends here.
     */
    public static void handleFBLogError(String level, final String message) {
        if (PatchProxy.proxy(new Object[]{level, message}, null, changeQuickRedirect, true, 25709, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(message)) return;
        int type = 0;
        if ("CRN_FATAL_ERROR".equalsIgnoreCase(level)) {
            type = 1;
            putFatalErrorLog(message);
        } else if ("CRN_JS_ERROR_DETAIL".equalsIgnoreCase(level)) {
            type = 2;
        }
        if (type <= 0) return;
        StackFrame[] jsStackFrame = null;
        Exception exception = null;
        // the hint prefix is only shown outside the production environment
        String prefix = "";
        if (!isProductEnv()) {
            prefix = "Native代码报错，无法继续执行，请记录相应操作和APP环境\n\n";
            // Type 2 lines use a JS-specific prefix instead.
            if (type == 2) {
                prefix = "JS代码执行报错，无法被JS运行环境Catch，请记录相应操作和APP环境\n\n";
            }
        }
        String tip = prefix + message;
        // Text after the CRN_JS_ERROR_STACK marker is parsed as a JS stack and the text before it
        // becomes the exception message. Example: "boomCRN_JS_ERROR_STACK<frames>" gives the
        // message prefix plus "boom" and the parsed frames. If the part before is empty, or
        // nothing follows the marker (split drops trailing empty parts), the marker is just
        // removed.
        if (tip.contains("CRN_JS_ERROR_STACK")) {
            String[] arrs = tip.split("CRN_JS_ERROR_STACK");
            if (arrs.length < 2 || TextUtils.isEmpty(arrs[0])) {
                exception = new Exception(tip.replace("CRN_JS_ERROR_STACK", ""));
            } else {
                exception = new Exception(arrs[0]);
                jsStackFrame = StackTraceHelper.convertJsStackTrace(arrs[1]);
            }
        } else {
            exception = new Exception(tip);
        }
        // Messages from NativeViewHierarchyManager only go to logcat; a fatal one is already in
        // the fatal log by this point.
        if (message.startsWith("NativeViewHierarchyManager")) {
            Log.e("ReactNative", message);
            return;
        }
        Activity activity = CRNConfig.getContextConfig() != null ? CRNConfig.getContextConfig().getCurrentActivity() : null;
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        ReactInstanceManager instanceManager = CRNContainerUtil.getReactInstanceManager(activity);
        // In debug log mode the instance counts the error and a red box shows. Otherwise a
        // callback, if a manager and a callback exist for the current activity, receives it as
        // non-fatal "log-fatal-error", with the raw message, without prefix, as message, detail
        // and stack.
        if (LogUtil.xlgEnabled()) {
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                instanceManager.getCRNInstanceInfo().countLogFatalError++;
            }
            CRNDebugTool.showRedBoxDialog(exception, jsStackFrame, false);
        } else {
            if (instanceManager != null) {
                ICRNErrorNotify crnErrorNotifyCallback = CRNContainerUtil.getCRNErrorNotifyCallback(activity);
                if (crnErrorNotifyCallback != null) {
                    crnErrorNotifyCallback.notifyCRNError("log-fatal-error", message, message, message, false);
                }
            }
        }
    }

    /**
     * True only for an MCD package running in the production environment; logError checks
     * Env.isProductEnv alone.
     */
    private static boolean isProductEnv() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25701, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return Package.isMCDPackage() && Env.isProductEnv();
    }

    /**
     * Watches verbose logs for the common bundle's load success or failure markers; any other
     * message is ignored.
     */
    public static void handleFBLogVerbose(String logMessage) {
        if (PatchProxy.proxy(new Object[]{logMessage}, null, changeQuickRedirect, true, 25706, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(logMessage)) return;
        int flag = 0;
        if (logMessage.contains("___load_android_common___suc")) {
            flag = 1;
        } else if (logMessage.contains("___load_android_common___fail")) {
            flag = -1;
        }
        if (flag != 0) {
            final boolean loadCommonSuc = flag == 1;
            // Posted through ThreadUtils; the metric is logged only if the current activity has a
            // manager with instance info when the task runs.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25716, new Class[0]).isSupported) {
                        return;
                    }
                    Activity activity = CRNConfig.getContextConfig() != null ? CRNConfig.getContextConfig().getCurrentActivity() : null;
                    if (activity == null) {
                        activity = FoundationContextHolder.getCurrentActivity();
                    }
                    ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
                    if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("loadCommonSuc", loadCommonSuc);
                        // Records a value of 1 with loadCommonSuc telling success from failure.
                        CRNLogUtil.logCRNMetrics(reactInstanceManager, null, "o_crn_load_script_finished", 1, map);
                    }
                }
            });
        }
    }

    /**
     * Fills userInfo in place and reports it; callers must pass a mutable map, which keeps every
     * key added here.
     */
    public static void logError(String type, ReactInstanceManager instanceManager, String productName, String errorMessage,
                                String displayMessage, @NonNull HashMap<String, Object> userInfo,
                                CRNPageInfo crnPageInfo, boolean isFatal, boolean isPromiseReject, boolean isV2) {
        if (PatchProxy.proxy(new Object[]{type, instanceManager, productName, errorMessage, displayMessage, userInfo, crnPageInfo, new Byte(isFatal ? (byte) 1 : (byte) 0), new Byte(isPromiseReject ? (byte) 1 : (byte) 0), new Byte(isV2 ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25710, new Class[]{String.class, ReactInstanceManager.class, String.class, String.class, String.class, HashMap.class, CRNPageInfo.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Outside the production environment errors only go to logcat; nothing is throttled,
        // uploaded, deleted or reported.
        if (!Env.isProductEnv()) {
            Log.e("ReactNative", "LogCRNError: productName>" + productName + ", errorMessage:"
                    + errorMessage + ", userInfo:"
                    + JSON.toJSONString(userInfo));
            return;
        }
        String finalProductName = productName;
        // Throttle key is displayMessage if non-empty, else errorMessage, else a String "message"
        // from userInfo; with no key, throttling is skipped.
        String messageKey = errorMessage;
        if (!TextUtils.isEmpty(displayMessage)) {
            messageKey = displayMessage;
        }
        if (TextUtils.isEmpty(messageKey) && userInfo.containsKey("message") && userInfo.get("message") instanceof String) {
            messageKey = (String) userInfo.get("message");
        }
        if (!TextUtils.isEmpty(messageKey)) {
            String instanceID = null;
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                instanceID = instanceManager.getCRNInstanceInfo().instanceID;
            }
            synchronized (sSyncMessageListObj) {
                try {
                    //special scene,rn instanceID == null.
                    if (!TextUtils.isEmpty(instanceID)) {
                        int lastCount = 0;
                        boolean previousInstanceIsSame = false;
                        // Example: instance "A" logs "x", storing (1,"A"); again gives (2,"A"); a
                        // third time returns before anything is reported. If instance "B" then
                        // logs "x", the owner differs and the entry restarts at (1,"B").
                        if (sMessageContainsMap.containsKey(messageKey)) {
                            Pair<Integer, String> attemptInfoPair = sMessageContainsMap.get(messageKey);
                            if (instanceID != null && attemptInfoPair != null && instanceID.equals(attemptInfoPair.second) && attemptInfoPair.first != null) {
                                previousInstanceIsSame = true;
                                lastCount = attemptInfoPair.first;
                                if (lastCount >= 2) {//最多打两次日志
                                    return;
                                }
                            }
                        }
                        // The entry is rewritten with the new count and the current instance as
                        // owner.
                        sMessageContainsMap.remove(messageKey);
                        sMessageContainsMap.put(messageKey, new Pair<>((previousInstanceIsSame == true ? lastCount : 0) + 1, instanceID));
                    }
                } catch (Exception e) {
                }
            }
        }
        // errorFrom always becomes the type, and from records the V2 or V1 container according to
        // isV2.
        userInfo.put("errorFrom", type);
        userInfo.put("from", isV2 ? "CRNBaseFragmentV2" : "CRNBaseFragmentV1");
        // Display timeouts also record the debug steps; if reading them throws, logJSMarker
        // becomes "none".
        if ("display-timeout-error".equals(type) && instanceManager != null) {
            try {
                String stepsDesc = instanceManager.getDebugStepsString();
                userInfo.put("rootViewStatus", ROOT_STATUS);
                userInfo.put("logJSMarker", stepsDesc);
            } catch (Throwable t) {
                userInfo.put("logJSMarker", "none");
            }
        }
        if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
            userInfo.put("instanceUnionID", instanceManager.getCRNInstanceInfo().instanceUnionID);
        }
        int countJSFatal = 0;
        int countNativeFatal = 0;
        if (instanceManager != null) {
            // Stored as a string, not a boolean.
            userInfo.put("mngDestroyed", "" + instanceManager.isReactInstanceDestroyed());
            if (instanceManager.getCRNInstanceInfo() != null) {
                // Instance info overrides the productName argument, even when its in-use name is
                // null.
                finalProductName = instanceManager.getCRNInstanceInfo().inUseProductName;
                countJSFatal = instanceManager.getCRNInstanceInfo().countJSFatalError;
                countNativeFatal = instanceManager.getCRNInstanceInfo().countNativeFatalError;
            }
        }
        // Package IDs are added only with a product name; the file ID falls back to "0" when empty
        // and inUsePkgId is "0" without instance info.
        if (!StringUtil.emptyOrNull(finalProductName)) {
            String fileInUse = PackageUtil.inUsePkgIdForProduct(finalProductName);
            userInfo.put("productName", finalProductName);
            userInfo.put("inUsePkgIdFromFile", StringUtil.isEmpty(fileInUse) ? "0" : fileInUse);
            userInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(finalProductName));
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                userInfo.put("inUsePkgId", instanceManager.getCRNInstanceInfo().inUseProductPkgId);
            } else {
                userInfo.put("inUsePkgId", "0");
            }
        }
        userInfo.put("inUseCommonPkgId", PackageUtil.inUsePkgIdForProduct("rn_common"));
        userInfo.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
        // Total memory divided by 1024 three times as a float, so 8589934592 becomes 8.0.
        userInfo.put("memsize", DeviceUtil.getTotalMemorySize() / 1024.0f / 1024 / 1024);
        // The wrapper gets the larger fatal count: 3 JS and 1 native errors pass 3.
        userInfo.putAll(UBTLogUtil.wrapErrorUserInfo(finalProductName, Math.max(countJSFatal, countNativeFatal)));
        if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
            userInfo.put("instanceID", instanceManager.getCRNInstanceInfo().instanceID);
            userInfo.put("jsRuntime", instanceManager.getCRNInstanceInfo().jsExecutorType == null ? "NONE" : instanceManager.getCRNInstanceInfo().jsExecutorType.name());
            if (instanceManager.getCatalystInstance() != null) {
                boolean isCombinedBundle = instanceManager.getCatalystInstance().isCombineBundleMode();
                // Hermes reports v6 for combined bundles and v4 otherwise, other runtimes v5 and
                // v3; without a catalyst instance no version is added.
                if (instanceManager.getCRNInstanceInfo().jsExecutorType == JSExecutorType.HERMES) {
                    userInfo.put("_crn_pkg_version", isCombinedBundle ? "v6" : "v4");
                } else {
                    userInfo.put("_crn_pkg_version", isCombinedBundle ? "v5" : "v3");
                }
            }
        }

        // Errors after the page was left are only logged and counted as
        // o_crn_error_after_leave_page; the return skips the screenshot, directory cleanup,
        // metrics and UBT wrap.
        if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null
                && instanceManager.getCRNInstanceInfo().extroInfo != null && !TextUtils.isEmpty(instanceManager.getCRNInstanceInfo().extroInfo.get("leavePage"))) {
            LogUtil.e("CRN_Dev_Error-leavePage", "product:" + instanceManager.getCRNInstanceInfo().inUseProductName + ", info:"
                    + JSON.toJSONString(userInfo));
            UBTLogUtil.logMetric("o_crn_error_after_leave_page", 1, userInfo);
            return;
        }
        // A screenshot is taken only if the caller gave no filename.
        if (!userInfo.containsKey("screenImageFilename")) {
            userInfo.put("screenImageFilename", uploadCurrentWindowImage(instanceManager));
        }
        final String productNameTmp = finalProductName;
        // Directory cleanup runs through ThreadUtils.runOnUiThread, and any throwable from it is
        // ignored.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25717, new Class[0]).isSupported) {
                    return;
                }
                try {
                    CRNInstanceManager.deleteDirWhenError(errorMessage, productNameTmp, instanceManager);
                } catch (Throwable throwable) {
                }
            }
        });
        // Promise rejections skip metrics, abnormal collection and malfunction reports; they are
        // only tagged crn-promise-error before the UBT wrap.
        if (!isPromiseReject) {
            if (isFatal) {
                // Fatal reports carry the stored fatal log lines when there are any.
                String fatalErrorTrack = getFatalErrorLog();
                if (!TextUtils.isEmpty(fatalErrorTrack)) {
                    userInfo.put("fatalErrorTrack", fatalErrorTrack);
                }
            }
            double duration = 0;
            // Duration is seconds since enterViewTime, capped at 60000: entering 12500 ms ago
            // gives 12.5, and no enter time gives 0.
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null && instanceManager.getCRNInstanceInfo().enterViewTime > 0) {
                duration = (System.currentTimeMillis() - instanceManager.getCRNInstanceInfo().enterViewTime) / 1000.0f;
            }
            duration = Math.min(duration, 6000.0 * 10);
            String pageMetric = "o_crn_soft_error";
            if (isFatal) {
                pageMetric = "o_crn_fatal_error";
            }
            CRNLogUtil.logCRNMetrics(instanceManager, crnPageInfo, pageMetric, duration, userInfo);
            if (isFatal) {
                // Fatal errors also go to abnormal collection with the screenshot filename.
                final Map<String, Object> exceptionDic = new HashMap<String, Object>();
                exceptionDic.put("screenImage", userInfo.get("screenImageFilename"));
                exceptionDic.put("pageType", "CRN");
                // 上报异常
                CTAbnormalUtils.collect("CodeErr", 1.0, exceptionDic);
            }

            // The malfunction center receives fatal errors only when it is enabled.
            if (isFatal && CTMalfunctionCenter.INSTANCE.isEnable()) {
                CTMalfunctionCenter.INSTANCE.collect(pageMetric, duration, "CodeErr", Collections.emptyMap(), userInfo);
            }

        } else {
            userInfo.put("type", "crn-promise-error");
        }
        // The UBT wrap runs only with a manager, so reports without one end before it.
        if (instanceManager != null) {
            UBTMobileAgent.getInstance().wrapReactJSException(userInfo);
        }
    }

    /**
     * Uses the first activity found from the manager, the context config, then the foundation
     * holder, and returns the generated filename once the upload is handed off with a null
     * callback. No activity, or any throwable including a missing context config, gives "none".
     */
    private static String uploadCurrentWindowImage(ReactInstanceManager instanceManager) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{instanceManager}, null, changeQuickRedirect, true, 25711, new Class[]{ReactInstanceManager.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            Activity activity = instanceManager != null ? instanceManager.getCurrentActivity() : null;
            if (activity == null) {
                activity = CRNConfig.getContextConfig().getCurrentActivity();
            }
            if (activity == null) {
                activity = FoundationContextHolder.getCurrentActivity();
            }
            if (activity == null) {
                return "none";
            }
            CTUploadFileImageModel screenModel = new CTUploadFileImageModel();
            String fileName = CTCurrentWindowImageManager.createFileNameWithTag("crn-js-error");
            screenModel.filename = fileName;
            screenModel.channel = "bbz_baseframework";
            CTCurrentWindowImageManager.uploadCurrentWindowImage(activity, screenModel, null);
            return fileName;
        } catch (Throwable e) {
            return "none";
        }
    }

    /**
     * Reports a JS error with its stack as "js-fatal-error" through logError.
     */
    public static void logRNErrorMessageByJSStack(ReactInstanceManager instanceManager, String message, ReadableArray jsStack) {
        if (PatchProxy.proxy(new Object[]{instanceManager, message, jsStack}, null, changeQuickRedirect, true, 25704, new Class[]{ReactInstanceManager.class, String.class, ReadableArray.class}).isSupported) {
            return;
        }
        StackFrame[] jsStackFrames = StackTraceHelper.convertJsStackTrace(jsStack);
        String detail = null;
        if (jsStackFrames != null && jsStackFrames.length > 0) {
            detail = StackTraceHelper.formatFrameSource(jsStackFrames[0]);
            // Like the listener's detail rule but with no native flag: a "[native code]" top frame
            // only gets the second frame appended when that frame lies in the common bundle.
            if (!TextUtils.isEmpty(detail) && detail.contains("[native code]") && jsStackFrames.length > 2) {
                String secondStackFrame = StackTraceHelper.formatFrameSource(jsStackFrames[1]);
                if (secondStackFrame.contains("common_android") || secondStackFrame.contains("rn_common")) {
                    detail = detail + secondStackFrame;
                }
            } else if (!TextUtils.isEmpty(detail) && detail.startsWith("java.lang.RuntimeException")) {
                detail = message;
            }
        }
        if (TextUtils.isEmpty(detail)) {
            detail = message;
        }
        // The whole frame array is serialized to JSON as the stack field.
        String stackString = JSON.toJSONString(jsStackFrames);
        String inUseProductName = instanceManager != null && instanceManager.getCRNInstanceInfo() != null ? instanceManager.getCRNInstanceInfo().inUseProductName : null;
        // The product name comes from the instance, else from the files in the call stack.
        if (inUseProductName == null) inUseProductName = productNameFromCRNJSCallStack(jsStack);
        // 打印包信息
        PackageLogUtil.logFileInfoForErrorIfNeed(message, inUseProductName);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("stack", stackString);
        extraInfo.put("message", message);
        extraInfo.put("errorFrom", "js-fatal-error");
        // noArgs marks reports with neither a message nor any frames.
        if (TextUtils.isEmpty(message)) {
            if (jsStackFrames == null || jsStackFrames.length <= 0) {
                extraInfo.put("noArgs", "true");
            }
        }
        Activity activity = CRNConfig.getContextConfig() != null ? CRNConfig.getContextConfig().getCurrentActivity() : null;
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        CRNPageInfo pageInfo = null;
        // Page info comes from the V1 or V2 container's fragment; any other activity leaves it
        // null.
        if (CRNContainerUtil.isCRNActivityContainer(activity)) {
            if (activity instanceof CRNBaseActivity) {
                CRNBaseFragment baseFragment = ((CRNBaseActivity) activity).getCRNBaseFragment();
                if (baseFragment != null) {
                    pageInfo = baseFragment.getCRNPageInfo();
                }
            } else if (activity instanceof CRNBaseActivityV2) {
                CRNBaseFragmentV2 baseFragment = ((CRNBaseActivityV2) activity).getCRNBaseFragment();
                if (baseFragment != null) {
                    pageInfo = baseFragment.getCRNPageInfo();
                }
            }
        }
        ReactInstanceManager finalInstanceManager = instanceManager;
        // Without a manager argument, the current activity's manager is used.
        if (finalInstanceManager == null) {
            finalInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
        }
        // isPromiseReject is true, so logError skips its metric branch and tags the report
        // crn-promise-error.
        logError("js-fatal-error", finalInstanceManager, inUseProductName,
                message, detail, extraInfo, pageInfo, true, true,
                finalInstanceManager != null && finalInstanceManager.getCRNInstanceInfo() != null
                        && finalInstanceManager.getCRNInstanceInfo().mAllPreloadInstanceCost > 0);

        if (LogUtil.xlgEnabled()) {
            CRNDebugTool.showRedBoxDialog(new RuntimeException(message), StackTraceHelper.convertJsStackTrace(jsStack), true);
        }

    }

    /**
     * Scans frames in order and returns the first product name resolved from a frame's file that
     * is not rn_common, ignoring case. Frames without a file are skipped. Example: frames from
     * rn_common then rn_demo give "rn_demo"; a null array or no match gives "rn_common".
     */
    private static String productNameFromCRNJSCallStack(ReadableArray format) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{format}, null, changeQuickRedirect, true, 25705, new Class[]{ReadableArray.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (format == null) return "rn_common";
        for (int i = 0; i < format.size(); i++) {
            ReadableMap readableMap = format.getMap(i);
            String file = readableMap.getString("file");
            if (file == null) continue;
            String matchProductName = CRNURL.getProductName(file);
            if (matchProductName != null && !"rn_common".equalsIgnoreCase(matchProductName)) {
                return matchProductName;
            }
        }
        return "rn_common";
    }

}
