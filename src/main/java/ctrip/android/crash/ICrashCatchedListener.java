package ctrip.android.crash;

/**
 * Told after a crash (not an ANR) has been caught and its report prepared.
 */
public interface ICrashCatchedListener {

    void cathedCrashCalback();
}
