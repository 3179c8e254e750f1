package ctrip.android.device;

import android.content.Context;

/**
 * Stand-in for the Ctrip device-profile (device fingerprint / risk) SDK, which is not available.
 * Registration is recorded but nothing is collected or sent; no device token is ever issued, so
 * {@link #getToken()} answers "" (not available).
 */
public class DeviceProfileClient {

    private static final DeviceProfileClient INSTANCE = new DeviceProfileClient();

    private String appId;

    public static DeviceProfileClient Instance() {
        return INSTANCE;
    }

    public void register(Context context, String appId) {
        this.appId = appId;
    }

    public void registerWithoutSendData(Context context, String appId) {
        this.appId = appId;
    }

    /** Always "": the profiling service is not available in this build. */
    public String getToken() {
        return "";
    }
}
