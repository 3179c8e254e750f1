/*
 * Launches WeChat mini programs through the WeChat open SDK and reports each outcome to a
 * LaunchCallBack. launchMiniProgram checks the id, then either calls openMiniProgramAction at once
 * or first shows a two-button confirm dialog whose allow button reaches the same action through
 * openMiniProgram. openMiniProgramAction gets the shared IWXAPI from makeIWXAP, which builds it
 * lazily with the app id from getWxAppId. Both the handle and the id are cached in static fields.
 * Failures report code 0 with a message, and a sendReq that returns true reports 1.
 */
package com.elvalio.base.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.business.util.ThirdAppJumpUtils;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;

public class WeChatUtil {
    /**
     * Shared SDK handle, created once by makeIWXAP and reused by every later launch.
     */
    private static IWXAPI api;
    /**
     * Patch redirect passed to the PatchProxy.proxy calls of the static methods; the anonymous
     * listeners below declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache for the decoded app id, filled after the first successful metadata read.
     */
    private static String sWxAppId;

    /**
     * Pass-through used by the dialog's allow button. It has no patch check of its own, so
     * patching this path rests on openMiniProgramAction's check.
     */
    static void openMiniProgram(Context context, String userName, String path, String miniProgramType, LaunchCallBack launchCallBack) {
        openMiniProgramAction(context, userName, path, miniProgramType, launchCallBack);
    }

    public static String getWxAppId() {
        // Patch hook used by every method here except openMiniProgram: when the redirect reports
        // the call as supported, its result is returned in place of the body, and the cache and
        // manifest are left untouched.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4676, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The cached value wins, so the manifest is read once per successful decode; an empty
        // result is not treated as cached and causes a fresh read on the next call.
        if (!TextUtils.isEmpty(sWxAppId)) {
            return sWxAppId;
        }
        try {
            ApplicationInfo appInfo = FoundationContextHolder.getContext().getPackageManager()
                    .getApplicationInfo(FoundationContextHolder.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The WX_APP_ID meta-data value is Base64-decoded without line wrapping, then
                // passed through EncodeUtil.Decode, and the bytes become a String in the platform
                // default charset.
                sWxAppId = new String(EncodeUtil.Decode(Base64.decode(appInfo.metaData.getString("WX_APP_ID"), Base64.NO_WRAP)));
            }
        } catch (Exception e) {
            // Any exception here is only printed; the method then returns whatever sWxAppId
            // already held, which is null before any successful read.
            e.printStackTrace();
        }

        return sWxAppId;
    }

