// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.core;

/** SDK-wide switches. The location cache is off (0) until the SDK would turn it on. */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public int cacheSwitch = 0;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
