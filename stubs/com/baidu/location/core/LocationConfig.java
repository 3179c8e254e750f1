// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.core;

/** Content-provider authorities the SDK asks other Baidu apps for a shared location; none are known here. */
public class LocationConfig {
    public static String[] getProviderAuthorities() {
        return new String[0];
    }
}
