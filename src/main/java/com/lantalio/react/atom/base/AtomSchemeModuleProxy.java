/*
 * Opens a URL scheme on behalf of React code and reports the result to a JS callback. An empty URL
 * or a null activity is answered right away with ret=false and errorMsg. One fixed home URL is
 * sent without waiting for a result, and the callback gets an empty map. For any other URL, a
 * one-shot activity-result listener keyed by a fresh request code is registered and two control
 * flags are taken out of the params. The URL is then sent for a result and the screen transition
 * is chosen. When a result arrives, the callback gets ret=true plus the result extras under
 * "data", or ret=false and errorMsg if converting them fails.
 */
package com.lantalio.react.atom.base;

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
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.react.base.SchemeModuleProxy;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.log.Timber;

import java.util.UUID;

public class AtomSchemeModuleProxy implements SchemeModuleProxy {


    /**
     * Raised once per call with a non-empty URL, before the activity check, so the first dispatch
     * uses 111 and later calls on this instance get distinct codes.
     */
    private int mRequestCode = 110;

    public AtomSchemeModuleProxy() {
    }

    @Override
    public void sendScheme(final ReactApplicationContext context, @Nullable final Activity activity, String url, ReadableMap params, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putBoolean("ret", false);
                writableMap.putString("errorMsg", "url can not be null!");
                callback.invoke(writableMap);
            }
            return;
        }
        mRequestCode++;

        final WritableMap writableMap = Arguments.createMap();
        if (activity == null) {
            writableMap.putBoolean("ret", false);
            writableMap.putString("errorMsg", "send scheme but activity is null!");
            if (callback != null) {
                callback.invoke(writableMap);
            }
            return;
        }

        // A null conversion becomes an empty Bundle, so the flag lookups below are always safe.
        Bundle bundle = Arguments.toBundle(params);
        if (bundle == null) {
            bundle = new Bundle();
        }

        // This exact URL is sent without a request code or listener, and the callback gets an
        // empty map with no "ret" key.
        if ("qunaraphone://home/".equals(url)) {
            SchemeDispatcher.sendScheme(activity, url, true);
            if (callback != null) {
                callback.invoke(Arguments.createMap());
            }
            return;
        }
        // Captures this call's code for the listener, because later calls keep changing
        // mRequestCode.
        final int finalRequestCode = mRequestCode;
        //must have activity！
        context.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity1, int requestCode, int resultCode, Intent data) {

                // Results carrying other request codes are ignored, and the listener removes
                // itself only once its own code arrives.
                if (requestCode == finalRequestCode) {
                    context.removeActivityEventListener(this);
                    try {
                        // writableMap is shared with the outer call, and ret is set to true before
                        // the extras are converted so that a conversion failure can overwrite it
                        // with false.
                        writableMap.putBoolean("ret", true);

                        if (data != null && data.getExtras() != null) {
                            writableMap.putMap("data", ArgumentsExtend.fromBundle(data.getExtras()));
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                        writableMap.putBoolean("ret", false);
                        writableMap.putString("errorMsg", e.getMessage());
                    }

                    if (callback != null) {
                        callback.invoke(writableMap);
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });

        Uri uri = Uri.parse(url);
        // Both flags are removed so they are not forwarded to the target. A missing adrPopThenPush
        // means false and a missing needTrans means true.
        boolean adrPopThenPush = bundle.containsKey("adrPopThenPush") && bundle.getBoolean("adrPopThenPush");
        if (adrPopThenPush) {
            bundle.remove("adrPopThenPush");
        }
        boolean needTrans = true;
        if (bundle.containsKey("needTrans")) {
            needTrans = bundle.getBoolean("needTrans");
            bundle.remove("needTrans");
        }
        // True for a URL whose host is "react" and whose path is "/open", compared
        // case-insensitively.
        boolean isYrnOpenScheme = "react".equalsIgnoreCase(uri.getHost()) && "/open".equalsIgnoreCase(uri.getPath());
        if (adrPopThenPush && isYrnOpenScheme) {
            // The random token registers the current activity with the stack manager and is sent
            // to the target in the bundle under "__qrn_ptp_token".
            String pendingToken = UUID.randomUUID().toString();
            QActivityStackManager.getInstance().addPendingActivity(pendingToken, activity);
            bundle.putString("__qrn_ptp_token", pendingToken);
        }
        SchemeDispatcher.sendSchemeForResult(activity, url, finalRequestCode, bundle);
        // The open scheme takes precedence: with adrPopThenPush also set, the current activity is
        // not finished here and no animation plays. Otherwise pop-then-push finishes it with a
        // slide, needTrans=false means no animation, and the default is a slide.
        if (isYrnOpenScheme) {
            activity.overridePendingTransition(0, 0);
        } else if (adrPopThenPush) {
            activity.finish();
            activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
        } else if (!needTrans) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
        }
    }

}
