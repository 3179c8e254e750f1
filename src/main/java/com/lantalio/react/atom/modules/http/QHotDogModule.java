/*
 * Bridges network requests from JavaScript to QHotDogHelper and reports their outcomes back as
 * "RNHotDogCallBack" device events, each tagged with the caller's callback id and a type of
 * success, cache, fail or cancel. postRequestByMap reads the request map and registers a
 * QHotDogHelper.Callback whose success, error and cache-hit handlers build their events on a
 * private "rn_hotdog" background thread. Success and cache payloads are decoded as UTF-8 and,
 * unless serialize is false, parsed as a JSON object into a bridge map. When the request asks for
 * statics, stage timestamps are stored in the shared QHotDogTimingUtil under the hybrid id and
 * callback id, and attached to the event. Host destruction cancels all helper work and drops this
 * hybrid's timing records.
 */
package com.lantalio.react.atom.modules.http;

import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.log.Timber;

import java.nio.charset.Charset;

public class QHotDogModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * Keys read from the request map in postRequestByMap; the callback id key is also echoed back
     * in every event.
     */
    private static final String KEY_CALLBACKID = "callBackID";
    private static final String KEY_SERVICETYPE = "serviceType";
    private static final String KEY_URL = "url";
    private static final String KEY_PARAM = "param";
    private static final String KEY_USECACHE = "useCache";
    private static final String KEY_CACHEKEY = "cacheKey";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SERIALIZE = "serialize";
    private static final String KEY_STATICS = "statics";
    private static final String KEY_TIMING = "timing";
    /**
     * Keys of the nested error map placed under RESPONSE for fail events.
     */
    private static final String KEY_ERRORCODE = "errCode";
    private static final String KEY_ERRORMSG = "errorMsg";
    private static final String KEY_PLATFORM = "platform";
    private static final String PLT_ANDROID = "Android";
    /**
     * The public constants below form the event contract with JavaScript: the event name, the
     * "type" values and the "response" key.
     */
    public static final String RESPONSE = "response";
    public static final String HOTDOG_CALLBACK_NAME = "RNHotDogCallBack";
    public static final String TYPE = "type";
    public static final String TYPE_CACHE = "cache";
    public static final String TYPE_SUCCESS = "success";
    public static final String TYPE_ERROR = "fail";
    public static final String TYPE_CANCEL = "cancel";
    /**
     * Name under which JavaScript looks up this module, returned by getName.
     */
    public static final String REACT_CLASS = "QWSearchNetworkTask";
    private QHotDogHelper mHotDogHelper;
    /**
     * Posts response building onto the "rn_hotdog" thread instead of doing it on whatever thread
     * delivers the helper callback.
     */
    private Handler mHandler;

    public QHotDogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is what makes onHostDestroy run, so pending work is cancelled when the host
        // goes away.
        reactContext.addLifecycleEventListener(this);

        mHotDogHelper = new QHotDogHelper();
        // The thread must be started before getLooper is called, because a HandlerThread only has
        // a looper once it runs.
        HandlerThread handlerThread = new HandlerThread("rn_hotdog");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    @ReactMethod
    public void postRequestByMap(ReadableMap msg) {
        if (msg == null) {
            return;
        }
        // The hybrid id is the outer key for timing records and is also passed to the helper with
        // every request.
        final String hybridId = getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
        // A missing callback id stays null; the event then carries a null id, and putTiming
        // ignores it, so no timing is kept.
        final String callbackId = msg.hasKey(KEY_CALLBACKID) ? msg.getString(KEY_CALLBACKID) : null;
        final boolean statics = msg.hasKey(KEY_STATICS) && msg.getBoolean(KEY_STATICS);
        // Stamped before validation, so the record marks when handling of the bridge call began.
        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_REQ_START_HANDLE);
        String serviceType = msg.hasKey(KEY_SERVICETYPE) ? msg.getString(KEY_SERVICETYPE) : null;
        String url = msg.hasKey(KEY_URL) ? msg.getString(KEY_URL) : null;
        String param = msg.hasKey(KEY_PARAM) ? msg.getString(KEY_PARAM) : null;
        boolean isUseCache = msg.hasKey(KEY_USECACHE) && msg.getBoolean(KEY_USECACHE);
        String cacheKey = msg.hasKey(KEY_CACHEKEY) ? msg.getString(KEY_CACHEKEY) : null;
        String version = msg.hasKey(KEY_VERSION) ? msg.getString(KEY_VERSION) : null;
        // Unlike the other flags, serialize defaults to true when the key is absent, so JSON
        // parsing is on unless it is turned off explicitly.
        final boolean serialize = msg.hasKey(KEY_SERIALIZE) ? msg.getBoolean(KEY_SERIALIZE) : true;
        // At least one of serviceType or url must be non-empty; otherwise the call returns without
        // sending any event, so JavaScript gets no callback.
        if (TextUtils.isEmpty(serviceType) && TextUtils.isEmpty(url)) {
            return;
        }

        // The trailing statics argument is passed to the helper together with the callback, which
        // receives callbackId through its constructor.
        mHotDogHelper.newRequest(hybridId, getReactApplicationContext(), serviceType, version, url, param, isUseCache,
                cacheKey, new QHotDogHelper.Callback(callbackId) {

                    @Override
                    public void onSuccess(final byte[] data) {
                        // resEnd is stamped on the delivering thread before posting, so the gap to
                        // the callBack stamp covers queueing, decoding and parsing.
                        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_RES_END);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap map = Arguments.createMap();
                                try {
                                    String responseString = new String(data, Charset.forName("UTF-8"));
                                    map.putString(KEY_CALLBACKID, callbackId);
                                    map.putString(TYPE, TYPE_SUCCESS);
                                    if (serialize) {
                                        // Any exception from decoding or parsing falls into the
                                        // catch below, which turns this event into a fail event.
                                        map.putMap(RESPONSE, ArgumentsExtend.fromJsonToMap(JSON.parseObject(responseString)));
                                    } else {
                                        map.putString(RESPONSE, responseString);
                                    }

                                } catch (Exception e) {
                                    Timber.e(e);
                                    // type is put again so the earlier "success" value is replaced
                                    // with "fail"; the error code is the literal "-1" and the
                                    // message is the exception's message.
                                    map.putString(KEY_CALLBACKID, callbackId);
                                    map.putString(TYPE, TYPE_ERROR);
                                    WritableMap errorMap = Arguments.createMap();
                                    errorMap.putString(KEY_PLATFORM, PLT_ANDROID);
                                    errorMap.putString(KEY_ERRORMSG, e.getMessage());
                                    errorMap.putString(KEY_ERRORCODE, "-1");
                                    map.putMap(RESPONSE, errorMap);
                                }
                                // Stamped before the timing map is read on the next lines, so the
                                // attached map already includes the callBack stage.
                                addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_REQ_CALL_BACK);
                                if (statics) {
                                    map.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                                }
                                sendEvent(HOTDOG_CALLBACK_NAME, map);
                            }
                        });
                    }


                    @Override
                    public void onError(final String msg, final String code) {
                        // Error message and code from the helper are passed through unchanged into
                        // the error map.
                        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_RES_END);
                        Timber.e(msg);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap map = Arguments.createMap();
                                map.putString(KEY_CALLBACKID, callbackId);
                                map.putString(TYPE, TYPE_ERROR);
                                WritableMap errorMap = Arguments.createMap();
                                errorMap.putString(KEY_PLATFORM, PLT_ANDROID);
                                errorMap.putString(KEY_ERRORMSG, msg);
                                errorMap.putString(KEY_ERRORCODE, code);
                                map.putMap(RESPONSE, errorMap);
                                addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_REQ_CALL_BACK);
                                if (statics) {
                                    map.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                                }
                                sendEvent(HOTDOG_CALLBACK_NAME, map);
                            }
                        });
                    }


                    @Override
                    public void onCacheHit(final byte[] data) {
                        // Mirrors onSuccess except that the type is "cache"; a parse failure is
                        // reported as "fail" in the same way.
                        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_RES_END);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap map = Arguments.createMap();
                                try {
                                    String responseString = new String(data, Charset.forName("UTF-8"));
                                    map.putString(KEY_CALLBACKID, callbackId);
                                    map.putString(TYPE, TYPE_CACHE);
                                    if (serialize) {
                                        map.putMap(RESPONSE, ArgumentsExtend.fromJsonToMap(JSON.parseObject(responseString)));
                                    } else {
                                        map.putString(RESPONSE, responseString);
                                    }

                                } catch (Exception e) {
                                    Timber.e(e);
                                    map.putString(KEY_CALLBACKID, callbackId);
                                    map.putString(TYPE, TYPE_ERROR);
                                    WritableMap errorMap = Arguments.createMap();
                                    errorMap.putString(KEY_PLATFORM, PLT_ANDROID);
                                    errorMap.putString(KEY_ERRORMSG, e.getMessage());
                                    errorMap.putString(KEY_ERRORCODE, "-1");
                                    map.putMap(RESPONSE, errorMap);
                                }
                                addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_REQ_CALL_BACK);
                                if (statics) {
                                    map.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                                }
                                sendEvent(HOTDOG_CALLBACK_NAME, map);
                            }
                        });
                    }


                    @Override
                    public void onCancel() {
                        // Unlike the other handlers, the cancel event is built and sent on the
                        // calling thread without posting, and it carries no response entry.
                        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_RES_END);
                        WritableMap map = Arguments.createMap();
                        map.putString(KEY_CALLBACKID, callbackId);
                        map.putString(TYPE, TYPE_CANCEL);
                        addTiming(statics, hybridId, callbackId, QHotDogTimingUtil.KEY_REQ_CALL_BACK);
                        if (statics) {
                            map.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                        }
                        sendEvent(HOTDOG_CALLBACK_NAME, map);
                    }
                }, statics);
    }


    /**
     * Cancellation is keyed by the same callback id that JavaScript sent in the request map.
     */
    @ReactMethod
    public void cancelNetworkTask(String callbackID) {
        mHotDogHelper.removeRequestByRequestId(callbackID);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript receives the map by subscribing to the
     * event name; nothing is sent when the context is null.
     */
    private void sendEvent(String eventName, @Nullable WritableMap event) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Outstanding helper work is cancelled before this hybrid's timing records are removed.
        mHotDogHelper.cancelAllWork();
        String hybridId = getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
        QHotDogTimingUtil.getInstance().removeTiming(hybridId);
    }

    /**
     * Stores wall-clock milliseconds as a string; when statics is false nothing is recorded.
     */
    private void addTiming(boolean statics, String hybridId, String callbackID, String key) {
        if (statics) {
            QHotDogTimingUtil.getInstance().putTiming(hybridId, callbackID, key, String.valueOf(System.currentTimeMillis()));
        }
    }


}
