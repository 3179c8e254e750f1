/*
 * Shows a short custom toast built from the common_toast layout, using one of three toast
 * implementations. showToast uses the current activity when it is alive and otherwise the
 * application context. The system Toast is used for the application context, or when notifications
 * are enabled. An activity with notifications disabled falls back to CToast or ToastCompat, chosen
 * by hookToastEnableConfig, which reads the "toastconfig" mobile config.
 */
package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.toast.CToast;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class PayToast {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to true: a missing config, empty content, a missing "enable" key or a JSON failure
     * all keep CToast selected, and only an explicit false switches to ToastCompat.
     */
    private static boolean hookToastEnableConfig(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18919, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        final CtripMobileConfigManager.CtripMobileConfigModel configModel =
        CtripMobileConfigManager.getMobileConfigModelByCategory("toastconfig");
        boolean enable = true;
        if(configModel!=null && !StringUtil.emptyOrNull(configModel.configContent)){
            try {
                enable = configModel.configJSON().optBoolean("enable", true);
            } catch (Exception e) {
                LogUtil.e("CommonUtil toastconfig", e);
            }
        }

        return enable;
    }

    /**
     * 弹窗
     * @param tips 提示文案
     * @param gravity 位置：2 顶部，3 底部，其余居中
     * @param y 纵向偏移
     */
    public static void showToast(String tips,int gravity ,int y){
        if (PatchProxy.proxy(new Object[]{tips, new Integer(gravity), new Integer(y)}, null, changeQuickRedirect,
                true, 18918, new Class[]{String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Null or empty tips show nothing.
        if(StringUtil.emptyOrNull(tips)) return;
        Context ctx;
        boolean isActivity = true;
        Activity activity = FoundationContextHolder.getCurrentActivity();
        // A finishing or destroyed activity is never used as the context; the application context
        // replaces it and isActivity becomes false.
        if(activity != null &&!activity.isFinishing() && !activity.isDestroyed())
            ctx = activity;
        else {
            ctx = FoundationContextHolder.getContext();
            isActivity = false;
        }
        //预防通知权限关闭导致系统Toast不显示
        if (!isActivity || NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
            Toast mToastTotal = new Toast(ctx);
            View contentView;
            contentView = LayoutInflater.from(ctx).inflate(R.layout.common_toast, null);
            TextView toastMessage = contentView.findViewById(R.id.toast_message);
            // If the inflated layout lacks toast_message, the toast is dropped without any
            // message.
            if(toastMessage == null) return;
            toastMessage.setText(tips);
            mToastTotal.setView(contentView);
            mToastTotal.setDuration(Toast.LENGTH_SHORT);
            // gravity 3 places the toast at the bottom, 2 at the top and any other value in the
            // centre; the x offset is always 0 and y always applies, so gravity 2 with y 100 gives
            // TOP with offset 100.
            switch (gravity) {
            case 3:
                mToastTotal.setGravity(Gravity.BOTTOM, 0, y);
                break;
            case 2:
                mToastTotal.setGravity(Gravity.TOP, 0, y);
                break;
            default:
                mToastTotal.setGravity(Gravity.CENTER, 0, y);
            }

            // Shown through CommonUtil.showToastWrapper rather than a direct Toast.show().
            CommonUtil.showToastWrapper(mToastTotal);
        }else {
            if (hookToastEnableConfig()){
                // CToast and its layout are built on the activity rather than on ctx, which here
                // is the same object.
                CToast mToastTotal = new CToast(activity);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.common_toast,null);
                TextView toastMessage = contentView.findViewById(R.id.toast_message);
                if (toastMessage == null) return;
                toastMessage.setText(tips);
                mToastTotal.setView(contentView);
                mToastTotal.setDuration(Toast.LENGTH_SHORT);
                switch (gravity) {
                case 3:
                    mToastTotal.setGravity(Gravity.BOTTOM, 0, y);
                    break;
                case 2:
                    mToastTotal.setGravity(Gravity.TOP, 0, y);
                    break;
                default:
                    mToastTotal.setGravity(Gravity.CENTER, 0, y);
                }

                mToastTotal.show();
            }else {
                // Reached only when the config sets enable to false; the view and gravity handling
                // match the branches above.
                ToastCompat mToastTotal = new ToastCompat(activity);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.common_toast,null);
                TextView toastMessage = contentView.findViewById(R.id.toast_message);
                if (toastMessage == null) return;
                toastMessage.setText(tips);
                mToastTotal.setView(contentView);
                mToastTotal.setDuration(Toast.LENGTH_SHORT);
                switch (gravity) {
                    case 3:
                        mToastTotal.setGravity(Gravity.BOTTOM, 0, y);
                        break;
                    case 2:
                        mToastTotal.setGravity(Gravity.TOP, 0, y);
                        break;
                    default:
                        mToastTotal.setGravity(Gravity.CENTER, 0, y);
                }

                mToastTotal.show();
            }

        }

    }

}
