/*
 * Holds the CRN logging event names and error code constants and the helpers that send metrics.
 * logCRNMetrics builds one key-value map from the caller's map, the instance manager's
 * CRNInstanceInfo, package ids from PackageUtil and global context state, then passes it to
 * UBTLogUtil.logMetric. reportLogcatInfo captures recent logcat output on a background thread and
 * logs it as a metric. wrapLogString shortens log text before it is sent.
 * isNeedHandlerHermesJSError classifies Hermes error messages by substring.
 */
package ctrip.android.reactnative.utils;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRNLogUtil {
    public static final String kCRNLeaveCRNPage = "o_crn_leave_crn_page";
    public static final String kCRNLogBridgeDestroy = "o_crn_bridge_destroy";
    public static final String kCRNLogBindSuccess = "o_crn_bind_success";
    public static final String kCRNLogLoadSuccess = "o_crn_load_success";
    public static final String kCRNLogScriptRealFinish = "o_crn_load_script_finished";
    public static final String kCRNLogPreloadFinish = "o_crn_preload_finish";

    public static final String kCRNLogFatalError = "o_crn_fatal_error";
    public static final String kCRNLogSoftError = "o_crn_soft_error";

    public static final String kCRNLogEmitMsgError = "o_crn_emit_msg_error";

    public static final String kCRNLogTypeJSFatalError = "js-fatal-error";
    public static final String kCRNLogTypeNativeError = "native-fatal-error";
    public static final String kCRNLogTypeLogError = "log-fatal-error";
    public static final String kCRNLogTypeNotShowError = "o_crn_not_show_error";
    public static final String kCRNCommonLoadingError = "error-emit--505";

    public static final String kCRNReloadMessage = "o_crn_reload_check";
    public static final String kCRNLogReloadInstance = "o_crn_load_reloaded";

    public static final String kMessageIllegalParameters = "illegal-parameters-error";
    public static final String kMessageLoadingTimeout = "display-timeout-error";

    public static final String kCRNLogStartLoad = "o_crn_start_load";

    public static final int kCRNCommonJSThrowErrorCode = -501;
    public static final int kCRNBusinessJSThrowErrorCode = -502;
    public static final int kCRNNativeThrowErrorCode = -503;

    public static final int kCRNOnlineServerErrorCode = -305;

    public static final int kCRNPackageDownloadFailErrorCode = -401;
    public static final int kCRNPackageWrongVersionErrorCode = -402;
    public static final int kCRNPackageIOExceptionErrorCode = -403;
    public static final int kCRNPackageDownloadTimeoutErrorCode = -404;
    public static final int kCRNPackageUnzipErrorCode = -405;
    public static final int kCRNPackageNotNewPackageErrorCode = -406;
    public static final int kCRNPackageUnknownErrorCode = -407;

    public static final int kCRNJSTimeoutErrorCode = -601;
    public static final int kCRNNativeTimeoutErrorCode = -602;
    public static final int kCRNUnkownTimeoutErrorCode = -603;

    /**
     * Returns true only for two message patterns: the nativeRequire failure text, or "Compiling JS
     * failed" together with "unrecognized Unicode character". A compile failure without the
     * Unicode text returns false, as do null and empty input.
     */
    public static boolean isNeedHandlerHermesJSError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return false;
        }

        if (errorMsg.contains("Failed to nativeRequire module, err_code=-6005")) {
            return true;
        }

        if (errorMsg.contains("Compiling JS failed")) {
            if (errorMsg.contains("unrecognized Unicode character")) {
                return true;
            }
        }

        return false;
    }

    public static void logCRNMetrics(final ReactInstanceManager mReactInstanceManager, CRNPageInfo crnPageInfo, final String tag, Number value, final Map<String, Object> map) {
        // Copies the caller's map into a new one so the caller's map is never changed. Keys added
        // later override same-named caller keys.
        HashMap<String, Object> resultMap = new HashMap<>();
        if (map != null) {
            resultMap.putAll(map);
        }
        // Only a manager that has instance info takes this branch. Without one, the else branch
        // derives package ids from the caller's "productName" entry.
        if (mReactInstanceManager != null && mReactInstanceManager.getCRNInstanceInfo() != null) {
            try {
                CRNInstanceInfo instanceInfo = mReactInstanceManager.getCRNInstanceInfo();
                resultMap.put("inUseCommonPkgId", instanceInfo.inUseCommonPkgId);
                resultMap.put("inUsePkgId", instanceInfo.inUseProductPkgId);

                String productName = instanceInfo.inUseProductName;
                resultMap.put("productName", productName);

                // A missing state is written as the string "null", so the key is always present.
                resultMap.put("instanceState", (instanceInfo.instanceState == null) ? "null" : instanceInfo.instanceState.name);
                resultMap.put("originalInstanceState", (instanceInfo.originalInstanceStatus == null) ? "null" : instanceInfo.originalInstanceStatus.name);

                resultMap.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));
                resultMap.put("instanceID", instanceInfo.instanceID);
                resultMap.put("jsFatal", instanceInfo.countJSFatalError);
                resultMap.put("nativeFatal", instanceInfo.countNativeFatalError);
                resultMap.put("logFatal", instanceInfo.countLogFatalError);
                resultMap.put("timeoutFatal", instanceInfo.countTimeoutError);

                resultMap.put("jsRuntime", (instanceInfo.jsExecutorType == null) ? "NONE" : instanceInfo.jsExecutorType.name());
                resultMap.put("renderABType", CRNConfig.getContextConfig().renderABType());

                // The version tag is added only when a catalyst instance exists. Hermes gives "v6"
                // in combine-bundle mode and "v4" otherwise, and other runtimes give "v5" and
                // "v3". For example, Hermes without combine mode logs "v4", and only Hermes adds
                // v6PackageID.
                if (mReactInstanceManager.getCatalystInstance() != null) {
                    boolean isV6 = mReactInstanceManager.getCatalystInstance().isCombineBundleMode();
                    if (instanceInfo.jsExecutorType == JSExecutorType.HERMES) {
                        resultMap.put("_crn_pkg_version", isV6 ? "v6" : "v4");
                        resultMap.put("v6PackageID", RNUtils.getV6PackageID(productName));
                    } else {
                        resultMap.put("_crn_pkg_version", isV6 ? "v5" : "v3");
                    }
                }

                String inUsePkgIdFromFile = PackageUtil.inUsePkgIdForProduct(productName);
                // An empty id from the package file is written as "0" so the field never holds an
                // empty value.
                resultMap.put("inUsePkgIdFromFile", StringUtil.isEmpty(inUsePkgIdFromFile) ? "0" : inUsePkgIdFromFile);

                // Merged after the instance fields, so any same-named keys from wrapErrorUserInfo
                // replace the values set above.
                HashMap<String, Object> pkgIdFromJSContext = new HashMap<>(UBTLogUtil.wrapErrorUserInfo(productName, -1));
                resultMap.putAll(pkgIdFromJSContext);

                if (mReactInstanceManager.getCRNInstanceInfo().extroInfo != null) {
                    Map<String, String> extroMap = mReactInstanceManager.getCRNInstanceInfo().extroInfo;
                    if (extroMap.containsKey("instanceFromPreLoad")) {
                        resultMap.put("instanceFromPreLoad", extroMap.get("instanceFromPreLoad"));
                    }
                }

                // Reassigning the parameter lets the crnPageID step near the end fall back to the
                // instance's own page info when the caller passed none.
                if (crnPageInfo == null) {
                    crnPageInfo = mReactInstanceManager.getCRNInstanceInfo().crnPageInfo;
                }

                // Each dependency becomes a {pkgName, pkgId} map with the id read from disk. For
                // example, two dependency names produce a two-element list under
                // inUseBuCommonInfo.
                if (instanceInfo.buCommonDependenciesList != null) {
                    List<HashMap<String, String>> inUseBuCommonDependInfoList = new ArrayList<>();
                    for (String depPackageName : instanceInfo.buCommonDependenciesList) {
                        String depPackageVersion = PackageUtil.inUsePkgIdForProduct(depPackageName);

                        HashMap<String, String> depInfoMap = new HashMap<>();
                        depInfoMap.put("pkgName", depPackageName);
                        depInfoMap.put("pkgId", depPackageVersion);

                        inUseBuCommonDependInfoList.add(depInfoMap);
                    }
                    resultMap.put("inUseBuCommonInfo", inUseBuCommonDependInfoList);
                }

                resultMap.put("instanceUnionID", instanceInfo.instanceUnionID);

            } catch (Exception e) {
                //do nothing.
            }
        } else {
            try {
                // Relies on the caller's map for the product name. If map is null, or the lookup
                // throws, the exception is caught and printed and none of this branch's keys are
                // added.
                String productName = (String) map.get("productName");

                String inAppPkgId = PackageUtil.inAppFullPkgIdForProduct(productName);
                resultMap.put("inAppPkgId", inAppPkgId);

                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName);
                resultMap.put("inUsePkgIdFromFile", inUsePkgId);
                // inUsePkgId is fixed at "0" and nullInstance is set to "true" so these events can
                // be told apart from ones that have instance info.
                resultMap.put("inUsePkgId", "0");

                String inUseCommonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
                resultMap.put("inUseCommonPkgId", inUseCommonPkgId);

                resultMap.put("nullInstance", "true");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These context keys are added after both branches and always replace any same-named
        // caller keys.
        resultMap.put("log_from", "crn");
        if (CRNConfig.getContextConfig().getCurrentActivity() != null) {
            resultMap.put("currentActivity", CRNConfig.getContextConfig().getCurrentActivity() + "");
        } else {
            resultMap.put("currentActivity", "NULL");
        }
        resultMap.put("hasResumedActivity", CRNConfig.getContextConfig().hasResumedActivity());

        try {
            // Read in its own try block so that a failure here still leaves crnPageID and the
            // metric call to run.
            String inUsePkgId = PackageUtil.inAppFullPkgIdForProduct("rn_common");
            resultMap.put("inAppCommonPkgId", inUsePkgId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (crnPageInfo != null) {
            resultMap.put("crnPageID", crnPageInfo.crnPageID);
        }

        UBTLogUtil.logMetric(tag, value, resultMap);
    }

    /**
     * Runs on a background thread so that starting logcat and reading its output never block the
     * caller. A metric is logged only when the whole capture succeeds.
     */
    public static void reportLogcatInfo(ReactInstanceManager manager) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final int logCount = 200;
                try {
                    ArrayList<String> cmdLine = new ArrayList<>();
                    // logcat with -d dumps and exits instead of streaming, -v time adds
                    // timestamps, and -t 200 limits output to the most recent 200 lines.
                    cmdLine.add("logcat");
                    cmdLine.add("-d");
                    cmdLine.add("-v");
                    cmdLine.add("time");
                    cmdLine.add("-t");
                    cmdLine.add(logCount + "");

                    java.lang.Process process = null;
                    process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));

                    BufferedReader reader = null;
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

                    StringBuilder response = new StringBuilder();
                    String read;
                    // Reads until the process closes its output and adds a newline after each
                    // line, rebuilding the dump line by line.
                    while ((read = reader.readLine()) != null) {
                        response.append(read);
                        response.append('\n');
                    }

                    HashMap<String, Object> resultMap = new HashMap<>();
                    // Instance fields and the captured log go into the map only when the manager
                    // has instance info. Otherwise the metric is still logged, but with an empty
                    // map.
                    if (manager != null && manager.getCRNInstanceInfo() != null) {
                        resultMap.put("instanceID", manager.getCRNInstanceInfo().instanceID);
                        resultMap.put("productName", manager.getCRNInstanceInfo().inUseProductName);
                        resultMap.put("log", response);
                    }

                    // Exceptions from exec or reading are swallowed with no metric sent, so a
                    // failed capture leaves no trace.
                    UBTLogUtil.logMetric("o_crn_timeout_logcat", 1, resultMap);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Null becomes "". Otherwise the webapp work-directory prefix is removed, and the result is
     * cut to at most 512 characters. For example, a 600-character string with no prefix returns
     * its first 512 characters, and a 100-character string is returned unchanged.
     */
    public static String wrapLogString(String desc) {
        try {
            if (desc == null) {
                return "";
            }
            // The directory is derived from the string itself, so only text that begins with its
            // own work-directory path is shortened.
            if (desc.startsWith(PackageUtil.getWebappWorkDirByPageUrl(desc).getAbsolutePath())) {
                desc = desc.substring(PackageUtil.getWebappWorkDirByPageUrl(desc).getAbsolutePath().length(), desc.length());
            }

            if (desc.length() > 512) {
                return desc.substring(0, 512);
            }
            return desc;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the current value of desc is returned, which may already have its
            // prefix removed but is not yet truncated.
            return desc;
        }
    }
}
