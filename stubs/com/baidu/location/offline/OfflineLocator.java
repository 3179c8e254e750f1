// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.offline;

import java.util.concurrent.ExecutorService;

/** The SDK's offline locator. */
public class OfflineLocator {
    /** Downloads the offline location data from a URL. */
    public interface Callback2 {
        void request(ExecutorService executor, String url);

        void requestWithoutExecutor(String url);
    }
}
