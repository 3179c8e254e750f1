package com.lantalio.qav.uelog;

import com.lantalio.qav.QAV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the sensor and touch samples of one page for the UE log, keeping at most the set
 * frequency per sensor, and writes them as one log line when the page's record is due.
 */
public class QavSensorDataManager {

    /** Told when samples have been collected for the longest time allowed. */
    public interface ChangeDuration {
        void changeMax();
    }

    private final Map<String, List<JSONArray>> samples = new HashMap<>();
    private final Map<String, Long> lastSampleTime = new HashMap<>();
    private long firstSampleTime;
    private long maxTime;
    private ChangeDuration changeDuration;
    private boolean sensorListener;
    private int motionStatus = -1;

    public synchronized void setMaxDuration(long maxTime, ChangeDuration changeDuration) {
        this.maxTime = maxTime;
        this.changeDuration = changeDuration;
    }

    /** The last touch action (MotionEvent action). */
    public synchronized void setMotionStatue(int action) {
        this.motionStatus = action;
    }

    /** True once a sensor sample has come in. */
    public synchronized boolean isSensorListener() {
        return sensorListener;
    }

    /** A touch point. */
    public void add(float x, float y, String tag) {
        JSONArray point = new JSONArray();
        try {
            point.put(x).put(y).put(System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        put(tag, point, 0);
    }

    /** A vector sensor sample, kept at most maxFrequency times a second. */
    public void add(float[] values, String tag, int maxFrequency) {
        JSONArray sample = new JSONArray();
        try {
            for (float value : values) {
                sample.put(value);
            }
            sample.put(System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        synchronized (this) {
            sensorListener = true;
        }
        put(tag, sample, maxFrequency);
    }

    /** A single-value sensor sample. */
    public void add(float value, String tag) {
        add(new float[]{value}, tag, 0);
    }

    private void put(String tag, JSONArray sample, int maxFrequency) {
        if (tag == null) {
            return;
        }
        ChangeDuration reached = null;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (maxFrequency > 0) {
                Long last = lastSampleTime.get(tag);
                if (last != null && now - last < 1000L / maxFrequency) {
                    return;
                }
            }
            lastSampleTime.put(tag, now);
            if (firstSampleTime == 0) {
                firstSampleTime = now;
            }
            List<JSONArray> list = samples.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                samples.put(tag, list);
            }
            list.add(sample);
            if (maxTime > 0 && now - firstSampleTime >= maxTime) {
                reached = changeDuration;
            }
        }
        if (reached != null) {
            reached.changeMax();
        }
    }

    /** Writes the samples collected on the page as one UE log line and starts over. */
    public void recordSensorData(String page) {
        String content;
        synchronized (this) {
            if (samples.isEmpty()) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, List<JSONArray>> entry : samples.entrySet()) {
                    json.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
                json.put("motion", motionStatus);
            } catch (Exception ignored) {
            }
            content = json.toString();
            samples.clear();
            lastSampleTime.clear();
            firstSampleTime = 0;
        }
        QAVLog.getInstance(QAV.getContext()).log("sensor", content, page);
    }

    /** The page went to the background: what was collected is dropped. */
    public synchronized void onPausedQavData() {
        samples.clear();
        lastSampleTime.clear();
        firstSampleTime = 0;
        sensorListener = false;
    }
}
