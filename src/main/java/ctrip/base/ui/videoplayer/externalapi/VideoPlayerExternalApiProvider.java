/*
 * Routes each player-side request to the host implementation held by VideoPlayerExternalApiConfig,
 * falling back to a built-in default when none is set. Requests cover emoticon text, localized
 * strings, opening URIs, toasts, write permission, text styles, and the RTL, style and overseas
 * flags. Every method first lets PatchProxy supply a patched result. Fallbacks differ by method:
 * some return the input or false, and some call a shared app utility. Several wrap the host call
 * in try/catch, so a failing hook only prints a stack trace.
 */
package ctrip.base.ui.videoplayer.externalapi;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.network.NetworkConfigManager;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageModel;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerPermissionUtil;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;

public class VideoPlayerExternalApiProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static CharSequence getEmoticonText(TextView textView, CharSequence content) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{textView, content}, null, changeQuickRedirect, true, 35864, new Class[]{TextView.class, CharSequence.class});
        // If a patch handles the call, its result is returned and the host lookup below never
        // runs.
        if (patchResult.isSupported) {
            return (CharSequence) patchResult.result;
        }
        // Starts as null, so a missing config and a thrown exception both lead to returning
        // content unchanged.
        CharSequence result = null;
        try {
            VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
            if (apiConfig != null) {
                result = apiConfig.getEmoticonText(textView, content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null from the host also counts as no result; with no config, getEmoticonText(tv, "hi")
        // returns "hi".
        return result != null ? result : content;
    }

    public static String getSharkStringWithAppid(CTVideoPlayerLanguageModel model) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 35863, new Class[]{CTVideoPlayerLanguageModel.class});
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        String result = null;
        try {
            VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
            // A null model or a missing config leaves result as null, and callers receive that
            // null.
            if (apiConfig != null && model != null) {
                // Only the app id and shark key are passed, so the varargs params reach the host
                // as an empty array.
                result = apiConfig.getSharkStringWithAppid(model.getAppid(), model.getSharkKey());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPrivacyRestrictedMode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35861, new Class[0]);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // The provider is null-checked before use, so without a provider the app is treated as not
        // privacy restricted.
        return FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }

    public static boolean openUri(Context context, String uri) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 35862, new Class[]{Context.class, String.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // There is no try/catch here, so an exception from the host's openUri or from CTRouter
        // reaches the caller.
        VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
        if (apiConfig != null) {
            return apiConfig.openUri(context, uri);
        }
        // With no host config, the URI is handed to CTRouter and its boolean result is returned.
        return CTRouter.openUri(context, uri);
    }

    public static boolean isSpecialStyle() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35865, new Class[0]);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        try {
            VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
            if (apiConfig != null) {
                // Only app style 1 counts as special. Any other value, a missing config or a
                // thrown exception gives false.
                return apiConfig.getAppStyle() == 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void checkHasWriteFilePermission(Activity activity, CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission cb) {
        if (PatchProxy.proxy(new Object[]{activity, cb}, null, changeQuickRedirect, true, 35867, new Class[]{Activity.class, CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission.class}).isSupported) {
            return;
        }
        VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
        // True from the host means it has taken over the check. False, or no host, runs the
        // built-in CTVideoPlayerPermissionUtil check with the same callback.
        if (apiConfig != null && apiConfig.checkHasWriteFilePermission(activity, cb)) {
            return;
        }
        CTVideoPlayerPermissionUtil.checkHasWriteFilePermission(activity, cb);
    }

    public static void showToast(String content) {
        if (PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 35866, new Class[]{String.class}).isSupported) {
            return;
        }
        VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig apiConfig = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
        if (apiConfig != null) {
            // The return below prevents CommonUtil.showToast from showing a second toast after the
            // host has shown one.
            apiConfig.showToast(content);
            return;
        }
        try {
            CommonUtil.showToast(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setTextAppearance(TextView textView, String textAppearance) {
        if (PatchProxy.proxy(new Object[]{textView, textAppearance}, null, changeQuickRedirect, true, 35868, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }
        try {
            // There is no null check on the config. When none is set, the NullPointerException is
            // caught below and the text view is left unchanged.
            VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig().setTextAppearance(textView, textAppearance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isRTLOpen() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35869, new Class[0]);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        VideoPlayerExternalApiConfig.IVideoPlayerExternalApiConfig config = VideoPlayerExternalApiConfig.getInstance().getVideoPlayerExternalApiConfig();
        // RTL is off unless a host config reports it as open.
        return config != null ? config.isRTLOpen() : false;
    }

    public static boolean isNetworkOversea() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35870, new Class[0]);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        try {
            // Any exception from the network config manager is read as not overseas.
            return NetworkConfigManager.getInstance().isNetworkOversea();
        } catch (Throwable e) {
            return false;
        }
    }
}
