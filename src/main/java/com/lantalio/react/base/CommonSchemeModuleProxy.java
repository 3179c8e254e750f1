/*
 * Opens a scheme URL from React Native as an ACTION_VIEW intent started for a result, and reports
 * the outcome through a JS callback. sendScheme turns the ReadableMap into intent extras and
 * strips the control keys that set the clear-top flag, pop-then-push and the transition. It then
 * starts the activity with a request code from an atomic counter and registers an
 * ActivityEventListener for that code. The two helpers wrap every outcome in a map: ret true plus
 * data, or ret false plus errorMsg.
 */
package com.lantalio.react.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来处理调用调起scheme并返回后解析map
 */
public class CommonSchemeModuleProxy implements SchemeModuleProxy {

    /**
     * Gives each send on this proxy its own request code, starting at 0, so a result can be
     * matched to the call that started it.
     */
    private AtomicInteger mRequestCodeConter;

    public CommonSchemeModuleProxy() {
        mRequestCodeConter = new AtomicInteger();
    }

    @Override
    public void sendScheme(final ReactApplicationContext context, @Nullable final Activity activity, String url, ReadableMap map,
                           final Callback callback) {

        // Both early exits report through the error callback and register no listener.
        if (TextUtils.isEmpty(url)) {
            invokeErrorCallback(callback, "Send scheme but url is empty!");
            return;
        }

        if (activity == null) {
            invokeErrorCallback(callback, "Send scheme but activity is null!");
            return;
        }

        final int myRequestCode = mRequestCodeConter.getAndIncrement();
        Intent intent = null;
        String host = null;
        String path = null;
        try {
            // A null result from toBundle becomes an empty Bundle, so the key checks below still
            // work.
            Bundle bundle = Arguments.toBundle(map);
            if (bundle == null) {
                bundle = new Bundle();
            }

            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            host = uri.getHost();
            path = uri.getPath();
            // Each control key is removed after it is read, so it does not reach the target as an
            // extra.
            if (bundle.containsKey("p_adr_clear_top")) {
                if (bundle.getBoolean("p_adr_clear_top")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                bundle.remove("p_adr_clear_top");
            }

            boolean popThenPush = bundle.containsKey("adrPopThenPush") && bundle.getBoolean("adrPopThenPush");
            if (popThenPush) {
                bundle.remove("adrPopThenPush");
            }

            boolean enableTrans = true;
            if (bundle.containsKey("needTrans")) {
                enableTrans = bundle.getBoolean("needTrans");
                bundle.remove("needTrans");
            }

            // Matches URLs whose host is react and whose path is /open, ignoring case.
            boolean isReactOpenScheme = "react".equalsIgnoreCase(host) && "/open".equalsIgnoreCase(path);
            // For pop-then-push into a react/open target, the current activity is stored under a
            // random token passed as __qrn_ptp_token instead of being finished in this method.
            if(popThenPush && isReactOpenScheme){
                String token = UUID.randomUUID().toString();
                QActivityStackManager.getInstance().addPendingActivity(token, activity);
                bundle.putString("__qrn_ptp_token",token);
            }

            intent.putExtras(bundle);
            // Started through the React context with this request code, so the result returns to
            // the listener added below.
            context.startActivityForResult(intent, myRequestCode, bundle);

            // Branch order matters: a react/open URL comes first, so popThenPush and needTrans
            // false do not change its transition.
            if (isReactOpenScheme){//~ 跳转到react_open 不执行动画，也不finishActivity
                activity.overridePendingTransition(0,0);
            } else if (popThenPush){
                activity.finish();
                activity.overridePendingTransition(R.anim.qrn_slide_in_right,R.anim.qrn_slide_out_left);
            } else if (!enableTrans) {
                activity.overridePendingTransition(0, 0);
            } else {
                activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent goes to the error callback, and no
            // listener is added.
            invokeErrorCallback(callback, e.getMessage());
            return;
        }

        // The listener ignores other request codes and removes itself when its own code arrives,
        // so it answers only this call.
        context.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity innerActivity, int requestCode, int resultCode, Intent data) {
                if (requestCode == myRequestCode) {
                    context.removeActivityEventListener(this);
                    try {
                        // A result with no data or no extras still counts as success, with data
                        // set to null.
                        if (data == null || data.getExtras() == null) {
                            invokeSuccessCallback(callback, null);
                            return;
                        }
                        invokeSuccessCallback(callback, ArgumentsExtend.fromBundle(data.getExtras()));
                    } catch (Exception e) {
                        invokeErrorCallback(callback, e.getMessage());
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }


    /**
     * A null callback makes both helpers do nothing; otherwise data is put as null when absent, so
     * the key is always present.
     */
    private void invokeSuccessCallback(Callback callback, WritableMap data) {
        if (callback == null) {
            return;
        }
        WritableMap callbackMap = Arguments.createMap();
        callbackMap.putBoolean("ret", true);
        if (data != null) {
            callbackMap.putMap("data", data);
        } else {
            callbackMap.putNull("data");
        }
        callback.invoke(callbackMap);
    }

    private void invokeErrorCallback(Callback callback, String error) {
        if (callback == null) {
            return;
        }
        WritableMap callbackMap = Arguments.createMap();
        callbackMap.putBoolean("ret", false);
        callbackMap.putString("errorMsg", error);
        callback.invoke(callbackMap);
    }
}
