package com.lantalio.qav.uelog;

import android.app.Activity;

import com.lantalio.qav.launch.QAVLaunchInit;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The sensor-log strategy of the UE log: on which pages sensor and touch data are recorded, which
 * sensors, how often and for how long. With no strategy given (the default), no page is recorded.
 */
public class QavSensorLogStrategyManager {

    private static final QavSensorLogStrategyManager INSTANCE = new QavSensorLogStrategyManager();

    private final Set<String> pages = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, Integer> sensorFrequencies = Collections.synchronizedMap(new HashMap<String, Integer>());
    private volatile long maxDuration = 10000;
    private volatile long maxTime = 10000;

    private QavSensorLogStrategyManager() {
    }

    public static QavSensorLogStrategyManager getInstance() {
        return INSTANCE;
    }

    /** The page's name as the UE log names it. */
    public String getPageName(Activity activity) {
        if (activity == null) {
            return "";
        }
        IPageNameFinder finder = QAVLaunchInit.getPageNameFinder();
        String name = finder == null ? null : finder.getPageName(activity, false);
        return name == null || name.isEmpty() ? activity.getClass().getName() : name;
    }

    /** Whether the strategy records this page. */
    public boolean needOpenPage(String page) {
        return page != null && pages.contains(page);
    }

    /** Whether the strategy records this sensor (or "move" for touches). */
    public boolean needListener(String tag) {
        return tag != null && sensorFrequencies.containsKey(tag);
    }

    /** Samples per second kept for the sensor; 0 means as fast as it comes. */
    public int maxFrequency(String tag) {
        Integer frequency = tag == null ? null : sensorFrequencies.get(tag);
        return frequency == null ? 0 : frequency;
    }

    /** How long (ms) sensors are listened to on a page. */
    public long maxDuration() {
        return maxDuration;
    }

    /** How long (ms) of samples are kept for one record. */
    public long maxTime() {
        return maxTime;
    }
}
