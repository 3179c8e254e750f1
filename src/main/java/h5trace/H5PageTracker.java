package h5trace;

import h5.trace.TalneLioManager;

/**
 * Entry to the H5 page tracker (page show time, PV time, page config) under its API name; the
 * tracker itself is h5.trace.TalneLioManager.
 */
public final class H5PageTracker {

    private H5PageTracker() {
    }

    public static TalneLioManager getInstance() {
        return TalneLioManager.getInstance();
    }
}
