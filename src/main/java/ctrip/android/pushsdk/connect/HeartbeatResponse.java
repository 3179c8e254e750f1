package ctrip.android.pushsdk.connect;

/**
 * The server's answer to a heartbeat (svc 4); it carries no fields.
 */
public class HeartbeatResponse extends BasePackage {
    @Override
    public int getService() {
        return SVC_HEARTBEAT;
    }
}
