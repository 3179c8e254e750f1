package ctrip.android.pushsdk.connect;

/**
 * A frame decoded from the push connection; svc is its service code (ProtocolHandler).
 */
public abstract class BasePackage {
    public static final int SVC_LOGIN = 2;
    public static final int SVC_NO_MESSAGE = 3;
    public static final int SVC_HEARTBEAT = 4;
    public static final int SVC_PUSH_MESSAGE = 6;

    public abstract int getService();
}
