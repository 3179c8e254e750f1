/*
 * Lets JavaScript fire an Android broadcast. post converts the map to NotificationParams, puts its
 * notificationInfo string into an Intent whose action is eventName, and sends it through the
 * context held by FoundationContextHolder.
 */
package ctrip.android.reactnative.modules;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeNotificationSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;

@ReactModule(name = NativeNotificationModule.NAME)
public class NativeNotificationModule extends NativeNotificationSpec {
    public static final String NAME = "Notification";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    public NativeNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void post(String eventName, ReadableMap map) {
        if (PatchProxy.proxy(new Object[]{eventName, map}, this, changeQuickRedirect, false, 26033, new Class[]{String.class, ReadableMap.class}).isSupported) {
            return;
        }
        NotificationParams params = ReactNativeJson.convertToPOJO(map, NotificationParams.class);
        Intent intent = new Intent(eventName);
        // The receiver reads the payload from the notificationInfo extra as a string.
        intent.putExtra("notificationInfo", params.notificationInfo);
        Context context = FoundationContextHolder.context;
        // With no held context, the broadcast is dropped silently.
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * The map from JavaScript is converted into this class. post reads only notificationInfo from
     * it.
     */
    @ProguardKeep
    public static class NotificationParams {
        public String notificationName;
        public String notificationInfo;
    }
}
