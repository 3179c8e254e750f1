/*
 * Puts the host-supplied navigation API and a few foundation utilities behind static calls, so
 * navigation code never has to check whether an implementation is installed. The lookup methods
 * read the singleton from CTNavigationExternalApiConfig on every call and forward to it when one
 * is set. They fall back to null or false when it is absent or throws. Opening a third-party app
 * goes through the base info provider's confirmation flow, which reports its outcome through
 * OnOpenThirdAppFilterCallback. Toasts are posted to the UI thread.
 */
package ctrip.android.map.navigation.externalapi;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.map.navigation.language.CTNavigationLanguageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部api提供者
 */
public class CTNavigationExternalApiProvider {

    /**
     * 根据appid获取shark中存储的文案
     *
     * @param languageModel
     * @return
     */
    public static String getSharkStringWithAppid(CTNavigationLanguageModel languageModel) {
        // Returns null when no API is installed or when the lookup throws. A null languageModel
        // also ends here, because its NullPointerException is caught below.
        String result = null;
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                // No default values are passed, so the implementation receives an empty varargs
                // array.
                result = CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().getSharkStringWithAppid(languageModel.getAppid(), languageModel.getSharkKey());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * 是否已安装指定app
     *
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(String packageName) {
        // Unlike the other lookups, this call is not wrapped in a try block, so anything it throws
        // reaches the caller. It uses the global context from FoundationContextHolder rather than
        // one passed in.
        return DeviceUtil.isAppInstalled(FoundationContextHolder.context, packageName);
    }

    /**
     * 是否是国际版
     *
     * @return
     */
    public static boolean isInternationalSDK() {
        // Defaults to false, so a missing or failing API is treated as the non-international
        // build.
        boolean result = false;
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                result = CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().isInternationalSDK();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * 是否是暗黑模式
     *
     * @return
     */
    public static boolean isDarkMode() {
        // As with isInternationalSDK, a missing or throwing API reads as false, which here means
        // light mode.
        boolean result = false;
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                result = CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().isDarkMode();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * 打开第三方app
     *
     * @param context
     * @param intent
     * @param appName
     * @param callback
     */
    public static void openThirdAppFilter(Context context, Intent intent, String appName, OnOpenThirdAppFilterCallback callback) {

        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("ijaakey", "");
        //填写appName参数
        extraInfo.put("appName", appName);
        //设置业务来源参数
        extraInfo.put("source", "map");
        try {
            // The provider's dialog result is mapped to the caller's callback: the negative button
            // reports onNoPass and the positive button reports onPass.
            FoundationLibConfig.getBaseInfoProvider().openThirdApp(context, intent, extraInfo, new FoundationLibConfig.DialogCallback() {
                @Override
                public void onNegativeClick() {
                    // 取消
                    callback.onNoPass();
                }

                @Override
                public void onPositiveClick() {
                    // 确认
                    callback.onPass();
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            // If the provider call throws, the caller is still told to proceed, so a failure never
            // blocks opening the app.
            callback.onPass();
        }
    }

    /**
     * onPass means the caller may go on to open the app, and onNoPass means the user declined.
     */
    public interface OnOpenThirdAppFilterCallback {

        void onPass();

        void onNoPass();
    }

    /**
     * 设置文字样式
     *
     * @param textview
     * @param drawableId
     */
    public static void setTextAppearance(TextView textview, String drawableId) {
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                // Any exception from the implementation is caught and printed, so the text view
                // simply keeps its current style.
                CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().setTextAppearance(textview, drawableId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void showToast(final String message) {
        // The toast is posted to the UI thread, so this method may be called from background
        // threads.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(message);
            }
        });
    }


}
