package ctrip.android.tools.usecrash;

/**
 * What the app tells the last-page crash checker.
 */
public interface UserCrashInfoProvider {

    /** How many trim-memory events the app has seen, reported with a suspected crash. */
    int getTrimCount();
}
