package ctrip.android.bus;

import android.content.Context;

/**
 * Registers bus objects and finds (or creates) the one for a host. Installed with
 * {@link BusManager#init}.
 */
public interface BusObjectProvider {

    boolean register(BusObject busObject);

    BusObject findBusObject(String host);

    void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback cb);

    void asyncFindBusObject(Context context, String host, boolean autoStartBundle, BusManager.AsyncBusObjectCallback cb);
}
