/*
 * Shows toast messages from any calling thread. Each public method hands the display step to a
 * UI-thread runner, and the toast is built with the application context from
 * FoundationContextHolder, so no Activity is needed. Plain short and long toasts share one private
 * helper that drops null or empty text. The centred, error and success variants build their own
 * toasts, and debug toasts must pass two environment checks first.
 */
package com.elvalio.atom.uc.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.toast.UCToast;
import com.elvalio.base.env.EnvConfig;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Description: ToastMaker
 * <p>
 */
public class ToastMaker {

    public static final int DURATION_TOP_TOAST = 2600;

    /**
     * Shared by showToast and showLongToast; duration is one of the Toast length constants, passed
     * through unchanged.
     */
    private static void showToast(final String msg, final int duration) {

        // Null or empty text returns before anything is posted, so no blank toast appears.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        UCThreadUtil.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                Toast.makeText(FoundationContextHolder.getContext(), msg, duration).show();
            }
        });
    }

    /**
     * 短时间的全局浮层消息提醒 2.0秒关闭
     */
    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间的全局浮层居中消息提醒 3.5秒关闭
     */
    public static void showCenterToast(final String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        UCThreadUtil.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                Toast toast = Toast.makeText(FoundationContextHolder.getContext(), msg,
                        Toast.LENGTH_LONG);
                // Centres the toast with zero x and y offsets instead of the default bottom
                // placement.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 长时间的全局浮层消息提醒 3.5秒关闭
     */
    public static void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * 显示调试全局浮层消息提醒，生产环境关闭环境打印，请勿用于正式业务开发
     */
    public static void showDebugToast(final String text) {
        // Both checks must pass: the app is not running in production, and the developer
        // environment setting enables debug toasts.
        if (Env.isProductEnv()) {
            return;
        }
        if (!EnvConfig.getDevEnvSetting().isShowDebugToast()) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonUtil.showSingleToast(text);
            }
        });
    }

    public static void showErrorToast(final String message) {
        // Unlike the plain toasts, there is no empty-text check here. The runnable is posted with
        // a delay argument of 100, while showSuccessToast uses 150.
        UCThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UCToast.Builder().setIcon(R.drawable.atom_uc_toast_error).setMessage(message)
                        .show(FoundationContextHolder.getContext());
            }
        }, 100);
    }

    public static void showSuccessToast(final String message) {
        UCThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UCToast.Builder().setIcon(R.drawable.atom_uc_toast_success).setMessage(message)
                        .show(FoundationContextHolder.getContext());
            }
        }, 150);
    }
}
