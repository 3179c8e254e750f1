/*
 * Times named operations between a begin call and an end call that share a string key, and reports
 * the elapsed milliseconds through the configured statistics proxy. signBegin creates a
 * StaticTask, which registers a background listener and records System.nanoTime, and stores it in
 * a concurrent map. signEnd removes the task, stops it and hands it to invokeQAV for reporting,
 * while signStop removes and stops it without reporting. A task during which the app went to the
 * background is dropped instead of logged.
 */
package com.lantalio.react.proxy;

import android.text.TextUtils;

import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.utils.ForegroundUtil;
import com.cyvabex.core.base.YReactStaticsInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticsRunner implements YReactStaticsInterface {

    /**
     * Pending tasks by key; a second signBegin with the same key replaces the earlier entry in the
     * map.
     */
    private Map<String, StaticTask> staticTaskMap = new ConcurrentHashMap<>();

    @Override
    public void signBegin(String type, String key) {
        // Both type and key must be non-empty; otherwise nothing is timed, and a later signEnd for
        // that key finds no task.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            StaticTask staticTask = new StaticTask(type, key);
            staticTask.start();
            staticTaskMap.put(key, staticTask);
        }
    }

    @Override
    public void signEnd(String key, JSONObject params) {
        if (TextUtils.isEmpty(key)) return;
        // Removing rather than getting means each begin is reported at most once; a repeated
        // signEnd for the same key finds null and does nothing.
        StaticTask task = staticTaskMap.remove(key);
        if (task != null) {
            task.end();
            // b_load_time params are rebuilt from the url
            final String type = task.getType();
            // For load timing, params become a JSON object holding only hybridId taken from the
            // incoming "url"; when no id can be extracted it is null and invokeQAV skips logging.
            if ("b_load_time".equals(type)) {
                params = StatisticJsonFactory.generateBLoadParam(params);
            }
            invokeQAV(task, params);
        }
    }

    @Override
    public void signStop(String key) {
        // Ends timing and unregisters the listener, but nothing is reported.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StaticTask task = staticTaskMap.remove(key);
        if (task != null) {
            task.end();
        }
    }

    private void invokeQAV(StaticTask task, JSONObject params) {
        final String type = task.getType();
        StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        // Logging needs a configured proxy, a non-empty type, non-null params and no background
        // transition between start and end.
        if (statisticsProxy == null || TextUtils.isEmpty(type) || params == null || task.isHasBeenBackGround()) {
            return;
        }
        long startTime = task.getStartTime();
        long endTime = task.getEndTime();
        try {
            // nanoseconds to milliseconds
            params.put("time", (endTime - startTime) / 1000000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statisticsProxy.invokeQAVLog(type,params.toString());
    }

    /**
     * Holds one timed operation; the listener is created per task so a background event marks only
     * tasks that are currently registered.
     */
    class StaticTask {
        private String key;
        private String type;
        private long startNanoTime;
        private long endNanoTime;
        /**
         * Only ever set to true, by the listener, and never reset for the task's lifetime.
         */
        private boolean hasBeenBackGround = false;
        private ForegroundUtil.Listener listener;

        public StaticTask(String type, String key) {
            this.key = key;
            this.type = type;
            listener = new ForegroundUtil.Listener() {
                @Override
                public void onBecameForeground() {

                }

                @Override
                public void onBecameBackground() {
                    // Fires only while the listener is registered, that is between start() and
                    // end().
                    hasBeenBackGround = true;
                }
            };
        }

        public long getStartTime() {
            return startNanoTime;
        }

        public void setStartTime(long startTime) {
            this.startNanoTime = startTime;
        }

        public long getEndTime() {
            return endNanoTime;
        }

        public void setEndTime(long endTime) {
            this.endNanoTime = endTime;
        }

        public boolean isHasBeenBackGround() {
            return hasBeenBackGround;
        }

        public void start() {
            // The listener is registered before the start time is taken, so a background event
            // anywhere in the measured span is caught.
            ForegroundUtil.get().addListener(listener);
            startNanoTime = System.nanoTime();
        }

        public void end() {
            // Unregistering first means background events after the end no longer mark this task.
            ForegroundUtil.get().removeListener(listener);
            endNanoTime = System.nanoTime();
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }
    }

}
