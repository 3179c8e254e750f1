/*
 * Holds a map from six known log tags to whether their logs are wanted, all starting as false. The
 * setters reject tags that are not already keys, so through them the key set stays fixed while
 * only values change. careThisTag answers for any tag, falling back to the NATIVE_TAG value for
 * tags not in the map. apply and setCareTags replace the whole map instead.
 */
package com.lantalio.react.devsupport.log;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.AssertionException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Log过滤器(可用于Log过滤)
 */
public class LogFilter implements Serializable {

    public static final String NATIVE_TAG = "NATIVE";
    public static final String REACT_NATIVE_JS_TAG = "ReactNativeJS";

    public static final String PERFORMANCE_TAG = "PERFORMANCE_LOG";
    public static final String JS_TO_NATIVE_TAG = "JS->NATIVE";
    public static final String NATIVE_TO_JS_TAG = "NATIVE->JS";
    public static final String TIMER_TAG = "TIMER";

    /**
     * 用于标注本次关注的Log Tag
     */
    private HashMap<String, Boolean> mCareTags = new HashMap<>(6);

    public LogFilter() {
        mCareTags.put(PERFORMANCE_TAG, false);
        mCareTags.put(JS_TO_NATIVE_TAG, false);
        mCareTags.put(NATIVE_TO_JS_TAG, false);
        mCareTags.put(NATIVE_TAG, false);
        mCareTags.put(REACT_NATIVE_JS_TAG, false);
        mCareTags.put(TIMER_TAG, false);
    }

    /**
     * 关注(或取消关注)一些Tag对应的Log
     *
     * @param careTags
     *         一至多个Tag
     */
    public void setCareTagsByArray(String... careTags) {
        Assertions.assertNotNull(careTags);
        reset();
        for (String careTag : careTags) {
            if (!mCareTags.containsKey(careTag)) {
                throw new AssertionException("只能设置以下Tag: " + mCareTags.keySet().toString());
            }
            mCareTags.put(careTag, true);
        }
    }

    /**
     * 用于单个更改Tag关注情况
     */
    public void setCareTag(String tag, boolean enable) {
        if (!mCareTags.containsKey(tag)) {
            throw new AssertionException("只能设置以下Tag: " + mCareTags.keySet().toString());
        }
        mCareTags.put(tag, enable ? true : false);
    }

    /** 未知Tag按NATIVE_TAG的设置处理 */
    public boolean careThisTag(String tag) {
        // The map can only become null through setCareTags.
        if (mCareTags == null) {
            return false;
        }
        if (mCareTags.containsKey(tag)) {
            return mCareTags.get(tag);
        }
        if (mCareTags.containsKey(NATIVE_TAG)) {
            return mCareTags.get(NATIVE_TAG);
        }
        return false;
    }

    /**
     * 重置设置
     */
    public void reset() {
        for (Map.Entry<String, Boolean> entry : mCareTags.entrySet()) {
            entry.setValue(false);
        }
    }

    public void apply(LogFilter logFilter) {
        if (logFilter == null) {
            return;
        }
        // Takes a copy of the other filter's map, so later changes to that filter do not reach
        // this one; a null argument keeps the current map.
        mCareTags = (HashMap<String, Boolean>) logFilter.mCareTags.clone();
    }

    public void setCareTags(HashMap<String, Boolean> careTags) {
        mCareTags = careTags;
    }

    /**
     * Returns the live map, so changes made through it are seen by careThisTag.
     */
    public HashMap<String, Boolean> getCareTags() {
        return mCareTags;
    }
}
