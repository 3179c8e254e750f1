// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react;

import com.facebook.react.bridge.WritableNativeMap;

/** Config of the JavaScriptCore executor (older stack). */
public interface JSCConfig {

    JSCConfig EMPTY = new JSCConfig() {
        @Override
        public WritableNativeMap getConfigMap() {
            return new WritableNativeMap();
        }
    };

    WritableNativeMap getConfigMap();
}
