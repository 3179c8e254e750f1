package ctrip.android.pay.foundation.activity;

/**
 * Lets a pay worker ask whether its host activity is currently resumed.
 */
public interface StateMonitor {

    boolean isTargetResumed();
}
