// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.fabric;

/** Config values Fabric reads by key. */
public interface ReactNativeConfig {

    ReactNativeConfig DEFAULT_CONFIG = new ReactNativeConfig() {
        @Override
        public boolean getBool(String param) {
            return false;
        }

        @Override
        public long getInt64(String param) {
            return 0;
        }

        @Override
        public String getString(String param) {
            return "";
        }

        @Override
        public double getDouble(String param) {
            return 0;
        }
    };

    boolean getBool(String param);

    long getInt64(String param);

    String getString(String param);

    double getDouble(String param);
}
