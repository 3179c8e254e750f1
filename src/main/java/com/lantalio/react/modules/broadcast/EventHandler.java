/*
 * Keeps track of local-broadcast receivers by notification name and sends notifications through
 * LocalBroadcastManager on the application context. The register, unregister and send methods each
 * check the name with isLegalName first, so only names made of three word-character groups joined
 * by hyphens are registered, removed or sent.
 */
package com.lantalio.react.modules.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.react.ReactSdk;
import com.lantalio.react.env.QGlobalEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EventHandler {


    /**
     * Holds at most one receiver per name; this map is what lets a receiver be unregistered later
     * by name.
     */
    private Map<String, BroadcastReceiver> broadcastReceiverMap = new HashMap<>();
    /**
     * Requires a whole-string match of three word-character runs: "ab-cd-ef" passes, while "ab-cd"
     * and "ab-cd-ef-gh" fail because \w excludes the hyphen.
     */
    private static final String REGIX = "\\w+-\\w+-\\w+";

    public void registerNotification(String name, BroadcastReceiver receiver) {

        if(TextUtils.isEmpty(name)) return;
        if(!isLegalName(name)) return;

        BroadcastReceiver broadcast = broadcastReceiverMap.get(name);
        // A name already registered keeps its existing receiver, and the new one is never
        // registered.
        if(broadcast != null) return;

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
        broadcastManager.registerReceiver(receiver, new IntentFilter(name));
        broadcastReceiverMap.put(name, receiver);
    }

    public void unregisterNotification(String name) {

        if(TextUtils.isEmpty(name)) return;
        if(!isLegalName(name)) return;

        BroadcastReceiver broadcast = broadcastReceiverMap.get(name);
        if(broadcast == null) return;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
        broadcastManager.unregisterReceiver(broadcast);
        broadcastReceiverMap.remove(name);

    }

    public void unregisterAllNotification() {
        for(BroadcastReceiver broadcastReceiver: broadcastReceiverMap.values()) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        // Cleared after unregistering, so later registrations for the same names are accepted
        // again.
        broadcastReceiverMap.clear();
    }

    public void sendNotification(String name, Bundle bundle) {

        if(TextUtils.isEmpty(name)) return;
        if(!isLegalName(name)) return;

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
        Intent intent = new Intent();
        intent.setAction(name);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        // Sent whether or not any receiver is registered for the name; local broadcasts stay
        // within this process.
        broadcastManager.sendBroadcast(intent);
    }

    public boolean isLegalName(String name) {

        Pattern p = Pattern.compile(REGIX);
        Matcher m = p.matcher(name);
        boolean matches = m.matches();
        // The toast appears only outside release builds; the match result is returned either way.
        if(!QGlobalEnv.getInstance().isRelease() && !matches) {
            Toast.makeText(ReactSdk.getApplication(), "注册名不合法，请按照 部门-业务-功能 的格式进行注册！", Toast.LENGTH_SHORT).show();
        }
        return matches;
    }
}
