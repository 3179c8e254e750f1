/*
 * Bridges utility calls from web pages in an H5 WebView to native Android features: closing the
 * page, checking app installs, network and brightness, the clipboard, toasts, debug logging and
 * reporting hybrid package versions. Each JavaScript-facing method wraps its raw argument string
 * in an H5URLCommand, posts the real work to mHandler, reads the parsed argument dictionary there
 * and answers through callBackToH5 using the command's callback tag. Every method and posted
 * Runnable first offers the call to PatchProxy, and a patched implementation replaces the body
 * when it reports isSupported. The activity, fragment, web view and context come from H5Plugin and
 * may be null, so several actions run only when their target exists.
 */
package ctrip.android.view.h5.plugin;

import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from inherited H5Plugin fields; all replies to the page go through callBackToH5
 * with the tag taken from the incoming command.
 */
public class H5BaseUtilPlugin extends H5Plugin {
    /**
     * Robust patch slot: while it holds nothing, PatchProxy.proxy reports isSupported as false and
     * each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tag used by the LogUtil.e calls in getInstalledAppList and logInstalledAppList.
     */
    public static String TAG = "Util_a";

    public H5BaseUtilPlugin() {
    }

    /**
     * Binds the plugin to a hosting fragment through the H5Plugin constructor, which provides the
     * inherited fields used by the handlers.
     */
    public H5BaseUtilPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * Binds the plugin to a web view directly through the H5Plugin constructor.
     */
    public H5BaseUtilPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * JavaScript bridge calls arrive off the UI thread, so this and the other handlers only parse
     * args here and post the work to mHandler.
     */
    @JavascriptInterface
    public void backToLast(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28760, new Class[]{String.class}).isSupported) {
            return;
        }
        // Logs the raw argument string before any parsing happens.
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            // Each anonymous Runnable carries its own patch slot so its run body can be patched
            // separately from the outer method.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28788, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                boolean isDeleteH5Page = false;
                // Without an arguments dictionary the stored callback string is left unchanged and
                // the page is finished with the normal animation.
                if (argumentsDict != null) {
                    String callbackString = argumentsDict.optString("callbackString", "");
                    isDeleteH5Page = argumentsDict.optBoolean("isDeleteH5Page", false);
                    // Stored in the shared static H5Global before finishing, so whichever page
                    // receives control next can read it; no callback is sent to this page because
                    // it is closing.
                    H5Global.h5WebViewCallbackString = callbackString;
                }
                CtripBaseActivity ctripBaseActivity = H5BaseUtilPlugin.this.h5Activity;
                if (ctripBaseActivity != null) {
                    // overridePendingTransition only affects the transition it directly follows,
                    // so it must come after finish and not before.
                    ctripBaseActivity.finish();
                    if (isDeleteH5Page) {
                        // leave without the exit animation
                        H5BaseUtilPlugin.this.h5Activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Replies with {"isInstalledApp": true|false} for the single packageName argument.
     */
    @JavascriptInterface
    public void checkAppInstallStatus(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28766, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28777, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                JSONObject result = null;
                try {
                    // A missing packageName becomes "", which is passed to the install check as
                    // is.
                    String packageName = argumentsDict.optString("packageName", "");
                    boolean isAppInstalled = DeviceUtil.isAppInstalled(H5BaseUtilPlugin.this.mContext, packageName);
                    result = new JSONObject();
                    result.put("isInstalledApp", isAppInstalled);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Replies with one boolean per requested package, keyed by package name; for example
     * packageIdList ["a","b"] with only "a" installed gives {"a":true,"b":false}.
     */
    @JavascriptInterface
    public void checkAppsInstallStatus(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28767, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28778, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                JSONObject result = null;
                try {
                    // result is created before the list is read, so a missing or non-array
                    // packageIdList makes getJSONArray throw and the page receives an empty object
                    // {} rather than null.
                    result = new JSONObject();
                    JSONArray packageIdList = argumentsDict.getJSONArray("packageIdList");
                    for (int i = 0; i < packageIdList.length(); i++) {
                        // Each element is stringified, so numeric entries are checked as their
                        // text form; duplicate names collapse into one key.
                        String packageName = packageIdList.get(i).toString();
                        result.put(packageName, DeviceUtil.isAppInstalled(H5BaseUtilPlugin.this.mContext, packageName));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Answers at once with a null payload; no check is made on the native side.
     */
    @JavascriptInterface
    public void checkHijack(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28759, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28787, new Class[0]).isSupported) {
                    return;
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Delegates to H5Util.getNetworkInfo, not to the static getNetworkInfo in this class.
     */
    @JavascriptInterface
    public void checkNetworkStatus(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28763, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28790, new Class[0]).isSupported) {
                    return;
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5Util.getNetworkInfo());
            }
        });
    }

    /**
     * Copies the copyString argument to the system clipboard, broadcasts it locally, then always
     * acknowledges with null.
     */
    @JavascriptInterface
    public void copyToClipboard(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28758, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28786, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                try {
                    // optString without a fallback yields an empty string for a missing key, so an
                    // empty value can be written to the clipboard.
                    String copyString = argumentsDict.optString("copyString");
                    ClipboardManager clipboardManager = (ClipboardManager) H5BaseUtilPlugin.this.mContext.getSystemService("clipboard");
                    if (clipboardManager != null) {
                        clipboardManager.setText(copyString);
                    }
                    if (copyString != null) {
                        // The local broadcast carries the copied text under the same copyString
                        // key for in-process receivers listening on TAG_COPY_STRING_BROADCAST.
                        Intent intent = new Intent("TAG_COPY_STRING_BROADCAST");
                        intent.putExtra("copyString", copyString);
                        LocalBroadcastManager.getInstance(H5BaseUtilPlugin.this.mContext).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Does not write the raw args to the log, unlike most handlers in this class.
     */
    @JavascriptInterface
    public void getHybridPackageInfo(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28771, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28781, new Class[0]).isSupported) {
                    return;
                }
                String packageName = h5URLCommand.getArgumentsDict().optString("packageName", "");
                // The reply echoes the requested packageName; the existence flag and the three
                // version fields are constants and do not depend on the name.
                JSONObject result = new JSONObject();
                try {
                    result.put("isPkgExist", true);
                    result.put("packageName", packageName);
                    result.put("inUsePkgVersion", 1111);
                    result.put("inAppPkgVersion", 1111);
                    result.put("requestPkgVersion", 1111);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H5URLCommand command = h5URLCommand;
                if (command != null) {
                    H5BaseUtilPlugin.this.callBackToH5(command.getCallbackTagName(), result);
                }
            }
        });
    }

    /**
     * Replies with whatever AppInfoManager reports as installed apps, or null if building that
     * list throws.
     */
    @JavascriptInterface
    public void getInstalledAppList(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28773, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28783, new Class[0]).isSupported) {
                    return;
                }
                try {
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), AppInfoManager.getInstance().getInstalledAppList());
                } catch (Exception e) {
                    LogUtil.e(H5BaseUtilPlugin.TAG, "getInstalledAppList exception", e);
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Replies with {"screen_brightness": value} read from the hosting activity.
     */
    @JavascriptInterface
    public void getScreenBrightness(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28765, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28792, new Class[0]).isSupported) {
                    return;
                }
                CtripBaseActivity ctripBaseActivity = H5BaseUtilPlugin.this.h5Activity;
                // With no hosting activity the page gets no callback at all, not even a null one.
                if (ctripBaseActivity != null) {
                    JSONObject result = null;
                    try {
                        double screenBrightness = DeviceUtil.getScreenBrightness(ctripBaseActivity);
                        result = new JSONObject();
                        result.put("screen_brightness", screenBrightness);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), result);
                }
            }
        });
    }

    /**
     * Mirrors page log lines into the fragment's debug console, and only in the test environment;
     * elsewhere the call is logged and otherwise ignored.
     */
    @JavascriptInterface
    public void h5Log(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28761, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        if (Env.isTestEnv()) {
            // The dictionary is parsed on the calling thread and captured by the Runnable, so
            // parsing happens before posting here, unlike the other handlers.
            final JSONObject argumentsDict = new H5URLCommand(args).getArgumentsDict();
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28789, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        String log = argumentsDict.optString("log");
                        String result = argumentsDict.optString("result");
                        // log and result are each appended on their own line; an empty or missing
                        // log is skipped but result is still checked.
                        if (!StringUtil.emptyOrNull(log)) {
                            H5BaseUtilPlugin.this.h5Fragment.consoleText.append(log + "\n");
                        }
                        if (StringUtil.emptyOrNull(result)) {
                            return;
                        }
                        H5BaseUtilPlugin.this.h5Fragment.consoleText.append(result + "\n");
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Hides the fragment's loading view when a fragment is attached, then acknowledges with null
     * either way.
     */
    @JavascriptInterface
    public void h5PageFinishLoading(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28768, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28779, new Class[0]).isSupported) {
                    return;
                }
                H5Fragment h5Fragment = H5BaseUtilPlugin.this.h5Fragment;
                if (h5Fragment != null) {
                    h5Fragment.hideLoadingView();
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Acknowledges with null after reading the event and description keys.
     */
    @JavascriptInterface
    public void logEvent(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28757, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28785, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                try {
                    argumentsDict.getString("event");
                    argumentsDict.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Asks AppInfoManager to log the installed app list and replies with the plain string
     * "success", or "failed" if that call throws.
     */
    @JavascriptInterface
    public void logInstalledAppList(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28774, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28784, new Class[0]).isSupported) {
                    return;
                }
                try {
                    AppInfoManager.getInstance().logInstalledAppList();
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "success");
                } catch (Exception e) {
                    LogUtil.e(H5BaseUtilPlugin.TAG, "logInstalledAppList exception", e);
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "failed");
                }
            }
        });
    }

    /**
     * Forwards the page's bridge-ready signal to the web view, when one is attached, before
     * acknowledging.
     */
    @JavascriptInterface
    public void notifyBridgeJSReady(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28772, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28782, new Class[0]).isSupported) {
                    return;
                }
                H5WebView h5WebView = H5BaseUtilPlugin.this.mWebView;
                if (h5WebView != null) {
                    h5WebView.bridgeJSReadyNotifyFromJS();
                }
                H5URLCommand command = h5URLCommand;
                if (command != null) {
                    H5BaseUtilPlugin.this.callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Sets the activity's screen brightness from the brightness argument, given as text, for
     * example "0.5" becomes 0.5f.
     */
    @JavascriptInterface
    public void setScreenBrightness(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28764, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28791, new Class[0]).isSupported) {
                    return;
                }
                String brightness = h5URLCommand.getArgumentsDict().optString("brightness", "");
                CtripBaseActivity ctripBaseActivity = H5BaseUtilPlugin.this.h5Activity;
                if (ctripBaseActivity != null) {
                    try {
                        // A missing brightness gives "", which Float.valueOf rejects with
                        // NumberFormatException; that is caught and the page is still
                        // acknowledged.
                        DeviceUtil.setScreenBrightness(ctripBaseActivity, Float.valueOf(brightness));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The acknowledgement is inside the activity check, so without an activity the
                    // page gets no reply.
                    H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    /**
     * Replies with the array built by getHybridVersion: one entry per known hybrid package plus a
     * trailing environment entry.
     */
    @JavascriptInterface
    public void showHybridVersion(String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28770, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28780, new Class[0]).isSupported) {
                    return;
                }
                JSONArray hybridVersion = getHybridVersion();
                H5URLCommand command = h5URLCommand;
                if (command != null) {
                    H5BaseUtilPlugin.this.callBackToH5(command.getCallbackTagName(), hybridVersion);
                }
            }
        });
    }

    /**
     * Shows the toast argument as a long Toast, empty text if the key is missing, then
     * acknowledges with null.
     */
    @JavascriptInterface
    public void showToast(final String args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 28756, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(args);
        final H5URLCommand h5URLCommand = new H5URLCommand(args);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28776, new Class[0]).isSupported) {
                    return;
                }
                Toast.makeText(H5BaseUtilPlugin.this.mContext, h5URLCommand.getArgumentsDict().optString("toast", ""), Toast.LENGTH_LONG).show();
                H5BaseUtilPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Builds {"hasNetwork": boolean, "networkType": string} from NetworkStateUtil; a failed put
     * leaves that key out but the object is still returned.
     */
    public static JSONObject getNetworkInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28762, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        boolean checkNetworkState = NetworkStateUtil.checkNetworkState();
        String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
        JSONObject networkInfo = new JSONObject();
        try {
            networkInfo.put("hasNetwork", checkNetworkState);
            networkInfo.put("networkType", networkTypeInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * Merges packages bundled in the app with downloaded ones by productName and returns one JSON
     * entry per distinct name, then an environment entry last.
     */
    private static JSONArray getHybridVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28769, new Class[0]);
        if (proxy.isSupported) {
            return (JSONArray) proxy.result;
        }
        ArrayList<PackageModel> allDownloadedHistoryModelList = PackageDBUtil.getAllDownloadedHistoryModelList();
        ArrayList<PackageModel> inAppPackagesVersionConfigV2 = PackageUtil.getInAppPackagesVersionConfigV2();
        HashMap inAppModels = new HashMap();
        // Bundled packages are keyed by productName; a later model with the same name replaces an
        // earlier one.
        Iterator<PackageModel> inAppIterator = inAppPackagesVersionConfigV2.iterator();
        while (inAppIterator.hasNext()) {
            PackageModel inAppModel = inAppIterator.next();
            inAppModels.put(inAppModel.productName, inAppModel);
        }
        ArrayList productNames = new ArrayList();
        // Bundled names come first, in HashMap key order, which is not the order of the bundled
        // list.
        productNames.addAll(inAppModels.keySet());
        HashMap downloadedModels = new HashMap();
        Iterator<PackageModel> downloadedIterator = allDownloadedHistoryModelList.iterator();
        while (downloadedIterator.hasNext()) {
            PackageModel downloadedModel = downloadedIterator.next();
            // The downloaded model is put in the map even when its productName is null, but a null
            // name is never added to the list that drives output, so such a model is never
            // reported.
            downloadedModels.put(downloadedModel.productName, downloadedModel);
            String productName = downloadedModel.productName;
            // contains keeps each name once: a name present both bundled and downloaded appears a
            // single time, using both models.
            if (productName != null && !productNames.contains(productName)) {
                productNames.add(downloadedModel.productName);
            }
        }
        JSONArray versionArray = new JSONArray();
        Iterator nameIterator = productNames.iterator();
        while (nameIterator.hasNext()) {
            String productName = (String) nameIterator.next();
            PackageModel downloadedModel = (PackageModel) downloadedModels.get(productName);
            PackageModel inAppModel = (PackageModel) inAppModels.get(productName);
            // Worked case: bundled A with pkgId 5, downloaded A with pkgId 7 and url u, downloaded
            // B with pkgId 3 and no url, gives A {nver 7, pkgId 7, name A, over 5, url u} and B
            // {nver 3, pkgId 3, name B, over "0", url ""}.
            String inAppPkgId = inAppModel != null ? inAppModel.getPkgId() : null;
            try {
                JSONObject packageInfo = new JSONObject();
                // A name with no bundled model reports "0" as its bundled id.
                if (inAppPkgId == null) {
                    inAppPkgId = "0";
                }
                String url = "";
                String downloadedPkgId = "";
                String pkgURL = "";
                if (downloadedModel != null) {
                    downloadedPkgId = downloadedModel.getPkgId();
                    pkgURL = downloadedModel.pkgURL;
                    // nver is written only when a downloaded model exists, while pkgId is always
                    // written and is "" for bundle-only packages.
                    packageInfo.put("nver", downloadedPkgId);
                }
                packageInfo.put("pkgId", downloadedPkgId);
                packageInfo.put("name", productName);
                packageInfo.put("over", inAppPkgId);
                // A downloaded model with a null pkgURL still reports url as "".
                if (pkgURL != null) {
                    url = pkgURL;
                }
                packageInfo.put("url", url);
                versionArray.put(packageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String inAppPackageEnv = PackageUtil.getInAppPackageEnv();
        JSONObject envInfo = new JSONObject();
        try {
            // The trailing entry uses the fixed name envd and carries the bundled package
            // environment in its over field, so readers of the array must not treat it as a
            // package.
            envInfo.put("name", "envd");
            envInfo.put("over", inAppPackageEnv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        versionArray.put(envInfo);
        return versionArray;
    }
}
