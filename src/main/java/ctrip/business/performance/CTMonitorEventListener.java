package ctrip.business.performance;

import java.util.Map;

/**
 * Told of each event the performance monitor reports (a block, a memory warning...).
 */
public interface CTMonitorEventListener {

    void onEvent(String eventName, Map<String, Object> eventData);
}
