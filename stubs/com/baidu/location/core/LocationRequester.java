// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.core;

/** Part of the SDK's locating engine, which is not in this build: request() has nothing to run. */
public class LocationRequester {
    private static final LocationRequester INSTANCE = new LocationRequester();

    public static LocationRequester getInstance() {
        return INSTANCE;
    }

    public void request() {
    }
}
