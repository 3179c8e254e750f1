/*
 * Keeps one process-wide registry that maps trace ids to one-shot listeners. A caller registers a
 * listener under an id, and when data later arrives with that id the listener is removed and then
 * invoked with the map. Registering the same id twice replaces the earlier listener. Data for an
 * id with no listener is dropped without any signal.
 */
package com.lantalio.react.modules.nativevent;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

/**
 * 描述：JS 调用原生时，如果有返回值，可以把原生需要回传的数据放到这里
 */
public class QNativeEventManager {
    /**
     * Eagerly created singleton, so every caller of getInstance shares the same map.
     */
    private static QNativeEventManager qNativeEventManager = new QNativeEventManager();
    public HashMap<String, OnNativeEventListener> hashMap = new HashMap<>();

    public static QNativeEventManager getInstance() {
        return qNativeEventManager;
    }

    public void addNativeEventListener(String traceId, OnNativeEventListener onNativeEventListener) {
        hashMap.put(traceId, onNativeEventListener);
    }

    /**
     * 取出并移除 traceId 对应的监听
     */
    public OnNativeEventListener getNativeEventListener(String traceId) {
        return hashMap.remove(traceId);
    }

    public void onNativeEventReceived(String traceId, ReadableMap readableMap) {
        // Removing instead of getting makes each listener fire at most once and keeps the map from
        // growing with ids that are finished.
        OnNativeEventListener onNativeEventListener = hashMap.remove(traceId);
        if (onNativeEventListener != null) {
            onNativeEventListener.onNativeEventReceived(readableMap);
        }
    }

    public interface OnNativeEventListener {
        void onNativeEventReceived(ReadableMap readableMap);
    }

}
