/*
 * Broadcast receiver for the connectivity-change action. Each broadcast rebuilds the network
 * summary with NetworkType.getNetworkInfo and passes it to EventListenerPlugin.dispatch as
 * "network.change". register must come before unregister on the same context, because
 * unregistering a receiver that is not registered throws.
 */
package com.lantalio.hy.plugin.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.network.NetworkType;

/**
 * Watches connectivity and sends "network.change" ({hasNetwork, networkType}) to the pages that
 * subscribed through EventListenerPlugin.
 */
public class NetworkListener extends BroadcastReceiver {
    public static final String EVENT_NETWORK_CHANGE = "network.change";

    @SuppressWarnings("deprecation")
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject data = NetworkType.getNetworkInfo(context);
        EventListenerPlugin.dispatch(EVENT_NETWORK_CHANGE, data);
    }
}
