package ctrip.android.bus;

import android.content.Context;

/**
 * A business module reachable through {@link Bus} under its host name ("payment",
 * "userCenter"...). Bus hands it data jobs ("host/ACTION" plus arguments) and URL jobs.
 */
public abstract class BusObject {
    private final String host;
    private boolean bundleCreated;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Called once when the object is first registered; runs {@link #onBundleCreate()}. */
    public void troogleBundleCreated() {
        if (!bundleCreated) {
            bundleCreated = true;
            onBundleCreate();
        }
    }

    /** Set-up of the module when its bus object is first registered. */
    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String bizName, Object... params);

    public abstract void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);

    /** Receives the result of an asynchronous job. */
    public interface AsyncCallResultListener {
        void asyncCallResult(String tag, Object... results);
    }
}
