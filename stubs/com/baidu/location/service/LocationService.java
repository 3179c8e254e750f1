// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.service;

/** The SDK's location service state machine: state 3 means a delayed check is due. */
public class LocationService {
    public int state;
    public boolean scheduled;

    /** Re-evaluates the service state; without the SDK there is no engine to drive, so it goes idle. */
    public void handleState() {
        state = 0;
    }
}
