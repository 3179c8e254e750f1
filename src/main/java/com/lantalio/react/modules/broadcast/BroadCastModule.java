/*
 * Moves named events between JavaScript, other React Native instances held in YReactCacheManager,
 * and in-process local broadcasts. sendBroadcast emits a JavaScript event into one cached instance
 * chosen by hybridId, or into every matching instance. sendNativeBroadcast sends a
 * LocalBroadcastManager intent built from the data map. The three notification methods go through
 * an EventHandler: sendNotification serializes the data to a JSON string in the intent, and a
 * receiver registered by addNotification parses it back and emits it to this module's JavaScript
 * under the same name. Receivers registered here are removed when the instance is destroyed.
 */
package com.lantalio.react.modules.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.utils.ReactNativeJson;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;

public class BroadCastModule extends ReactContextBaseJavaModule {

    /**
     * Owns this module's receivers, keyed by name; it lives as long as the module and is emptied
     * in onCatalystInstanceDestroy.
     */
    private EventHandler eventHandler = new EventHandler();

    public BroadCastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void sendBroadcast(final String name, final ReadableMap map, final String hybridId) {


        // A non-empty hybridId targets only the single manager the cache returns for the filter
        // below; a null or empty one sends to every matching manager.
        if(!TextUtils.isEmpty(hybridId)) {
            ReactInstanceManager instanceManager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager manager) {
                    // Matches a manager with a YCore in the Dirty state whose configured hybridId
                    // equals the argument; because equals is called on the argument, a null
                    // configured id simply fails to match.
                    return manager.hasYCore() && manager.getYCore().instanceState == YInstanceState.Dirty
                            && hybridId.equals(manager.getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
                }
            });

            if (instanceManager != null && instanceManager.getCurrentReactContext() != null) {
                // A manager found without a current React context is skipped, so the event is
                // dropped for it.
                instanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(name, transformMap(map));
            }

        } else {
            // Same filter as above, without the hybridId test.
            YReactCacheManager.getInstance().walk(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager manager) {
                    return manager.hasYCore() && manager.getYCore().instanceState == YInstanceState.Dirty;
                }
            }, new CacheManagerInterface.Callback() {
                @Override
                public void apply(ReactInstanceManager value) {
                    // Like the single-target branch, an instance with no current React context is
                    // skipped.
                    if (value.getCurrentReactContext() == null) {
                        return;
                    }
                    value.getCurrentReactContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(name, transformMap(map));
                }
            });

        }

    }

    @ReactMethod
    public void sendNativeBroadcast(String action, ReadableMap data) {
        if(action == null || "".equals(action)) {
            return;
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getReactApplicationContext());
        Intent intent = new Intent();
        intent.setAction(action);
        Bundle parameter = Arguments.toBundle(data);
        // When the conversion gives null, the intent is sent with the action alone.
        if(parameter != null) {
            intent.putExtras(parameter);
        }
        broadcastManager.sendBroadcast(intent);
    }


    @ReactMethod
    public void sendNotification(String name, ReadableMap data) {
        if(TextUtils.isEmpty(name)) return;
        // Names that fail isLegalName are dropped silently here; in non-release builds
        // EventHandler also shows a toast.
        if(!eventHandler.isLegalName(name)) return;

        String json;
        if(data == null) {
            // Null data is sent as an empty JSON object, so receivers always see a "data" string.
            json = new JSONObject().toString();
        } else {
            try {
                json = ReactNativeJson.convertMapToJson(data).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // The receiver in addNotification reads only "data"; "name" travels along in the extras.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("data", json);
        eventHandler.sendNotification(name, bundle);
    }

    @ReactMethod
    public void addNotification(final String name) {
        if(TextUtils.isEmpty(name)) return;
        if(!eventHandler.isLegalName(name)) return;

        // Only the first receiver for a name is kept, since EventHandler ignores a repeat
        // addNotification for the same name. Local broadcasts reach every receiver registered for
        // the action, so a sendNotification from this module also arrives here.
        eventHandler.registerNotification(name, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null) return;

                Bundle bundle = intent.getExtras();

                if(bundle == null) return;

                String data = bundle.getString("data");
                WritableMap map;
                // Missing or empty data becomes an empty map; unparsable JSON drops the event
                // after printing the stack trace.
                if(TextUtils.isEmpty(data)) {
                    map = Arguments.createMap();
                } else {
                    try {
                        map = ReactNativeJson.convertJsonToMap(JSONObject.parseObject(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit( name, map);

            }
        });
    }

    @ReactMethod
    public void removeNotification(String name) {
        if(TextUtils.isEmpty(name)) return;
        if(!eventHandler.isLegalName(name)) return;

        eventHandler.unregisterNotification(name);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        eventHandler.unregisterAllNotification();
    }

    /**
     * Deep-copies a readable map by recursing into nested maps and arrays. All numbers are copied
     * as doubles, so {"n": 3, "l": [true, {"s": "x"}]} comes out with n as 3.0 and the same
     * nesting.
     */
    private WritableMap transformMap(ReadableMap map) {
        if(map == null) {
            return null;
        }
        WritableMap writableMap = Arguments.createMap();
        for (ReadableMapKeySetIterator it = map.keySetIterator(); it.hasNextKey();) {
            String key = it.nextKey();

            ReadableType type = map.getType(key);
            if(type == ReadableType.String) {
                writableMap.putString(key, map.getString(key));
            } else if(type == ReadableType.Number) {
                writableMap.putDouble(key, map.getDouble(key));
            } else if(type == ReadableType.Map) {
                writableMap.putMap(key, transformMap(map.getMap(key)));
            } else if(type == ReadableType.Boolean) {
                writableMap.putBoolean(key, map.getBoolean(key));
            } else if(type == ReadableType.Array) {
                writableMap.putArray(key, transformArray(map.getArray(key)));
            } else if(type == ReadableType.Null ) {
                writableMap.putNull(key);
            }
        }

        return writableMap;
    }

    /**
     * Array counterpart of transformMap, keeping element order and recursing the same way.
     */
    private WritableArray transformArray(ReadableArray array) {

        if(array == null) {
            return null;
        }

        WritableArray writableArray = Arguments.createArray();
        for (int index = 0; index < array.size(); index++) {

            ReadableType type = array.getType(index);

            if(type == ReadableType.String) {
                writableArray.pushString(array.getString(index));
            } else if(type == ReadableType.Number) {
                writableArray.pushDouble(array.getDouble(index));
            } else if(type == ReadableType.Map) {
                writableArray.pushMap(transformMap(array.getMap(index)));
            } else if(type == ReadableType.Boolean) {
                writableArray.pushBoolean(array.getBoolean(index));
            } else if(type == ReadableType.Array) {
                writableArray.pushArray(transformArray(array.getArray(index)));
            } else if(type == ReadableType.Null ) {
                writableArray.pushNull();
            }
        }

        return writableArray;
    }

    @Override
    public String getName() {
        return "QRCTBroadCastManager";
    }


}
