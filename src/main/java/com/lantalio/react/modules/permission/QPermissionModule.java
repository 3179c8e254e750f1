/*
 * Exposes notification-permission helpers to JS as QRCTPermission. checkPermission reports whether
 * notifications are enabled. openPrefs sends the user to the system notification settings,
 * optionally after a confirm dialog. Both need a type key and act only when it equals
 * "notification", ignoring case; for any other type neither callback is called. Results go to
 * separate callbacks: success receives ret and optionally the checked flag, and failure receives
 * ret false plus a numeric code and a message. The enabled check uses NotificationManager on API
 * 24+, the reflective AppOps check on API 19–23, and reports false below API 19.
 */
package com.lantalio.react.modules.permission;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.asm.dispatcher.QASMDispatcher;

/**
 * 描述：权限方法
 */
public class QPermissionModule extends ReactContextBaseJavaModule {
    /**
     * Kept for getCurrentActivity, getSystemService and starting the settings screen.
     */
    private ReactApplicationContext mReactContext;
    private static final String NAME = "QRCTPermission";
    /**
     * The default title and message apply when params has no title or message key.
     */
    private static final String DEFAULT_TITLE = "请求使用通知服务";
    private static final String DEFAULT_MESSAGE =
            "关闭通知后，您将无法收到相关的通知。打开推送通知有助于我们为您更好的提供服务";
    private static final String DEFAULT_POSITIVE = "去设置";
    private static final String DEFAULT_NEGATIVE = "取消";


    public QPermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openPrefs(ReadableMap params, Callback successCallBack, Callback failCallBack){
        // A missing params or type fails with code 10004.
        if(params == null || !params.hasKey("type")){
            onFailed(failCallBack,10004,"参数错误!");
            return;
        }
        String type = params.getString("type");
        // The dialog is shown by default. An isShowDialog value that is not a boolean is ignored
        // rather than treated as an error.
        boolean isShowDialog = true;
        if(params.hasKey("isShowDialog") && params.getType("isShowDialog").equals(ReadableType.Boolean)){
            isShowDialog = params.getBoolean("isShowDialog");
        }
        if("notification".equalsIgnoreCase(type)){
            // If notifications are already enabled, the result goes to the fail callback with code
            // 20001, and no dialog or settings screen appears.
            if(checkNotificationPermission()){
                onFailed(failCallBack, 20001, "权限已经存在，不需要设置!");
                return;
            }
            if(isShowDialog){
                String title = params.hasKey("title") ? params.getString("title") : DEFAULT_TITLE;
                String message = params.hasKey("message") ? params.getString("message") : DEFAULT_MESSAGE;
                new AlertDialog.Builder(mReactContext.getCurrentActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(DEFAULT_POSITIVE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // The positive button opens settings from the current activity and
                                // reports success with only ret set, because onSuccess gets a null
                                // type.
                                jumpToNotificationSetting(mReactContext.getCurrentActivity());
                                onSuccess(successCallBack, null, null);
                            }
                        })
                        .setNegativeButton(DEFAULT_NEGATIVE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // Dismissing with the negative button reports failure with code
                                // 20002.
                                onFailed(failCallBack, 20002, "用户取消!");
                            }
                        })
                        .create().show();
            } else{
                // Without the dialog, settings are started from the React application context
                // rather than an activity.
                jumpToNotificationSetting(mReactContext);
                onSuccess(successCallBack, null, null);
            }
        }
    }

    private void jumpToNotificationSetting(Context context) {
        Intent intent = new Intent();
        // API 26+ passes the package through EXTRA_APP_PACKAGE. API 21–25 uses the same action
        // with "app_package" and "app_uid" extras. Lower versions open the app-details page
        // instead.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is required when the context is not an activity, as in the no-dialog path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @ReactMethod
    public void checkPermission(ReadableMap params, Callback successCallBack, Callback failCallBack){
        if(params == null || !params.hasKey("type")){
            onFailed(failCallBack,10004,"参数错误!");
            return;
        }
        String type = params.getString("type");
        if("notification".equalsIgnoreCase(type)){
            boolean open = checkNotificationPermission();
            // An enabled check gives {notification: true, ret: true}. The key keeps the caller's
            // casing, so the type "Notification" produces the key "Notification".
            onSuccess(successCallBack, type, open);
        }
    }

    private boolean checkNotificationPermission(){
        // Starts as false, so versions below API 19 always report notifications as disabled.
        boolean result = false;
        if(Build.VERSION.SDK_INT >= 24){
            //7.0及以上
            NotificationManager nm = (NotificationManager)mReactContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(nm != null){
                result = nm.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            //4.4到7.0
            result = NotificationManagerCompatKitKat.areNotificationsEnabled(mReactContext);
        }
        return result;
    }

    private void onFailed(Callback failCallback, int code, String msg) {
        // A null fail callback silently drops the error.
        if(failCallback == null) return;
        WritableMap map = Arguments.createMap();
        map.putBoolean("ret", false);
        map.putInt("code", code);
        map.putString("msg", msg);
        failCallback.invoke(map);
    }

    private void onSuccess(Callback successCallBack, String type, Boolean value) {
        if(successCallBack != null){
            WritableMap map = Arguments.createMap();
            // The flag is added only when both type and value are given. openPrefs passes nulls,
            // so its success map holds only ret: true.
            if(!TextUtils.isEmpty(type) && value != null){
                map.putBoolean(type, value);
            }
            map.putBoolean("ret", true);
            successCallBack.invoke(map);
        }
    }


}
