/*
 * Registers a React Native module named Protocol that has no methods; RNParam carries uuid, userId
 * and extra strings.
 */
package com.elvalio.atom.uc.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.Serializable;

public class ProtocolModule extends ReactContextBaseJavaModule {
    public ProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return PageName.PROTOCOL;
    }


    public static class RNParam implements Serializable {
        public String uuid;
        public String userId;
        public String extra;
    }
}
