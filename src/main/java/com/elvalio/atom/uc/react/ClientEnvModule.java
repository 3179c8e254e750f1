/*
 * React Native module named ClientEnv that tells JS which server environment a non-release build
 * points at, as read from UCDataCache.
 */
package com.elvalio.atom.uc.react;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.BitmapUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.atomenv.GlobalEnv;

public class ClientEnvModule extends ReactContextBaseJavaModule {


    public ClientEnvModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return PageName.CLIENT_ENV;
    }

    @ReactMethod
    public void getDevClientEnvInfo(Callback callback) {
        if (callback == null) {
            return;
        }
        // Release builds always get an empty map.
        if (GlobalEnv.getInstance().isRelease()) {
            callback.invoke(Arguments.createMap());
            return;
        }
        String devUrl = UCDataCache.getDevServerAddress();
        WritableMap map = Arguments.createMap();
        // The match ignores case. A matching address reports envType "pro"; any other value, null
        // included, reports "beta" plus an env derived from the address.
        if ("https://prod-api.example".equalsIgnoreCase(devUrl)) {
            map.putString("envType", "pro");
        } else {
            map.putString("envType", "beta");
            map.putString("env", BitmapUtils.getEnvFromUrl(devUrl));
        }
        callback.invoke(map);
    }
}
