// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.collect;

/** The SDK's locating engine: only its "location enabled" flag is used by the shipped pieces. */
public class LocationEngine {
    public boolean locationEnabled;

    /** The engine's message handler, holding its engine. */
    public static class LocationEngineHandler {
        public final LocationEngine engine;

        public LocationEngineHandler(LocationEngine engine) {
            this.engine = engine;
        }
    }
}
