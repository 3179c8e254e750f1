/*
 * Shows and hides native toasts on request from JS. show and showWithCallback convert the JS map
 * into a ToastBean and post the display onto the UI thread through ThreadUtils.runOnUiThread.
 * showWithCallback also sends back the token returned by CommonUtil.showToastOnUIThread. hide
 * takes that token to dismiss the matching toast.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeToastSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

@ReactModule(name = NativeToastModule.NAME)
public class NativeToastModule extends NativeToastSpec {

    public static final String NAME = "Toast";

    public NativeToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NativeToastModule.NAME;
    }

    @Override
    public void show(ReadableMap readableMap) {
        final ToastBean toastBean = ReactNativeJson.convertToPOJO(readableMap, ToastBean.class);
        // A map that cannot be converted is silently ignored here, whereas showWithCallback
        // reports it as a failure.
        if (toastBean == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(toastBean.text, toastBean.androidToastInCenter);
            }
        });
    }

    @Override
    public void showWithCallback(ReadableMap readableMap, final Callback callback) {
        final ToastBean toastBean = ReactNativeJson.convertToPOJO(readableMap, ToastBean.class);
        if (toastBean == null) {
            // Conversion failure is reported with code -1 and the message "params error".
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "params error"));
            return;
        }
        // The callback fires from inside the UI-thread task, so JS gets the token only after the
        // toast has been shown.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String token = CommonUtil.showToastOnUIThread(toastBean.text, toastBean.androidToastInCenter);
                WritableMap userMap = new WritableNativeMap();
                userMap.putString("token", token);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), userMap);
            }
        });
    }

    @Override
    public void hide(ReadableMap readableMap) {
        // Without a token key in the map, hide does nothing.
        if (readableMap != null && readableMap.hasKey("token")) {
            String tokenStr = readableMap.getString("token");
            CommonUtil.hideToast(tokenStr);
        }
    }

    @ProguardKeep
    public static class ToastBean {
        /**
         * When true, the toast is shown centred on Android; convertToPOJO leaves it false if the
         * caller omits it.
         */
        public boolean androidToastInCenter;
        public int duration;
        public String text;

        private ToastBean() {}
    }
}
