package com.ctrip.apm.uiwatch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The UI watch's entries, one per activity, keyed by the activity's hash code.
 */
public class WatchEntryCollector extends ConcurrentHashMap<Integer, WatchEntry> {

    private static final long serialVersionUID = 1L;
}
