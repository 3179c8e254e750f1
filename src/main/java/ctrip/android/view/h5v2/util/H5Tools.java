/*
 * Routes URLs the web view is about to load. tel, sms, smsto and mailto open system dial or
 * message screens, block-listed URLs are swallowed, and http(s) PDF links open in the H5
 * container. Other URLs go to schemaHandle, which decides whether to launch an outside app.
 * schemaHandle prefers the third-app jump config from ThirdAppJumpSchemaUtils. Without it,
 * schemaHandle falls back to the H5JumpSchemaUtils allow list and jump details, and may ask the
 * user through a two-button dialog that logs the choice. A return of true means the URL was taken
 * over here, even when nothing was launched for it.
 */
package ctrip.android.view.h5v2.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class H5Tools {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Same as the three-argument form with thirdAppJumpFlag set to false.
     */
    public static boolean shouldOverrideUrlLoadingForSubClass(String str, Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, activity}, null, changeQuickRedirect, true, 29925, new Class[]{String.class, Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return shouldOverrideUrlLoadingForSubClass(str, activity, false);
    }

    /**
     * Returns false only when Uri.parse gives null, or when schemaHandle's false result is
     * returned without falling through to the VIEW intent. Every other branch returns true,
     * whether or not an activity started.
     */
    public static boolean shouldOverrideUrlLoadingForSubClass(final String str, final Activity activity, final boolean thirdAppJumpFlag) {
        boolean overridden = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, activity, new Byte(thirdAppJumpFlag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29926, new Class[]{String.class, Activity.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Uri uri = Uri.parse(str);
        if (uri != null) {
            String host = uri.getHost();
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(str));
                // FLAG_ACTIVITY_NEW_TASK is OR-ed into the existing flags
                // here, while gotoSystemIntent replaces all flags with it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(H5Fragment.TAG, "No Dial APP url:" + str);
                }
            } else if ("sms".equalsIgnoreCase(uri.getScheme()) || "smsto".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(str));
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(str));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(H5Fragment.TAG, "No Mail APP url:" + str);
                }
            } else if (StringUtil.emptyOrNull(str) || !H5JumpSchemaUtils.checkInBlackList(str)) {
                if (StringUtil.emptyOrNull(str) || !str.toLowerCase().startsWith("http") || StringUtil.emptyOrNull(uri.getPath()) || !uri.getPath().endsWith(".pdf")) {
                    boolean handled = schemaHandle(str, activity, uri, true, thirdAppJumpFlag);
                    // only file urls and tmall intent urls are handed to the system here
                    if (StringUtil.emptyOrNull(host) || handled || (!StringUtil.isFileForUrl(str) && (!"intent".equalsIgnoreCase(uri.getScheme()) || !host.contains("tmall.com")))) {
                        return handled;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    HybridConfigV2.getHybridUrlConfig().goToH5Container(activity, str, "");
                }
            }
        } else {
            overridden = false;
        }
        return overridden;
    }

    /**
     * Returns false for an empty URL or for one that no config allows. It returns true once a jump
     * is launched or a dialog shown, and otherwise whatever ignoreH5JumpThirdAppDialog returns.
     */
    public static boolean schemaHandle(final String str, final Activity activity, final Uri uri, final boolean isHybridv2, final boolean thirdAppJumpFlag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, activity, uri, new Byte(isHybridv2 ? (byte) 1 : (byte) 0), new Byte(thirdAppJumpFlag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29927, new Class[]{String.class, Activity.class, Uri.class, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // Shared launcher for the direct path, the dialog's allow button and the third-app
            // helper. The jump is logged only after startActivity returns, so a failed launch is
            // caught and never logged.
            final Runnable gotoSystemIntent = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29929, new Class[0]).isSupported) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            ThirdAppJumpSchemaUtils.thirdAppJumpLog(str, isHybridv2 ? "hybridv2_webview" : "hybridv1_webview", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // When a third-app jump config is in effect, it alone decides; the H5JumpSchemaUtils
            // allow list and dialog are not consulted.
            ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig effectiveThirdAppJumpConfig = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
            if (effectiveThirdAppJumpConfig != null) {
                if (ThirdAppJumpSchemaUtils.isSupportH5ThirdAppJump(str, effectiveThirdAppJumpConfig)) {
                    return ThirdAppJumpSchemaUtils.ignoreH5JumpThirdAppDialog(str, activity, gotoSystemIntent, effectiveThirdAppJumpConfig, thirdAppJumpFlag);
                }
                return false;
            } else if (!H5JumpSchemaUtils.checkInWhiteList(str)) {
                return false;
            } else {
                final H5JumpSchemaUtils.H5JumpDetail h5JumpDetail = H5JumpSchemaUtils.getH5JumpDetail(str);
                // Any missing piece of the detail, or a package that is not installed, skips the
                // dialog and launches at once. Whitelisted URLs return true either way.
                if (h5JumpDetail == null || !h5JumpDetail.needDialog || TextUtils.isEmpty(h5JumpDetail.appName) || TextUtils.isEmpty(h5JumpDetail.pkgName) || !DeviceUtil.isAppInstalled(activity, h5JumpDetail.pkgName)) {
                    gotoSystemIntent.run();
                } else {
                    CtripUIDialogConfig ctripUIDialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
                    ctripUIDialogConfig.setTitle("提示");
                    ctripUIDialogConfig.setText("即将离开旅程通，打开\"" + h5JumpDetail.appName + "\"");
                    ctripUIDialogConfig.setPrimaryBtnText("允许");
                    ctripUIDialogConfig.setMinorBtn0Text("取消");
                    // The allow button logs status 1 with the URL and schema, then launches.
                    ctripUIDialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29930, new Class[0]).isSupported) {
                                HashMap hashMap = new HashMap();
                                hashMap.put("url", str);
                                hashMap.put("scheme", h5JumpDetail.schema);
                                hashMap.put("status", "1");
                                UBTLogUtil.logTrace("mkt_awaken_uchoice", hashMap);
                                gotoSystemIntent.run();
                            }
                        }
                    });
                    // The cancel button logs the same trace with status 0 and launches nothing.
                    ctripUIDialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29931, new Class[0]).isSupported) {
                                HashMap hashMap = new HashMap();
                                hashMap.put("url", str);
                                hashMap.put("scheme", h5JumpDetail.schema);
                                hashMap.put("status", "0");
                                UBTLogUtil.logTrace("mkt_awaken_uchoice", hashMap);
                            }
                        }
                    });
                    new CtripUIDialog(activity, ctripUIDialogConfig).show();
                }
                return true;
            }
        }
    }

    /**
     * Sets the web view's skip-dialog flag when the URL carries the thijakey=igmark marker; this
     * method only ever sets the flag and never clears it.
     */
    public static void setThirdH5PageSkipDialog(String str, H5WebView h5WebView) {
        if (!PatchProxy.proxy(new Object[]{str, h5WebView}, null, changeQuickRedirect, true, 29928, new Class[]{String.class, H5WebView.class}).isSupported && !TextUtils.isEmpty(str) && h5WebView != null && str.contains("thijakey=igmark")) {
            h5WebView.setThirdH5PageSkipDialogFlag(true);
        }
    }
}
