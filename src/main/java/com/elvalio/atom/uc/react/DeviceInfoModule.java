/*
 * Extends the library device info module so that both its constants and its getInfo result carry
 * the current scheme. Returning true from canOverrideExistingModule lets it replace the parent
 * module registered under the same name.
 */
package com.elvalio.atom.uc.react;

import androidx.annotation.Nullable;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class DeviceInfoModule extends com.lantalio.react.modules.deviceinfo.DeviceInfoModule {
    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Adds the scheme to the map returned by the parent rather than building a new one.
        Map<String, Object> map = super.getConstants();
        map.put("scheme", SchemeControl.scheme);
        return map;
    }

    @Override
    @ReactMethod
    public void getInfo(final Callback realCallback) {
        super.getInfo(new Callback() {
            @Override
            public void invoke(Object... objects) {
                // Relies on the parent passing a WritableMap as the first argument; the scheme is
                // written onto it before it is forwarded.
                WritableMap map = (WritableMap) objects[0];
                map.putString("scheme", SchemeControl.scheme);
                realCallback.invoke(map);
            }
        });
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
