/*
 * Per-tag throttle shared by the whole process: a repeated event less than a second after the last
 * one for that tag is treated as invalid.
 */
package com.lantalio.react.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HybridUseCache {
    private Map<String, Long> map;
    private static final long TIME = 1000L; //两次相同事件的间隔小于1000毫秒则认为无效

    private static class UseCacheHolder {
        private final static HybridUseCache INSTANCE = new HybridUseCache();
    }

    private HybridUseCache() {
        map = new ConcurrentHashMap<String, Long>();
    }

    public static HybridUseCache getInstance() {
        return UseCacheHolder.INSTANCE;
    }
    public void setTag(String tag) {
        map.put(tag, System.currentTimeMillis());
    }
    /*
    *
    * 对于首次调用一定为有效
    * */
    public boolean isValid(String tag) {
        // An unknown tag is valid but is not recorded here; setTag stores its first time.
        Long time = map.get(tag);
        if (time == null) {
            return true;
        }
        // Each later check refreshes the time, so a burst keeps the window open: setTag at 0 ms,
        // then checks at 500 and 1200 both return false, the second being only 700 ms after 500.
        boolean isValid = System.currentTimeMillis() - time < TIME ? false : true;
        map.put(tag, System.currentTimeMillis());
        return isValid;
    }
}
