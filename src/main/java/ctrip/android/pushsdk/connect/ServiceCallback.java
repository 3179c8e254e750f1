package ctrip.android.pushsdk.connect;

/**
 * What the long connection asks of the push service: reschedule the heartbeat now.
 */
public interface ServiceCallback {
    void resetHeartBeatAlarm();
}
