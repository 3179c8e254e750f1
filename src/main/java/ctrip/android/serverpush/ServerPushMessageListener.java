package ctrip.android.serverpush;

/**
 * Receives the push server messages of the business code it was registered for.
 */
public interface ServerPushMessageListener {

    void onReceiveMessage(ServerPushMessage message);
}
