package com.elvalio.atom.uc.qupush;

import android.content.Context;

import com.lantalio.atom.push.net.NetDeal;

/**
 * Uploads the push token: setRequest names the service and its JSON body, send queues the
 * request (through the push module's NetDeal; the answer is only logged).
 */
public class PushTokenSender {
    private final NetDeal mNetDeal;

    public PushTokenSender(Context context) {
        mNetDeal = new NetDeal(context);
    }

    public void setRequest(String serviceName, String jsonBody) {
        mNetDeal.setParams(serviceName, jsonBody);
    }

    public void send() {
        mNetDeal.startRequest();
    }
}
