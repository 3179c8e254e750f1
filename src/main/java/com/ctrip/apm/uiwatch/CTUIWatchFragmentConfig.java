package com.ctrip.apm.uiwatch;

/**
 * Implemented by a host (activity or fragment) that decides how its fragments are watched.
 */
public interface CTUIWatchFragmentConfig {

    /** Whether fragments of this host get their own watch. */
    boolean enableFragmentWatch();

    /** Whether a new fragment watch may replace the one already running. */
    boolean coverWatchingFragment();
}
