package ctrip.foundation.util;

import java.util.UUID;

/**
 * Shared state of the performance monitors: the id of the current monitoring transaction (sent
 * with every hitch, memory and crash report of this run) and whether a touch event was blocked.
 */
public class PerformanceUtil {

    /** Id of this app run's monitoring transaction. */
    public static String thransactionID = UUID.randomUUID().toString();

    /** Set when a touch dispatch was seen blocked, cleared once reported. */
    public static volatile boolean hasTouchBlock = false;
}
