/*
 * Process-wide store of request timing stamps, nested as hybrid id, then callback id, then a
 * bridge map of stage key to millisecond string. Every accessor is synchronized because
 * QHotDogModule writes and reads it from the bridge thread, helper callbacks and its handler
 * thread. Records live until removeTiming drops a whole hybrid.
 */
package com.lantalio.react.atom.modules.http;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

public class QHotDogTimingUtil{

    /**
     * Stage keys written into each per-callback map.
     */
    static final String KEY_REQ_SEND = "reqSend";
    static final String KEY_REQ_START_HANDLE = "reqStartHandle";
    static final String KEY_RES_END = "resEnd";
    static final String KEY_REQ_CALL_BACK = "callBack";
    /**
     * Outer key is the hybrid id; the inner map goes from callback id to that request's stage
     * stamps.
     */
    private HashMap<String, HashMap<String, WritableMap>> timingMap;

    private QHotDogTimingUtil() {
        initTimingMap();
    }

    /**
     * The holder class is initialised on first getInstance call, which gives lazy creation without
     * explicit locking.
     */
    private static final class QHotDogTimingHolder {
        private static final QHotDogTimingUtil INSTANCE = new QHotDogTimingUtil();
    }

    private void initTimingMap() {
        if (null == timingMap) {
            timingMap = new HashMap<>();
        }
    }

    public static QHotDogTimingUtil getInstance() {
        return QHotDogTimingHolder.INSTANCE;
    }

    /**
     * An empty hybrid id or callback id is ignored. Missing levels are created on demand, and
     * writing the same stage key twice keeps the later value.
     */
    public synchronized void putTiming(String HybridName, String callBackID, String key, String value) {
        if (null == timingMap
                || TextUtils.isEmpty(HybridName)
                || TextUtils.isEmpty(callBackID)) {
            return;
        }
        HashMap<String, WritableMap> callBackMap = timingMap.get(HybridName);
        if (null == callBackMap) {
            callBackMap = new HashMap<>();
            timingMap.put(HybridName, callBackMap);
        }
        WritableMap timerMap = callBackMap.get(callBackID);
        if (null == timerMap) {
            timerMap = Arguments.createMap();
            callBackMap.put(callBackID, timerMap);
        }
        timerMap.putString(key, value);
    }


    /**
     * Returns null when either id is empty or no stamp was ever recorded for that pair.
     */
    public synchronized WritableMap getTimingMap(String HybridName, String callBackID) {
        if (null == timingMap
                || TextUtils.isEmpty(HybridName)
                || TextUtils.isEmpty(callBackID)) {
            return null;
        }
        HashMap<String, WritableMap> callBackMap = timingMap.get(HybridName);
        if (null != callBackMap) {
            return callBackMap.get(callBackID);
        }
        return null;
    }

    /**
     * Removes every callback's record for the hybrid at once.
     */
    public synchronized void removeTiming(String HybridName) {
        if (null == timingMap
                || TextUtils.isEmpty(HybridName)
                ) {
            return;
        }
        timingMap.remove(HybridName);
    }

}
