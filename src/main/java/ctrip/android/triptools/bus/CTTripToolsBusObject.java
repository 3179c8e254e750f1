package ctrip.android.triptools.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;

/**
 * Bus module "tripTools" (named in ctrip.common.bus.BusInit). No code in the app calls a "tripTools/"
 * action, so the module answers none: every call returns null and no listener is called.
 */
public class CTTripToolsBusObject extends BusObject {

    public CTTripToolsBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
