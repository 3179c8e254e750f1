/*
 * Bridges JavaScript and CtripEventCenter in both directions. sendEvent converts a ReadableMap to
 * JSON and posts it under the given name. addEventListener registers for a name under the React
 * application context and re-emits each received message to JavaScript as "crn_inner_event",
 * tagged with that name and the caller's sequenceId. removeEventListener drops one name for the
 * context, and onCatalystInstanceDestroy drops all of them when the React instance is torn down.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeCRNEventSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ReactModule(name = NativeCRNEventModule.NAME)
public class NativeCRNEventModule extends NativeCRNEventSpec {
    /**
     * All relayed messages share this one JavaScript event name, so listeners tell them apart by
     * the eventName and sequenceId fields added to the payload.
     */
    private static final String EVENT_NAME = "crn_inner_event";
    public static final String NAME = "CRNEvent";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeCRNEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25897, new Class[0]).isSupported) {
            return;
        }
        super.onCatalystInstanceDestroy();
        // Registrations are made under this application context, so unregisterAll here clears the
        // listeners that addEventListener added for it.
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext == null) {
            return;
        }
        try {
            // Any Throwable from the event center is swallowed, so teardown finishes regardless.
            CtripEventCenter.getInstance().unregisterAll(reactApplicationContext);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void sendEvent(String param, ReadableMap message) {
        if (PatchProxy.proxy(new Object[]{param, message}, this, changeQuickRedirect, false, 25896, new Class[]{String.class, ReadableMap.class}).isSupported) {
            return;
        }
        JSONObject convertMapToJson = ReactNativeJson.convertMapToJson(message);
        // The message is posted before the special-case logging, so the logging step cannot hold
        // back delivery.
        CtripEventCenter.getInstance().sendMessage(param, convertMapToJson);
        if (!TextUtils.isEmpty(param) && "doPayOperation".equals(param)) {
            Map hashMap;
            // For "doPayOperation" the whole payload text is logged. A null or empty payload logs
            // the trace with a null map instead.
            if (convertMapToJson != null && convertMapToJson.length() > 0) {
                hashMap = new HashMap();
                hashMap.put("abnormal_even_value", convertMapToJson.toString());
            } else {
                hashMap = null;
            }
            UBTLogUtil.logDevTrace("app_crn_abnormal_even", hashMap);
        }
    }

    @Override
    public void addEventListener(final String param, final String sequenceId, final Callback result) {
        if (PatchProxy.proxy(new Object[]{param, sequenceId, result}, this, changeQuickRedirect, false, 25894, new Class[]{String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        // Registration uses the React application context and the event name, the same pair that
        // removeEventListener and onCatalystInstanceDestroy pass to the event center.
        CtripEventCenter.getInstance().register(getReactApplicationContext(), param, new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            // ctrip.android.basebusiness.eventbus.CtripEventCenter.OnInvokeResponseCallback
            public void invokeResponseCallback(String str, JSONObject jSONObject) {
                WritableNativeMap convertJsonToMap;
                if (PatchProxy.proxy(new Object[]{str, jSONObject}, this, changeQuickRedirect, false, 25899, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // A message without JSON still reaches JavaScript, as an empty map that carries
                // only eventName and sequenceId.
                if (jSONObject == null) {
                    convertJsonToMap = new WritableNativeMap();
                } else {
                    convertJsonToMap = ReactNativeJson.convertJsonToMap(jSONObject);
                }
                // The result callback is only tested for null here and is not invoked. When it is
                // null, every message for this registration is dropped.
                if (convertJsonToMap == null || result == null) {
                    return;
                }
                // These two fields are written into the converted map and overwrite any payload
                // keys of the same name.
                convertJsonToMap.putString("eventName", param);
                convertJsonToMap.putString("sequenceId", sequenceId);
                ReactContext reactApplicationContext = NativeCRNEventModule.this.getReactApplicationContext();
                // If the context is gone when a message arrives, the message is dropped without
                // notice.
                if (reactApplicationContext != null) {
                    ((DeviceEventManagerModule.RCTDeviceEventEmitter) reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).emit(NativeCRNEventModule.EVENT_NAME, convertJsonToMap);
                }
            }
        });
    }

    @Override
    public void removeEventListener(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 25895, new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the name is passed, not a sequenceId, so the event center cannot tell apart
        // listeners added for this name under the context with different sequenceIds.
        CtripEventCenter.getInstance().unregister(getReactApplicationContext(), param);
    }
}
