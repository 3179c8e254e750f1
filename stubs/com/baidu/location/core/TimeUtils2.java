// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.core;

/** Time of the last location request the SDK's engine made; none is made without the SDK (0). */
public class TimeUtils2 {
    private static long lastTime;

    public static long getLastTime() {
        return lastTime;
    }
}
