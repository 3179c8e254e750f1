package ctrip.wireless.android.nqelib;

/**
 * Told when the estimated network quality type changes.
 */
public interface INQEUpdateHandler {

    void onNQEUpdate(int oldType, int newType, NQEMetrics newMetrics, int reason);
}
