/*
 * Dispatches requests from a dynamic framework, given as a JSON array string such as ["name",
 * params], to one of a few actions: returning the UBT global info as JSON, ending the current
 * process, or showing an alert dialog on the current activity. handle parses the string with
 * JSParameter, switches on the function name and returns text that is empty unless getAppInfo ran.
 * One shared instance lives in the nested holder class. Every method of the outer class and of the
 * two button listeners first hands its arguments to PatchProxy.proxy, returns that result when
 * isSupported is true, and only otherwise runs its own body.
 */
package ctrip.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * 处理动态框架提供的App状态检测服务
 */

public class AppCheckHandle {
    /**
     * Hook passed to each PatchProxy.proxy call in this class; the anonymous listeners and nested
     * classes declare their own field of the same name, which shadows this one inside them.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 静态内部类实现单例
     */
    public static AppCheckHandle getInstance() {
        // Static proxy call, so the target is null and the static flag is true; the fallback
        // instance is built only when AppCheckHandleHolder is first initialized.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36928, new Class[0]);
        if (result.isSupported) {
            return (AppCheckHandle) result.result;
        }
        return AppCheckHandleHolder.INSTANCE;
    }

    private static final String tag = "AppCheckHandle";

    /**
     * 获取App版本信息，目前使用UBTMobileAgent的全局变量
     */
    public String getAppInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36930, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Serializes whatever getGlobalInfo returns; handle passes this text back unchanged.
        return JSON.toJSONString(UBTMobileAgent.getInstance().getGlobalInfo());
    }

    /**
     * 处理动态框架传递方法
     */
    public String handle(String methodRef) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{methodRef}, this, changeQuickRedirect, false, 36929,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays empty for every branch except getAppInfo, and also when parsing or any branch
        // throws.
        String resultString = "";
        try {
            // Example: ["showDialog",{"title":"T"}] gives functionName "showDialog" and params a
            // JSONObject; a null or empty methodRef leaves functionName "" and falls to default.
            JSParameter parameter = new JSParameter(methodRef);
            // A JSON null name, as in [null], makes getString return null and the string switch
            // throw NullPointerException, which the catch below turns into an empty reply.
            switch (parameter.getFunctionName()) {
                case "getAppInfo":
                    resultString = getAppInfo();
                    break;
                case "killApp":
                    killApp();
                    break;
                case "log":
                    if (parameter.getParams() != null)
                        JSON.toJSONString(parameter.getParams());
                    break;
                case "showDialog":
                    // Params that are not a JSON object, such as an array or a string, throw
                    // ClassCastException here and are caught; null params reach showAlertDialog
                    // and return early there.
                    showAlertDialog((JSONObject) parameter.getParams());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell an error from an action that
            // returns nothing.
            e.printStackTrace();
        }

        return resultString;
    }

    /**
     * kill App
     */
    public void killApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36931, new Class[0]).isSupported) {
            return;
        }
        // The trace event and log line come first because killing this process's own pid ends
        // execution.
        UBTLogUtil.logDevTrace("o_dynamicAppCheck_KillApp", null);
        //闪退App
        LogUtil.d(tag, "FATAL EXCEPTION Kill App By AppCheck");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showAlertDialog(JSONObject dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 36932,
                new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        if (dialog == null) {
            return;
        }

        try {
            final Activity currentActivity = FoundationContextHolder.getCurrentActivity();
            // Without a current activity there is no window to build the dialog on, so nothing is
            // shown.
            if (currentActivity == null) {
                return;
            }
            // getString gives null for a missing key, and these nulls go straight to the builder.
            String title = dialog.getString("title");//对话框的标题
            String content = dialog.getString("content");//对话框的信息内容
            String cancelBt = dialog.getString("cancelBt");//左侧按钮显示内容
            String okBt = dialog.getString("okBt");//右侧按钮显示内容
            final String okUrl = dialog.getString("okUrl");//点击右侧按钮的跳转的Url地址
            // A missing "type" reads as 0.
            int alertType = dialog.getIntValue("type");
            // Only the positive label has a fallback; title, content and okUrl have none.
            if (TextUtils.isEmpty(okBt))
                okBt = "OK";
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(currentActivity);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(okBt, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 36933,
                            new Class[]{DialogInterface.class, int.class}).isSupported) {
                        return;
                    }
                    // okUrl is captured when the dialog is built and is passed as is, including
                    // null when the key was absent.
                    HybridConfig.getHybridUrlConfig().openUrl(currentActivity, okUrl, "");
                }
            });
            // With no cancel text the dialog has only the positive button.
            if (!TextUtils.isEmpty(cancelBt)) {
                builder.setNegativeButton(cancelBt, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 36934,
                                new Class[]{DialogInterface.class, int.class}).isSupported) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
            }
            Dialog alertDialog = builder.create();
            // Outside taps never dismiss; the back key cancels only when type is exactly 1, so
            // type 0 or a missing type forces a button press.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(alertType == 1);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 静态内部类实现单例
     */
    public static class AppCheckHandleHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created during the holder's class initialization, which Java runs once, on first access
         * from getInstance.
         */
        private static AppCheckHandle INSTANCE = new AppCheckHandle();

        private AppCheckHandleHolder() {
        }
    }

    /**
     * 专用于动态框架请求解析传递过来的 请求
     */
    public static class JSParameter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Empty default makes the switch in handle take its default branch when no name was
         * parsed.
         */
        private String functionName = "";

        public String getFunctionName() {
            return functionName;
        }

        private Object params = null;

        public Object getParams() {
            return params;
        }

        /**
         * Only arrays of size 1 (name) or 2 (name, params) fill the fields; size 0 or 3 and more
         * leave both defaults, and a null from parseArray does too.
         */
        public JSParameter(String methodInfo) {
            if (!TextUtils.isEmpty(methodInfo)) {
                JSONArray job = JSON.parseArray(methodInfo);
                if (job != null) {
                    if (job.size() == 1)
                        functionName = job.getString(0);
                    else if (job.size() == 2) {
                        functionName = job.getString(0);
                        params = job.get(1);
                    }
                }
            }
        }
    }
}
