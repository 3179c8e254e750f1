/*
 * Decides whether launching another app through an Intent should go straight ahead or first ask
 * the user in a two-button dialog. The four-argument openThirdApp runs a chain of early exits,
 * each of which calls the callback's onPositiveClick at once: missing input, an exempt source, an
 * intent without data, an absent or disabled native config, a system-app scheme, or an ignore key
 * listed in the app's tripSchemaKeys. Otherwise it resolves the app name from the config, the http
 * mapping or sourceInfo, builds the prompt, logs the user's choice and forwards it to
 * onPositiveClick or onNegativeClick. The three-argument overload supplies a callback whose
 * positive action starts the intent.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供唤端能力的工具类
 */
public class ThirdAppJumpUtils {
    /**
     * Read by every PatchProxy.proxy guard in this class; when a registered redirect reports
     * isSupported, the method returns the redirect's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 唤端入口
     * @param context 上下文
     * @param intent 待处理的intent
     * @param sourceInfo 唤端场景入参
     */
    public static void openThirdApp(final Context context, Intent intent, Map<String, String> sourceInfo) {
        if (PatchProxy.proxy(new Object[]{context, intent, sourceInfo}, null, changeQuickRedirect, true, 42290, new Class[]{Context.class, Intent.class, Map.class}).isSupported) {
            return;
        }
        // Default callback: allowing launches the intent and declining does nothing. The launch
        // uses the current activity when no context was given, and an exception from
        // startActivity, such as ActivityNotFoundException when no app can handle the intent, is
        // printed and swallowed.
        openThirdApp(context, intent, sourceInfo, new FoundationLibConfig.DialogCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPositiveClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42295, new Class[0]).isSupported) {
                    return;
                }
                try {
                    Context launchContext = context != null ? context : FoundationContextHolder.getCurrentActivity();
                    launchContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNegativeClick() {
            }
        });
    }

    /**
     * 唤端入口 - 可定制dialog回调事件
     * @param context 上下文
     * @param intent 待处理的intent 必传
     * @param sourceInfo 唤端场景入参
     * @param dialogCallback 自定义dialog回调
     */
    public static void openThirdApp(Context context, Intent intent, Map<String, String> sourceInfo, FoundationLibConfig.DialogCallback dialogCallback) {
        if (PatchProxy.proxy(new Object[]{context, intent, sourceInfo, dialogCallback}, null, changeQuickRedirect, true, 42291, new Class[]{Context.class, Intent.class, Map.class, FoundationLibConfig.DialogCallback.class}).isSupported) {
            return;
        }
        // With no intent, no source info or no callback there is nothing to check, so the jump
        // goes ahead without a prompt; with no callback nothing happens at all.
        if (intent == null || sourceInfo == null || sourceInfo.isEmpty() || dialogCallback == null) {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
            return;
        }

        // 场景过滤 此处过滤之后会唤端但是不会弹窗
        String source = sourceInfo.get("source");
        // Exempt flows such as pay or login launch directly; see sourceCheck for the exact list.
        if (sourceCheck(source)) {
            dialogCallback.onPositiveClick();
            return;
        }

        // scheme分析 此处校验scheme 过滤之后会唤端但是不会弹窗
        Uri data = intent.getData();
        // Only the intent's data URI is inspected, so an intent that names just a component is
        // launched without prompting.
        if (data == null) {
            dialogCallback.onPositiveClick();
            return;
        }

        // 获取配置 做规则校验
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig effectiveThirdAppJumpConfig = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
        // Prompting is opt-in through remote config: a missing config or enableNative set to false
        // skips the dialog.
        if (effectiveThirdAppJumpConfig == null || !effectiveThirdAppJumpConfig.enableNative) {
            dialogCallback.onPositiveClick();
            return;
        }
        if (systemAppHandle(effectiveThirdAppJumpConfig, data)) {
            dialogCallback.onPositiveClick();
            return;
        }
        // 查看是否直接拉起app
        String ignoreJumpAppKey = sourceInfo.get(ThirdAppJumpSchemaUtils.ignore_jump_app_alert_key);
        // A non-empty key in sourceInfo wins; the URI query parameter of the same name is read
        // only when sourceInfo has none.
        if (TextUtils.isEmpty(ignoreJumpAppKey)) {
            ignoreJumpAppKey = data.getQueryParameter(ThirdAppJumpSchemaUtils.ignore_jump_app_alert_key);
        }
        String url = data.toString();
        ThirdAppJumpSchemaUtils.ThirdAppJumpDetail thirdAppJumpDetails = ThirdAppJumpSchemaUtils.getThirdAppJumpDetails(effectiveThirdAppJumpConfig, url);
        // No configured entry matches this URL. For URLs starting with http the http mapping is
        // tried, then sourceInfo's appName. If the name is still blank, the failure is logged and
        // the method returns without calling the callback, so the app is neither launched nor
        // offered in a dialog.
        if (thirdAppJumpDetails == null) {
            String appName = null;
            // 适配http下载下来的app
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                thirdAppJumpDetails = ThirdAppJumpSchemaUtils.getHttpJumpDetails(effectiveThirdAppJumpConfig, url);
                if (thirdAppJumpDetails != null) {
                    appName = thirdAppJumpDetails.appName;
                }
            }
            if (TextUtils.isEmpty(appName)) {
                appName = sourceInfo.get("appName");
            }
            if (StringUtil.isBlank(appName)) {
                Map<String, String> logMap = new HashMap<>();
                logMap.put("isSuccess", "0");
                logMap.put("reason", "app name is null");
                logMap.put("url", url);
                ThirdAppJumpSchemaUtils.thirdAppJumpLog(url, "native", logMap);
                return;
            }
            // A detail is built when neither lookup found one, so the dialog text and the tracking
            // map still get an app name and a scheme.
            if (thirdAppJumpDetails == null) {
                thirdAppJumpDetails = new ThirdAppJumpSchemaUtils.ThirdAppJumpDetail();
            }
            thirdAppJumpDetails.appName = appName;
            if (StringUtil.isBlank(thirdAppJumpDetails.schema)) {
                thirdAppJumpDetails.schema = data.getScheme();
            }
        }
        List<String> jumpAppKeys = thirdAppJumpDetails.tripSchemaKeys;
        // The prompt is skipped only when the entry has keys and one of them equals the ignore key
        // exactly; an empty ignore key never matches.
        if (jumpAppKeys != null && !jumpAppKeys.isEmpty() && !TextUtils.isEmpty(ignoreJumpAppKey) && jumpAppKeys.contains(ignoreJumpAppKey)) {
            dialogCallback.onPositiveClick();
            return;
        }
        // 拼接弹窗文案
        String dialogTextContent = ThirdAppJumpSchemaUtils.getConfirmDialogText(thirdAppJumpDetails.appName);
        CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        dialogConfig.setTitle("提示");
        dialogConfig.setText(dialogTextContent);
        dialogConfig.setPrimaryBtnText("允许");
        dialogConfig.setMinorBtn0Text("取消");

        // 埋点需要
        final Map<String, String> userInfo = new HashMap<>();
        userInfo.put("type", "native");
        userInfo.put("url", url);
        userInfo.put("scheme", thirdAppJumpDetails.schema);
        dialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42296, new Class[0]).isSupported) {
                    return;
                }
                userInfo.put("status", "1");
                UBTLogUtil.logTrace("mkt_awaken_uchoice", userInfo);
                dialogCallback.onPositiveClick();
            }
        });
        dialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42297, new Class[0]).isSupported) {
                    return;
                }
                userInfo.put("status", "0");
                UBTLogUtil.logTrace("mkt_awaken_uchoice", userInfo);
                dialogCallback.onNegativeClick();
            }
        });
        // Showing the dialog needs a context, so the current activity is used when the caller
        // passed none.
        if (context == null) {
            context = FoundationContextHolder.getCurrentActivity();
        }
        CtripUIDialog ctripUIDialog = new CtripUIDialog(context, dialogConfig);
        ctripUIDialog.show();
    }

    public static boolean ignoreWeiXinMiniAppDialog(String scheme, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig jumpAppConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{scheme, jumpAppConfig}, null, changeQuickRedirect, true, 42294, new Class[]{String.class, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(scheme) || jumpAppConfig == null) {
            return false;
        }
        String wxMiniAppScheme = ConfigConstantsHolder.APP_SCHEME + "://miniprogram/launchMiniProgram";
        List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> config = jumpAppConfig.config;
        if (config == null || config.isEmpty()) {
            return false;
        }
        for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail : config) {
            if (jumpDetail == null || TextUtils.isEmpty(jumpDetail.schema) || !wxMiniAppScheme.startsWith(jumpDetail.schema)) {
                continue;
            }
            List<String> tripSchemaKeys = jumpDetail.tripSchemaKeys;
            if (tripSchemaKeys != null && tripSchemaKeys.contains(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sources pay, login, share and map are exempt from the prompt. The match is exact and
     * case-sensitive, so "Pay" is not exempt; null or empty gives false.
     */
    private static boolean sourceCheck(String source) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 42293, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return "pay".equals(source) || "login".equals(source) || "share".equals(source) || "map".equals(source);
    }

    /**
     * True when the config maps the URI's scheme to a system-app entry; such jumps bypass the
     * dialog. A null config or URI gives false.
     */
    private static boolean systemAppHandle(ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config, Uri data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config, data}, null, changeQuickRedirect, true, 42292, new Class[]{ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class, Uri.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return config != null && data != null && ThirdAppJumpSchemaUtils.getSystemAppJumpDetails(config, data.getScheme()) != null;
    }
}
