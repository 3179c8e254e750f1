/*
 * Bridges JavaScript share requests for WeChat timeline, WeChat chat, QQ, Weibo, SMS and email to
 * the single Share object from ShareFactory. Each share method first checks that an option map and
 * a current Activity exist, then converts the options to a plain string map. It passes an adapter
 * that turns Share's result into one JavaScript callback: an empty map on success, and a map with
 * desc and code on failure. The WeChat app id is read from the QRNRuntime configuration in
 * initialize and is set on the shared Share before each WeChat request.
 */
package com.lantalio.react.modules.share;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.modules.broadcast.BroadCastModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QShareForNeedModule extends ReactContextBaseJavaModule {
    /**
     * The field is null until initialize runs, and getAppIdWechat asserts it is not null, so
     * WeChat shares depend on initialize having been called first.
     */
    private String mAppIdWechat = null;

    public QShareForNeedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The app id is read once per module instance; later changes to the configuration are not
        // picked up.
        mAppIdWechat = QRNRuntime.getInstance().getQRNConfigure().getAppIdWechat();
    }

    private String getAppIdWechat() {
        return Assertions.assertNotNull(mAppIdWechat);
    }

    @ReactMethod
    public void timeline(ReadableMap option, final Callback callback) {
        // A missing option map or Activity answers with an empty map, the same shape the success
        // path sends, and no share is attempted.
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }

        // Setting the app id changes the singleton Share, so the id stays on it for later calls
        // that go through getInstance.
        ShareFactory.setWeChatAppidAndgetInstance(getAppIdWechat()).timeline(readableMap2Map(option), new WeChatShare.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                // The failure map carries "desc" and "code", for example code "-101" when WeChat
                // is not installed. A null map from Share becomes an empty map here.
                callback.invoke(Map2WritableMap(resultMap));
            }

            @Override
            public void imageDownSuccess(String path) {
                // Sends a broadcast named after the downloaded image path, with an empty payload,
                // scoped to the hybrid id of this React instance.
                getReactApplicationContext().getNativeModule(BroadCastModule.class).sendBroadcast(path, Arguments.createMap(),
                        getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
            }
        }, getCurrentActivity());
    }

    @ReactMethod
    public void wechatMessage(ReadableMap option, final Callback callback) {
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }

        // Follows the same flow as timeline; only the Share method called differs.
        ShareFactory.setWeChatAppidAndgetInstance(getAppIdWechat()).wechatMessage(readableMap2Map(option), new WeChatShare.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                callback.invoke(Map2WritableMap(resultMap));
            }

            @Override
            public void imageDownSuccess(String path) {
                getReactApplicationContext().getNativeModule(BroadCastModule.class).sendBroadcast(path, Arguments.createMap(),
                        getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId);
            }
        }, getCurrentActivity());
    }

    @ReactMethod
    public void qqMessage(ReadableMap option, final Callback callback) {
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }

        // QQ, Weibo, SMS and email go through getInstance without touching the app id, and their
        // callbacks have no image download hook.
        ShareFactory.getInstance().qqMessage(readableMap2Map(option), new Share.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                callback.invoke(Map2WritableMap(resultMap));
            }
        }, getCurrentActivity());
    }

    @ReactMethod
    public void weibo(ReadableMap option, final Callback callback) {
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }

        ShareFactory.getInstance().weibo(readableMap2Map(option), new Share.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                callback.invoke(Map2WritableMap(resultMap));
            }
        }, getCurrentActivity());
    }

    @ReactMethod
    public void sms(ReadableMap option, final Callback callback) {
        // The SMS body is built only from "title". Without a title, the buffer stays empty and the
        // body is an empty string rather than absent.
        StringBuffer mess = new StringBuffer();
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }
        if (option.hasKey("title")) {
            mess.append(option.getString("title"));
        }
        ShareFactory.getInstance().sms(readableMap2Map(option), new Share.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                callback.invoke(Map2WritableMap(resultMap));
            }
        }, getCurrentActivity(), mess);
    }

    @ReactMethod
    public void email(ReadableMap option, final Callback callback) {
        if (option == null || getCurrentActivity() == null) {
            callback.invoke(Arguments.createMap());
            return;
        }

        ShareFactory.getInstance().email(readableMap2Map(option), new Share.Callback() {
            @Override
            public void success(Map<String, String> resultMap) {
                callback.invoke(Arguments.createMap());
            }

            @Override
            public void fail(Map<String, String> resultMap) {
                callback.invoke(Map2WritableMap(resultMap));
            }
        }, getCurrentActivity());
    }

    /**
     * Every value is read with getString, so each option value is expected to be a string; Share
     * later looks up keys such as title, desc and link.
     */
    private Map readableMap2Map(ReadableMap readableMap) {
        Map map = new HashMap();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            map.put(key, readableMap.getString(key));
        }
        return map;
    }

    /**
     * Null or empty input gives an empty map; otherwise each entry is copied across as a string.
     */
    private WritableMap Map2WritableMap(Map<String, String> resultMap) {
        Set<Map.Entry<String, String>> entryset = null;
        WritableMap writableMap = Arguments.createMap();
        if (resultMap != null && !resultMap.isEmpty()) {
            entryset = resultMap.entrySet();
            for (Map.Entry<String, String> entry : entryset) {
                String key = entry.getKey();
                String value = entry.getValue();
                writableMap.putString(key, value);
            }
        }
        return writableMap;
    }

    @Override
    public String getName() {
        return "QRCTSocialShare";
    }
}
