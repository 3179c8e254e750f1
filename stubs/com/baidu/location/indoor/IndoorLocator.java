// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.indoor;

import android.os.Handler;
import android.os.Looper;

/** The SDK's indoor locator; it never runs without the SDK. */
public class IndoorLocator {
    private static final IndoorLocator INSTANCE = new IndoorLocator();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static IndoorLocator getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return false;
    }
}
