/*
 * Holds, for each bundle key, a status (idle or initializing) and a list of waiting callbacks.
 * Entries are created lazily on first write, and unknown keys count as idle. reset returns a key
 * to idle with an empty list.
 */
package com.lantalio.react.bridge.unit;

import com.lantalio.react.bridge.IReactInstanceManagerWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务bundle和整体通用js状态信息
 */
public class BundleStatus {
    private Map<String, BundleInfo> bundleInfoMap = new HashMap<>();

    /**
     * A key with no entry yet counts as idle, so the first request for any bundle may start
     * creation; this check adds no entry.
     */
    public boolean isIdle(String bundleKey) {
        BundleInfo bundleInfo = bundleInfoMap.get(bundleKey);
        if (bundleInfo == null) {
            //为空表示没有创建过,当前是初始化状态
            return true;
        }
        if (BundleInfo.IDLE.equals(bundleInfo.getStatus())) {
            return true;
        }
        return false;
    }


    public void setStatusIdle(String bundleKey) {
        BundleInfo bundleInfo = getBundleInfo(bundleKey);
        bundleInfo.setStatus(BundleInfo.IDLE);
    }

    public void setStatusInitializing(String bundleKey) {
        BundleInfo bundleInfo = getBundleInfo(bundleKey);
        bundleInfo.setStatus(BundleInfo.INITIALIZING);
    }


    /**
     * Clears both the status and the queued callbacks, so the next request for the key starts a
     * fresh creation.
     */
    public void reset(String bundleKey) {
        BundleInfo bundleInfo = getBundleInfo(bundleKey);
        bundleInfo.setStatus(BundleInfo.IDLE);
        bundleInfo.clearCallback();
    }

    public boolean addCallback(String bundleKey, IReactInstanceManagerWorker.Callback callback) {
        BundleInfo bundleInfo = getBundleInfo(bundleKey);
        return bundleInfo.addCallback(callback);
    }

    /**
     * Wraps the live list with Collections.unmodifiableList rather than copying it, so a later
     * reset empties what a caller still holds.
     */
    public List<IReactInstanceManagerWorker.Callback> getCallbacks(String bundleKey) {
        BundleInfo bundleInfo = getBundleInfo(bundleKey);
        return bundleInfo.getCallbackList();
    }

    /**
     * Lazily inserts a fresh idle entry, so every setter, addCallback and getCallbacks on an
     * unseen key creates one.
     */
    private BundleInfo getBundleInfo(String bundleKey) {
        BundleInfo bundleInfo = bundleInfoMap.get(bundleKey);
        if (bundleInfo == null) {
            bundleInfo = new BundleInfo();
            bundleInfoMap.put(bundleKey, bundleInfo);
        }
        return bundleInfo;
    }


    /**
     * Status is compared by equals against these two string constants; a new entry starts idle
     * with no callbacks.
     */
    private class BundleInfo {
        private static final String IDLE = "idle";
        private static final String INITIALIZING = "Initializing";
        /**
         * 等待业务JS Bundle加载完成的Callback
         */
        private List<IReactInstanceManagerWorker.Callback> callbackList = new ArrayList<>();

        private String status = IDLE;

        public boolean addCallback(IReactInstanceManagerWorker.Callback callback) {
            return callbackList.add(callback);
        }

        public boolean removeCallback(IReactInstanceManagerWorker.Callback callback) {
            return callbackList.remove(callback);
        }

        public void clearCallback() {
            callbackList.clear();
        }

        public List<IReactInstanceManagerWorker.Callback> getCallbackList() {
            return Collections.unmodifiableList(callbackList);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
