package ctrip.android.serverpush;

/**
 * A message the push server sent: the business code it is addressed to and its data.
 */
public class ServerPushMessage {

    public String bizCode;
    public String messageData;
}
