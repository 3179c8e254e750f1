/*
 * Forwards a URL scheme from JavaScript to the scheme proxy configured in QRNRuntime, which does
 * the navigation and decides when to call back. The module itself validates the scheme and chooses
 * the Activity to act on. The older sendSchema entry point also warns in non-release builds. Both
 * entry points end in the same private method, so they behave alike apart from that warning.
 */
package com.lantalio.react.modules.scheme;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.log.Timber;

/**
 * 协议跳转的基础组件
 */
public class SchemeModule extends ReactContextBaseJavaModule {

    public SchemeModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void sendScheme(final String scheme, final ReadableMap params, final String targetTag, final Callback callback) {
        toSendScheme(scheme, params, targetTag, callback);
    }

    /**
     * @deprecated 请使用 {@link #sendScheme}
     */
    @ReactMethod
    public void sendSchema(final String scheme, final ReadableMap params, final String targetTag, final Callback callback) {
        if (!QGlobalEnv.getInstance().isRelease()) {
            // The toast appears only when the global environment is not a release build; the call
            // is forwarded either way.
            Toast.makeText(getReactApplicationContext(), "请调用sendScheme，而不是sendSchema", Toast.LENGTH_LONG).show();
        }
        toSendScheme(scheme, params, targetTag, callback);
    }

    private void toSendScheme(final String scheme, final ReadableMap params, final String targetTag, final Callback callback) {
        // A null or empty scheme never reaches the proxy. If a callback was given, it receives a
        // map with ret set to false and an errorMsg.
        if (TextUtils.isEmpty(scheme)) {
            if (callback != null) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putBoolean("ret", false);
                writableMap.putString("errorMsg", "url can not be null");
                callback.invoke(writableMap);
            }
            return;
        }
        // The Activity is resolved before the proxy check. It can be null when no Activity matches
        // the tag and there is no current Activity, and the proxy receives it as is.
        Activity activity = getActivity(targetTag);
        if (QRNRuntime.getInstance().getQRNConfigure().getSchemeModuleProxy() == null) {
            // With no proxy configured, the call is only logged as a warning and the callback is
            // never invoked.
            Timber.tag("YRN").w(new Throwable("There is no one scheme module proxy can handle it!"));
            return;
        }
        QRNRuntime.getInstance().getQRNConfigure().getSchemeModuleProxy().sendScheme(getReactApplicationContext(), activity, scheme, params, callback);
    }

    private Activity getActivity(String targetTag) {
        Activity activity;
        // A tag selects a pending Activity registered with QActivityStackManager. An unknown tag
        // falls back to the React context's current Activity, as does a null tag.
        if (targetTag != null) {
            activity = QActivityStackManager.getInstance().getPendingActivityByToken(targetTag);
            if (activity == null) {
                activity = getCurrentActivity();
            }
        } else {
            activity = getCurrentActivity();
        }
        return activity;
    }


    @Override
    public String getName() {
        return "QRCTJumpHandleManager";
    }
}
