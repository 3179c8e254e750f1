/*
 * Extends the CRN event module under the name "CRNEvent" so JS listeners can be scoped by an id
 * appended to the event name as "name&id". addEventListener and removeEventListener split that
 * name and key the CtripEventCenter registration either on the current activity or on an
 * ExtEventId pairing the id with that activity. As a result, a removal only matches a registration
 * made from the same activity with the same id. Delivered events are converted to maps and emitted
 * to JS under one shared device event, tagged with the raw name and sequenceId, while sendEvent
 * strips the id and posts by bare name.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.modules.NativeCRNEventModule;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

@ReactModule(name = "CRNEvent")
public class NativeEventExtModule extends NativeCRNEventModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeEventExtModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Every listener delivery shares this single JS event name; JS tells deliveries apart by the
     * eventName and sequenceId fields added to each payload.
     */
    private static final String EVENT_NAME = "crn_inner_event";

    @Override
    public void addEventListener(final String rawName, final String sequenceId, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{rawName, sequenceId, callback}, this, changeQuickRedirect, false, 344, new Class[]{String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        Activity targetActivity = getCurrentActivity();
        Object eventObject = targetActivity;
        String eventName = rawName;
        String eventId = null;
        // A name of the form "event&id" registers under an id bound to the current activity.
        try {
            // split drops trailing empty strings, so "a&b&c" gives name "a" and id "b" with "c"
            // ignored, while "a&" yields one element and the whole "a&" stays the event name with
            // no id.
            if (!TextUtils.isEmpty(rawName) && rawName.contains("&")) {
                String[] strings = rawName.split("&");
                if (strings.length > 1) {
                    eventName = strings[0];
                    eventId = strings[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an id the registration key is the activity itself, which is null when no
        // activity is current.
        if (!TextUtils.isEmpty(eventId)) {
            eventObject = new ExtEventId(eventId, targetActivity);
        }
        LogUtil.d("addEventListener, eventId:" + eventObject + "------eventName:" + eventName);
        final String finalRawName = rawName;
        CtripEventCenter.getInstance().register(eventObject, eventName, new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void invokeResponseCallback(String eventName, JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{eventName, jsonObject}, this, changeQuickRedirect, false, 348, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // A null payload becomes an empty map so that eventName and sequenceId are still
                // sent.
                WritableNativeMap writableNativeMap = null;
                if (jsonObject == null) {
                    writableNativeMap = new WritableNativeMap();
                } else {
                    writableNativeMap = ReactNativeJson.convertJsonToMap(jsonObject);
                }

                // callback is only checked here and never invoked; results reach JS through the
                // emitter below.
                if (writableNativeMap == null || callback == null) {
                    return;
                }
                // This is the raw name including any "&id" suffix, so JS sees exactly the string
                // it registered.
                writableNativeMap.putString("eventName", finalRawName);
                writableNativeMap.putString("sequenceId", sequenceId);
                ReactContext reactContext = getReactApplicationContext();
                if (reactContext == null) {
                    return;
                }
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(EVENT_NAME, writableNativeMap);
            }
        });
    }

    @Override
    public void removeEventListener(String eventName) {
        if (PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 345, new Class[]{String.class}).isSupported) {
            return;
        }
        Activity targetActivity = getCurrentActivity();
        Object eventObject = targetActivity;
        String finalEventName = eventName;
        String eventId = null;
        try {
            if (!TextUtils.isEmpty(eventName) && eventName.contains("&")) {
                String[] strings = eventName.split("&");
                if (strings.length > 1) {
                    finalEventName = strings[0];
                    eventId = strings[1];
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Unlike addEventListener, removal stops when there is no current activity or the bare
        // name is empty, e.g. "&b" splits into "" and "b" and is ignored here.
        if (eventObject == null || TextUtils.isEmpty(finalEventName)) {
            return;
        }
        // This key must equal the one built at registration, so ExtEventId.equals decides which
        // listener is removed.
        if (!TextUtils.isEmpty(eventId)) {
            eventObject = new ExtEventId(eventId, targetActivity);
        }
        LogUtil.d("removeEventListener, eventId:" + eventObject + "------eventName:" + finalEventName);
        CtripEventCenter.getInstance().unregister(eventObject, finalEventName);
    }

    @Override
    public void sendEvent(String eventName, ReadableMap jsonObject) {
        if (PatchProxy.proxy(new Object[]{eventName, jsonObject}, this, changeQuickRedirect, false, 346, new Class[]{String.class, ReadableMap.class}).isSupported) {
            return;
        }
        // Only the bare name is kept and the "&id" part is discarded, so the message is posted by
        // name alone.
        String finalEventName = eventName;
        try {
            if (!TextUtils.isEmpty(eventName) && eventName.contains("&")) {
                String[] strings = eventName.split("&");
                if (strings.length > 1) {
                    finalEventName = strings[0];
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        LogUtil.d("sendEvent:" + finalEventName);
        JSONObject dataJson = ReactNativeJson.convertMapToJson(jsonObject);
        CtripEventCenter.getInstance().sendMessage(finalEventName, dataJson);
    }

    /**
     * Registration key pairing a listener id with the activity that registered it; equals and
     * hashCode let two separately built instances match, which unregister depends on.
     */
    public static class ExtEventId {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String mExtEventId;
        public Activity mActivity;

        /**
         * Callers only build it with a non-empty id, which equals and hashCode rely on since they
         * use mExtEventId without a null check.
         */
        ExtEventId(String extEventId, Activity activity) {
            this.mExtEventId = extEventId;
            this.mActivity = activity;
        }

        @Override
        public boolean equals(Object obj) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 349, new Class[]{Object.class});
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ExtEventId)) {
                return false;
            }

            ExtEventId extEventId1 = (ExtEventId) obj;

            // Ids compare by string value and activities by equals, with a null activity equal
            // only to another null.
            return mExtEventId.equals(extEventId1.mExtEventId)
                    && (mActivity == null ? extEventId1.mActivity == null : mActivity.equals(extEventId1.mActivity));
        }

        @Override
        public int hashCode() {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 350, new Class[0]);
            if (patchResult.isSupported) {
                return (Integer) patchResult.result;
            }
            // Computed as 31 times the id hash plus the activity hash (0 when null), matching
            // equals; e.g. id "x" (hash 120) with no activity gives 3720.
            int result = mExtEventId.hashCode();
            result = 31 * result;
            if (mActivity != null) {
                result += mActivity.hashCode();
            }

            return result;
        }

        @Override
        public String toString() {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 351, new Class[0]);
            if (patchResult.isSupported) {
                return (String) patchResult.result;
            }
            // Used in the debug log lines written by addEventListener and removeEventListener.
            return "EventId{" +
                    "mExtEventId='" + mExtEventId + '\'' +
                    ", mActivity=" + mActivity +
                    '}';
        }
    }
}
