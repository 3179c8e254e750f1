/*
 * Debug and test helpers for the hybrid web container, each a static method behind the Robust
 * patch guard. alertUsingOverSeaURLForTrip reports URLs on a domestic host that are loaded while
 * overseas URLs are in use. injectCqpoint and showDownloadTips act only when their non-production
 * environment checks pass. showInstallCerDialog keeps one boolean per host recording the
 * certificate choice. Dialogs and toasts are posted through ThreadUtils.runOnUiThread, while
 * preference writes and trace logging run on the caller's thread.
 */
package ctrip.android.view.h5v2.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageModel;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.business.OverSeaSupportManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class H5DebugTool {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void alertUsingOverSeaURLForTrip(final String url, final Activity currentActivity) {
        if (PatchProxy.proxy(new Object[]{url, currentActivity}, null, changeQuickRedirect, true, 29567,
                new Class[]{String.class, Activity.class}).isSupported) {
            return;
        }
        // Two cheap gates come first: the URL must be an online HTTP URL and overseas-URL mode
        // must be on, otherwise nothing is parsed or logged.
        if (CtripURLUtil.isOnlineHTTPURL(url) && OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
            try {
                // Parsing the trimmed string keeps stray leading or trailing spaces from making
                // URI throw; a malformed URL still throws URISyntaxException, which the outer
                // catch prints before the method returns.
                URI uri = new URI(url.trim());
                String host = uri.getHost();
                // A host such as "m.domestic.example" matches; a null or empty host, as from a
                // relative or opaque URI, is skipped.
                if (!StringUtil.emptyOrNull(host) && host.endsWith(".domestic.example")) {
                    // The dialog appears only in the test environment, but the dev trace below is
                    // logged for every matching URL in any environment.
                    if (Env.isTestEnv()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29572,
                                        new Class[0]).isSupported) {
                                    return;
                                }
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                    // The message says the URL is a domestic address and an
                                    // overseas one must be used for compliance, followed by the
                                    // full URL; any exception while building or showing the dialog
                                    // is printed, not thrown.
                                    builder.setMessage("当前url是国内地址，为了合规，请使用海外地址 \r\n" + url);
                                    builder.setPositiveButton("CopyURL", new DialogInterface.OnClickListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this,
                                                    changeQuickRedirect, false, 29573,
                                                    new Class[]{DialogInterface.class, int.class}).isSupported) {
                                                return;
                                            }
                                            // Uses the application context from
                                            // FoundationContextHolder rather than the dialog's
                                            // activity; if the clipboard service is missing the
                                            // copy is skipped, but the dialog is still dismissed.
                                            ClipboardManager cm = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            if (cm != null) {
                                                cm.setText(url);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // The trace carries the url exactly as passed in, untrimmed.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("url", url);
                    UBTLogUtil.logDevTrace("o_domestic_url_trip", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void injectCqpoint(H5WebView mWebView) {
        if (PatchProxy.proxy(new Object[]{mWebView}, null, changeQuickRedirect, true, 29564, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        // Runs only when Env.isProEnv() is false; the script appends a script element to the page
        // head that loads cqpoint.js from the fixed URL.
        if (!Env.isProEnv()) {
            String javaScript = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.src = 'https://webresource.cdn.example/code/ubt/cqpoint.js';parent.appendChild(script);})()";
            mWebView.getLoadJsHolder().asyncExcuteJS(javaScript, new JavaScriptExecuteResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 29568,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // The evaluation result is only logged, at error level; no retry or failure
                    // handling follows.
                    LogUtil.e("hybrid cqpoint:" + result);
                }
            });
        }
    }

    public static void showInstallCerDialog(final String fHost, final Fragment fragment, final Context context) {
        if (PatchProxy.proxy(new Object[]{fHost, fragment, context}, null, changeQuickRedirect, true, 29565,
                new Class[]{String.class, Fragment.class, Context.class}).isSupported) {
            return;
        }
        // The listener runs later, from the dialog; fHost itself is the SharedPreferences key, so
        // one boolean is kept per host string.
        HybridConfigV2.getHybridViewConfig().showDialog(fragment, "SSLDialog",
                "当前网站的证书来自不可信任的授权中心，需安装证书，是否安装？", "安装", "取消",
                new HybridConfigV2.DialogClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPositive() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29569, new Class[0]).isSupported) {
                            return;
                        }
                        // Accepting stores true for the host, then opens the certificate file
                        // through a browsable ACTION_VIEW intent started from the passed context.
                        SharedPreferenceUtil.putBoolean(fHost, true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("http://crn.site.corp.example/chapter1/root_ca.cer"));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNegative() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29570, new Class[0]).isSupported) {
                            return;
                        }
                        // Declining overwrites the host's flag with false.
                        SharedPreferenceUtil.putBoolean(fHost, false);
                    }
                });
        // Written as soon as showDialog returns, before the user answers, so the host reads true
        // until onNegative replaces it with false.
        SharedPreferenceUtil.putBoolean(fHost, true);
    }

    public static void showDownloadTips(final PackageModel model, final ctrip.android.pkg.Error error) {
        if (PatchProxy.proxy(new Object[]{model, error}, null, changeQuickRedirect, true, 29566,
                new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported) {
            return;
        }
        // Gated by Env.isProductEnv(), a separate check from the isProEnv() that injectCqpoint
        // uses.
        if (!Env.isProductEnv()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29571, new Class[0]).isSupported) {
                        return;
                    }
                    // Example: product "Hotel" with a null error gives
                    // "【Hotel】增量下载:成功！(<pkgURL>)", while a non-null error ends with
                    // "失败--domain:<domain>, code:<code>"; model is dereferenced, so it must not be
                    // null.
                    String msg = "【" + model.productName + "】增量下载:";
                    if (error != null) {
                        msg += "失败--domain:" + error.domain + ", code:" + error.code;
                    } else {
                        msg += "成功！(" + model.pkgURL + ")";
                    }
                    Toast.makeText(FoundationContextHolder.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
