/*
 * Exposes utility calls to JavaScript running in an H5 WebView page: toasts, clipboard copy,
 * closing the page, network and screen-brightness queries, installed-app checks and a listing of
 * hybrid package versions. Every @JavascriptInterface entry point follows the same path. It first
 * gives a PatchProxy hook the chance to take over. It then asks permissionIsGranted with TAG and
 * its own method name, and wraps the raw argument string in an H5URLCommand. Most then post a
 * Runnable to mHandler, which does the work and answers through callBackToH5 using the command's
 * callback tag. mHandler, mContext, parentActivity and h5Fragment are not declared here, so they
 * come from H5Plugin and are shared by all handlers.
 */
package ctrip.android.view.h5v2.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge plugin whose public methods are called by name from page JavaScript. A method that
 * returns before posting its Runnable, for example on a permission denial, never invokes the page
 * callback.
 */
public class H5BaseUtilPlugin extends H5Plugin {
    /**
     * Used as the permission scope passed to permissionIsGranted and as the log tag, so changing
     * it changes which permission entries every method below is checked against.
     */
    public static String TAG = "Util_a";
    /**
     * Stays null unless a patch is installed. When it is set, PatchProxy.proxy can report
     * isSupported and the patched code replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @JavascriptInterface
    public void h5PageFinishLoading(String callbackTag) {
        // If the patch hook handled the call, the original body must not run as well, hence the
        // early return.
        if (PatchProxy.proxy(new Object[]{callbackTag}, this, changeQuickRedirect, false, 29684, new Class[]{String.class}).isSupported)
            return;
        // A denial returns silently, so the page's callback for this tag is never called.
        if (!permissionIsGranted(TAG, "h5PageFinishLoading"))
            return;

        final H5URLCommand cmd = new H5URLCommand(callbackTag);
        // JavascriptInterface methods are invoked on a WebView background thread, so the view work
        // is moved onto mHandler's thread.
        mHandler.post(new Runnable() {
            // Each anonymous Runnable has its own redirect field, so its run method can be patched
            // independently of the enclosing method.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29695, new Class[0]).isSupported)
                    return;
                // The fragment may be absent, for example when the plugin is hosted without one;
                // the callback is still sent in that case.
                if (h5Fragment != null) {
                    h5Fragment.hideLoadingView();
                }
                // A null payload tells the page only that loading was acknowledged.
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Called by the page once its bridge script is ready. It records a dev trace event and then
     * acknowledges through the callback.
     */
    @JavascriptInterface
    public void notifyBridgeJSReady(final String callbackId) {
        if (PatchProxy.proxy(new Object[]{callbackId}, this, changeQuickRedirect, false, 29688, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "notifyBridgeJSReady"))
            return;

        final H5URLCommand cmd = new H5URLCommand(callbackId);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29698, new Class[0]).isSupported)
                    return;
                // The trace is logged before the callback, so it is recorded even if the page
                // reacts to the callback by leaving.
                UBTLogUtil.logDevTrace("o_app_ready", null);
                if (cmd != null) {
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Shows a long toast with the text found under the toast key, then acknowledges.
     */
    @JavascriptInterface
    public void showToast(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 29672, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "showToast"))
            return;

        // writeLog records the raw argument before parsing; the other logging entry points below
        // do the same.
        writeLog(str);
        final H5URLCommand cmd = new H5URLCommand(str);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29692, new Class[0]).isSupported)
                    return;
                // optString defaults to an empty string, so a missing toast key still shows an
                // empty toast rather than throwing.
                Toast.makeText(mContext, cmd.getArgumentsDict().optString("toast", ""), Toast.LENGTH_LONG).show();
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Puts copyString on the clipboard and also broadcasts it within the app, then acknowledges.
     */
    @JavascriptInterface
    public void copyToClipboard(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29674, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "copyToClipboard"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29702, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                try {
                    // optString returns an empty string, not null, for a missing key. An argument
                    // without copyString therefore clears the clipboard text to empty and still
                    // sends the broadcast.
                    String copyString = object.optString("copyString");
                    ClipboardManager clipboard
                            = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setText(copyString);
                    }
                    if (copyString != null) {
                        Intent intent = new Intent("TAG_COPY_STRING_BROADCAST");
                        intent.putExtra("copyString", copyString);
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process for the TAG_COPY_STRING_BROADCAST action, with the text in the
                        // copyString extra.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });

    }

    /**
     * Reads the event and description fields, then acknowledges the page.
     */
    @JavascriptInterface
    public void logEvent(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29673, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "logEvent"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29701, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                try {
                    // getString throws JSONException when a key is missing. That exception is
                    // caught below, so a malformed argument still reaches the callback.
                    String param = object.getString("event");
                    String desc = object.getString("description");
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }


    /**
     * Closes the hosting activity. It sends no callback, because the page is going away.
     */
    @JavascriptInterface
    public void backToLast(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29676, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "backToLast"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29704, new Class[0]).isSupported)
                    return;
                JSONObject argumentsDict = cmd.getArgumentsDict();
                boolean isDeleteH5Page = false;
                if (argumentsDict != null) {
                    // The stored string goes into a static global so that whatever page becomes
                    // visible next can read it. Both values fall back to defaults when their keys
                    // are missing.
                    String callbackString = argumentsDict.optString("callbackString", "");
                    isDeleteH5Page = argumentsDict.optBoolean("isDeleteH5Page", false);
                    // Written even when callbackString is empty, which overwrites any value left
                    // by an earlier page.
                    H5Global.h5WebViewCallbackString = callbackString;
                }
                if (parentActivity != null) {
                    // use finish() to close h5 page.
                    parentActivity.finish();
                    // overridePendingTransition must come right after finish to take effect.
                    // Passing 0, 0 makes the close instant instead of animated.
                    if (isDeleteH5Page) {
                        // 去除过渡动画
                        parentActivity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Performs no check of its own; it only acknowledges the page with a null payload.
     */
    @JavascriptInterface
    public void checkHijack(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29675, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "checkHijack"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29703, new Class[0]).isSupported)
                    return;
                callBackToH5(cmd.getCallbackTagName(), null);

            }
        });
    }


    /**
     * Answers with the connectivity object built by H5Util.getNetworkInfo.
     */
    @JavascriptInterface
    public void checkNetworkStatus(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29679, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "checkNetworkStatus"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29706, new Class[0]).isSupported)
                    return;
                // This uses the H5Util helper, not the static getNetworkInfo defined at the end of
                // this class.
                JSONObject responseDict = H5Util.getNetworkInfo();
                callBackToH5(cmd.getCallbackTagName(), responseDict);
            }
        });
    }


    /**
     * Forwards page log text to the debug console, but only in the test environment. In other
     * environments nothing is posted and no callback is sent.
     */
    @JavascriptInterface
    public void h5Log(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29677, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "h5Log"))
            return;

        writeLog(arg);
        if (Env.isTestEnv()) {
            // The arguments are parsed on the calling thread, so only the JSONObject is captured
            // by the Runnable.
            final JSONObject jsonObject = new H5URLCommand(arg).getArgumentsDict();
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29705, new Class[0]).isSupported)
                        return;
                    //将JavaScript日志注入控制台
                    try {
                        String logText = jsonObject.optString("log");
                        String resultText = jsonObject.optString("result");
                        // log and result are each sent as a separate console line, with a newline
                        // appended. Empty or missing values are skipped, so {log:"a", result:""}
                        // sends only "a\n".
                        if (!StringUtil.emptyOrNull(logText)) {
                            H5ConsoleUtils.sendConsoleLog(logText + "\n");
                        }
                        if (!StringUtil.emptyOrNull(resultText)) {
                            H5ConsoleUtils.sendConsoleLog(resultText + "\n");
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }


    /**
     * Replies with the current screen brightness under screen_brightness, as a double from
     * DeviceUtil.
     */
    @JavascriptInterface
    public void getScreenBrightness(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29681, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "getScreenBrightness"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29708, new Class[0]).isSupported)
                    return;
                // Without an activity there is nothing to read from, and the page receives no
                // callback at all.
                if (parentActivity != null) {
                    JSONObject response = null;
                    try {
                        double brightness = DeviceUtil.getScreenBrightness(parentActivity);
                        response = new JSONObject();
                        response.put("screen_brightness", brightness);
                    } catch (JSONException ignored) {
                        // If put fails, response has already been assigned and is sent as it
                        // stands.
                        ignored.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), response);
                }
            }
        });
    }

    /**
     * Applies the brightness given as a string, parsed with Float.valueOf, to the hosting
     * activity.
     */
    @JavascriptInterface
    public void setScreenBrightness(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29680, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "setScreenBrightness"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29707, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                // The value arrives as a string and defaults to empty. Float.valueOf("") then
                // throws NumberFormatException, which is caught, so a missing brightness changes
                // nothing but is still acknowledged.
                String brightness = object.optString("brightness", "");
                // As in getScreenBrightness, a missing activity means no callback.
                if (parentActivity != null) {
                    try {
                        DeviceUtil.setScreenBrightness(parentActivity, Float.valueOf(brightness));
                    } catch (NumberFormatException ignored) {
                        ignored.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }


    /**
     * Asks AppInfoManager to log the installed-app list and answers with the plain strings success
     * or failed.
     */
    @JavascriptInterface
    public void logInstalledAppList(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29690, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "logInstalledAppList"))
            return;

        // This uses the H5URLCommand from the older h5.plugin package, not the h5v2 one used
        // elsewhere in this class.
        final ctrip.android.view.h5.plugin.H5URLCommand cmd = new ctrip.android.view.h5.plugin.H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29700, new Class[0]).isSupported)
                    return;
                try {
                    AppInfoManager.getInstance().logInstalledAppList();
                    // The callback is reached only if logging did not throw; otherwise the catch
                    // below sends failed instead.
                    callBackToH5(cmd.getCallbackTagName(), "success");
                } catch (Exception e) {
                    LogUtil.e(TAG, "logInstalledAppList exception", e);
                    callBackToH5(cmd.getCallbackTagName(), "failed");
                }
            }
        });
    }

    /**
     * Returns AppInfoManager's installed-app JSON, or null if building it throws.
     */
    @JavascriptInterface
    public void getInstalledAppList(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29689, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "getInstalledAppList"))
            return;

        // As in logInstalledAppList, the command type comes from the h5.plugin package.
        final ctrip.android.view.h5.plugin.H5URLCommand cmd = new ctrip.android.view.h5.plugin.H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29699, new Class[0]).isSupported)
                    return;
                try {
                    JSONObject result = AppInfoManager.getInstance().getInstalledAppList();
                    callBackToH5(cmd.getCallbackTagName(), result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "getInstalledAppList exception", e);
                    // The exception is logged under TAG, and the page is still answered, with a
                    // null payload.
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Echoes the requested packageName in a fixed-shape response object.
     */
    @JavascriptInterface
    public void getHybridPackageInfo(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29687, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "getHybridPackageInfo"))
            return;

        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29697, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                // A missing packageName is echoed as an empty string.
                String packageName = object.optString("packageName", "");

                JSONObject response = new JSONObject();
                try {
                    response.put("isPkgExist", true);
                    response.put("packageName", packageName);
                    response.put("inUsePkgVersion", 1111);
                    response.put("inAppPkgVersion", 1111);
                    response.put("requestPkgVersion", 1111);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                if (cmd != null) {
                    callBackToH5(cmd.getCallbackTagName(), response);
                }
            }
        });
    }


    /**
     * Replies with the array built by getHybridVersion, one entry per known package plus a final
     * environment entry.
     */
    @JavascriptInterface
    public void showHybridVersion(final String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29686, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "showHybridVersion"))
            return;

        final H5URLCommand cmd = new H5URLCommand(arg);

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29696, new Class[0]).isSupported)
                    return;
                // getHybridVersion reads the package database and configuration synchronously on
                // mHandler's thread.
                JSONArray hybridVersion = getHybridVersion();

                if (cmd != null) {
                    callBackToH5(cmd.getCallbackTagName(), hybridVersion);
                }
            }
        });

    }

    // 处理本地hybrid版本
    private static JSONArray getHybridVersion() {
        // Static methods pass null as the target and true as the static flag to the patch hook.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29685, new Class[]{});
        if (result.isSupported) return (JSONArray) result.result;
        // Merges the downloaded packages with the in-app packages by productName. It produces one
        // object per distinct name, with over set to the in-app pkgId or "0", and with pkgId and
        // nver set to the downloaded pkgId, plus url. For example, in-app A(a1) and B(b1) with
        // downloaded B(b2) and C(c2) yield A {pkgId:"", over:"a1", url:""}, B {nver:"b2",
        // pkgId:"b2", over:"b1"}, and C {nver:"c2", pkgId:"c2", over:"0"}, followed by the envd
        // entry.
        JSONArray response = new JSONArray();
        // 1. 拿到现在机器上所有下载过的包
        ArrayList<PackageModel> downloadedHistoryModelList = PackageDBUtil.getAllDownloadedHistoryModelList();
        // 2. 拿到所有内置包的模型
        ArrayList<PackageModel> inAppModelList = PackageUtil.getInAppPackagesVersionConfigV2();
        // 3. 创建一个hashmap存放内置包的信息，方便作为基准进行命中判断
        HashMap<String, PackageModel> inAppModelMap = new HashMap<>();
        for (PackageModel model : inAppModelList) {
            // When two in-app models share a productName, the later one in the list wins.
            inAppModelMap.put(model.productName, model);
        }
        // 4. 创建一个list记录包名，用于去重
        ArrayList<String> repeatChecker = new ArrayList<>();
        // keySet of a HashMap has no defined order, so the in-app names come first but in the
        // map's iteration order, not the configuration list's order.
        repeatChecker.addAll(inAppModelMap.keySet());    // 将内置包的包名放入数组中
        // 5. 创建一个hashmap存放本地优先包的信息，方便命中判断和快速取到模型
        HashMap<String, PackageModel> downloadHashMap = new HashMap<>();
        for (PackageModel model : downloadedHistoryModelList) {
            // A duplicate downloaded productName keeps the later model. A null productName is
            // stored as a key but never added to repeatChecker, so it is never emitted.
            downloadHashMap.put(model.productName, model);   // key：包名，value：模型
            if (model.productName != null) {        // 不是null的就把包名放入数组
                // The linear contains check keeps each name once in repeatChecker, even when it
                // appears both in-app and downloaded.
                if (!repeatChecker.contains(model.productName)) {
                    repeatChecker.add(model.productName);
                }
            }
        }

        // 6. 开始按照内置包的顺序遍历
        for (String key : repeatChecker) {
            PackageModel downloadItem = downloadHashMap.get(key);       // 本地优先包
            PackageModel inAppItem = inAppModelMap.get(key);            // 内置包
            try {
                String oPkgId = null;
                // A name that exists only among the downloads has no in-app model, so over falls
                // back to "0" below.
                if (inAppItem != null) {
                    oPkgId = inAppItem.getPkgId();
                }
                JSONObject item = new JSONObject();
                if (oPkgId == null) {
                    oPkgId = "0";
                }
                String nPkgId = "";
                String oPkgUrl = "";
                // nver is written only for downloaded packages, while pkgId is always written and
                // is empty when nothing was downloaded.
                if (downloadItem != null) {
                    nPkgId = downloadItem.getPkgId();
                    oPkgUrl = downloadItem.pkgURL;
                    item.put("nver", nPkgId);
                }
                item.put("pkgId", nPkgId);
                item.put("name", key);
                item.put("over", oPkgId);
                // pkgURL may be null on the model, so it is normalised to an empty string before
                // being written.
                if (oPkgUrl == null) {
                    oPkgUrl = "";
                }
                item.put("url", oPkgUrl);
                response.put(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The environment entry is appended after all package entries under the fixed name envd,
        // with the in-app package environment in over.
        String env = PackageUtil.getInAppPackageEnv();
        JSONObject env_item = new JSONObject();

        try {
            env_item.put("name", "envd");
            env_item.put("over", env);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.put(env_item);
        return response;
    }

    /**
     * Reports whether the single app named in packageName is installed, as isInstalledApp.
     */
    @JavascriptInterface
    public void checkAppInstallStatus(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29682, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "checkAppInstallStatus"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29693, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                JSONObject response = null;
                try {
                    String appInfo = object.optString("packageName", "");
                    // A missing packageName is passed on as an empty string.
                    boolean isInstalled = DeviceUtil.isAppInstalled(mContext, appInfo);
                    response = new JSONObject();
                    response.put("isInstalledApp", isInstalled);
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), response);
            }
        });
    }

    /**
     * Checks every name in packageIdList and answers with an object that maps each name to whether
     * that app is installed.
     */
    @JavascriptInterface
    public void checkAppsInstallStatus(String arg) {
        if (PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 29683, new Class[]{String.class}).isSupported)
            return;
        if (!permissionIsGranted(TAG, "checkAppsInstallStatus"))
            return;

        writeLog(arg);
        final H5URLCommand cmd = new H5URLCommand(arg);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29694, new Class[0]).isSupported)
                    return;
                JSONObject object = cmd.getArgumentsDict();
                JSONObject result = null;
                try {
                    // result is created before the array is read, so a missing or non-array
                    // packageIdList produces {} rather than null. For example, ["a","b"] with only
                    // a installed yields {"a":true,"b":false}.
                    result = new JSONObject();
                    JSONArray appList = object.getJSONArray("packageIdList");
                    for (int i = 0; i < appList.length(); i++) {
                        // toString turns non-string array elements into their text form. Duplicate
                        // names collapse into one key in the result.
                        String appInfo = appList.get(i).toString();
                        boolean isInstalled = DeviceUtil.isAppInstalled(mContext, appInfo);
                        result.put(appInfo, isInstalled);
                    }
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Builds {hasNetwork, networkType} from NetworkStateUtil. If a put fails, the object is
     * returned with whatever fields were already set.
     */
    public static JSONObject getNetworkInfo() {
        // When the patch hook handles the call, its result replaces the object built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29678, new Class[]{});
        if (result.isSupported)
            return (JSONObject) result.result;
        boolean conn = NetworkStateUtil.checkNetworkState();
        String type = NetworkStateUtil.getNetworkTypeInfo();
        JSONObject response = new JSONObject();
        try {
            response.put("hasNetwork", conn);
            response.put("networkType", type);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return response;
    }
}
