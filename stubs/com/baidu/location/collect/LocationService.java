// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.collect;

import android.os.Handler;

/** The SDK's GPS collector: the shipped NMEA listener posts messages to its handler (null when not running). */
public class LocationService {
    public Handler handler;
}