    public static void launchMiniProgram(Context context, @NonNull String miniProgramId, @Nullable String path,
                                         @Nullable String miniProgramType, String sourceUrl, LaunchCallBack launchCallBack) {
        // A supported patch replaces the whole launch, including the callback.
        if (PatchProxy.proxy(new Object[]{context, miniProgramId, path, miniProgramType, sourceUrl, launchCallBack}, null, changeQuickRedirect, true, 4678, new Class[]{Context.class, String.class, String.class, String.class, String.class, LaunchCallBack.class}).isSupported) {
            return;
        }
        // An empty id fails fast with a toast and callback code 0, before either the dialog or the
        // SDK is touched.
        if (TextUtils.isEmpty(miniProgramId)) {
            Toast.makeText(context,
                    context.getString(R.string.atom_share_launch_miniprogram_fail),
                    Toast.LENGTH_SHORT)
                    .show();
            if (launchCallBack != null) {
                launchCallBack.oResult(0, "userName不能为空");
            }
            return;
        }

        // The jump config decides whether the user must confirm leaving for WeChat. With no
        // config, or when ThirdAppJumpUtils lets this sourceUrl skip the dialog, the launch runs
        // immediately.
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
        if (config == null || ThirdAppJumpUtils.ignoreWeiXinMiniAppDialog(sourceUrl, config)) {
            openMiniProgramAction(context, miniProgramId, path, miniProgramType, launchCallBack);
        } else {
            // Two-choice dialog: the primary button allows the jump and the minor button cancels
            // it.
            CtripUIDialogConfig ctripUIDialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
            ctripUIDialogConfig.setTitle("提示");
            // The body text comes from the shared jump utility, which is given the WeChat app
            // label.
            ctripUIDialogConfig.setText(ThirdAppJumpSchemaUtils.getConfirmDialogText("微信"));
            ctripUIDialogConfig.setPrimaryBtnText("允许");
            ctripUIDialogConfig.setMinorBtn0Text("取消");
            ctripUIDialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    // Each anonymous listener has its own static patch redirect, separate from the
                    // outer class's.
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4680, new Class[0]).isSupported) {
                        return;
                    }
                    // Allow goes through openMiniProgram to openMiniProgramAction, so on this path
                    // the callback fires only after the SDK request or its failure.
                    openMiniProgram(context, miniProgramId, path, miniProgramType, launchCallBack);
                }
            });

            ctripUIDialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4681, new Class[0]).isSupported) {
                        return;
                    }
                    // Cancel reports code 0 with a cancellation message and shows no toast.
                    if (launchCallBack != null) {
                        launchCallBack.oResult(0, "用户取消跳转");
                    }
                }
            });
            // The dialog uses the caller's context. On this path the method returns before any
            // button is pressed, so the callback always arrives later.
            CtripUIDialog ctripUIDialog = new CtripUIDialog(context, ctripUIDialogConfig);
            ctripUIDialog.show();
        }
    }

    /**
     * 初始化微信SDK
     *
     * @param context
     */
    public static IWXAPI makeIWXAP(Context context) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4677, new Class[]{Context.class});
        if (result.isSupported) {
            return (IWXAPI) result.result;
        }
        // Double-checked lazy creation: the outer check skips the lock once api exists, and the
        // inner check stops two threads from both creating and registering a handle.
        if (api == null) {
            synchronized (WeChatUtil.class) {
                if (api == null) {
                    // A null context fails only on the first call; once api exists the context
                    // argument is never looked at.
                    if (context == null) {
                        throw new Exception("makeIWXAP() param context is null !");
                    }
                    // The application context is used so the cached handle does not keep the
                    // caller's context. getWxAppId is called twice, but after a successful first
                    // read the second call returns the cached id.
                    api = WXAPIFactory.createWXAPI(context.getApplicationContext(), getWxAppId());
                    // 将该app注册到微信
                    api.registerApp(getWxAppId());

                }
            }
        }

        return api;
    }


    private static void openMiniProgramAction(Context context, String userName, String path, String miniProgramType,
                                              LaunchCallBack launchCallBack) {
        if (PatchProxy.proxy(new Object[]{context, userName, path, miniProgramType, launchCallBack}, null, changeQuickRedirect, true, 4679, new Class[]{Context.class, String.class, String.class, String.class, LaunchCallBack.class}).isSupported) {
            return;
        }
        try {
            // Any exception from here on, including makeIWXAP's null-context exception, lands in
            // the catch below, which shows a toast and reports code 0.
            IWXAPI iwxapi = makeIWXAP(context);
            // The install check runs before the version check. Both report the same callback
            // message but show different toasts.
            if (!iwxapi.isWXAppInstalled()) {
                Toast.makeText(context,
                        context.getString(R.string.atom_share_launch_miniprogram_not_installed),
                        Toast.LENGTH_SHORT)
                        .show();

                if (launchCallBack != null) {
                    launchCallBack.oResult(0, "还没有安装微信或者您的微信版本不支持此功能");
                }
                return;
            }
            // The supported API level reported by the installed app is compared with a fixed
            // minimum below.
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            // 微信版本过低时不支持打开小程序
            if (wxSdkVersion < 620823808) {
                Toast.makeText(context,
                        context.getString(R.string.atom_share_launch_miniprogram_not_support),
                        Toast.LENGTH_SHORT)
                        .show();

                if (launchCallBack != null) {
                    launchCallBack.oResult(0, "还没有安装微信或者您的微信版本不支持此功能");
                }
                return;
            }
            // Release is the default. "test" or "1" selects test, "preview" or "2" selects
            // preview, and any other value, for example "dev", stays release.
            int type = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            if (!TextUtils.isEmpty(miniProgramType)) {
                if ("test".equals(miniProgramType) || "1".equals(miniProgramType)) {
                    type = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                } else if ("preview".equals(miniProgramType) || "2".equals(miniProgramType)) {
                    type = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                }
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.miniprogramType = type;

            // userName carries the mini program id that launchMiniProgram received as
            // miniProgramId.
            req.userName = userName;

            // The path is set only when it is non-empty; otherwise the request field keeps its
            // default.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }

            // 向微信发送请求
            boolean isSuccess = iwxapi.sendReq(req);
            if (launchCallBack != null) {
                // Code 1 with a null message when sendReq returns true; otherwise code 0 with a
                // generic SDK error message.
                launchCallBack.oResult(isSuccess ? 1 : 0, isSuccess ? null : "WXApi error");
            }
        } catch (Exception e) {
            Toast.makeText(context,
                    context.getString(R.string.atom_share_launch_miniprogram_fail),
                    Toast.LENGTH_SHORT)
                    .show();
            if (launchCallBack != null) {
                launchCallBack.oResult(0, "初始化微信失败");
            }
        }

    }

    /**
     * Result sink for launch attempts. errCode is 1 on success and 0 on every failure, and errMsg
     * is null only on success.
     */
    public interface LaunchCallBack {
        void oResult(int errCode, String errMsg);
    }
}
