// Stand-in for react-native-reanimated, not the real thing: only the members the app calls.
package com.swmansion.reanimated;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The native module of Reanimated (its animation nodes run in JS/C++, not part of this build). */
public class ReanimatedModule extends ReactContextBaseJavaModule {

    public static final String NAME = "ReanimatedModule";

    public ReanimatedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
