/*
 * Sends an in-process LocalBroadcastManager broadcast whose action is the given name and whose
 * extras carry both the name and the data string, so only receivers registered with
 * LocalBroadcastManager for that action get it.
 */
package com.lantalio.react.atom.qmi.util;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.react.ReactSdk;

public class SendMessageUtil {

    public static void sendJsMessage(String name, String data) {
        Intent intent = new Intent();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
        intent.setAction(name);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(intent);
    }

}
