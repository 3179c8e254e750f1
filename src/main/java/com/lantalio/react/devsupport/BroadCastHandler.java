/*
 * Process-wide singleton that keeps at most one local broadcast receiver per action name,
 * registered with LocalBroadcastManager on the ReactSdk application. The name-to-receiver map
 * records what is registered: registerNotification refuses a name already present, and
 * unregisterNotification refuses one that is absent. sendNotification broadcasts an intent whose
 * action is the name, so only receivers registered under that name see it. The HashMap has no
 * locking.
 */
package com.lantalio.react.devsupport;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lantalio.react.ReactSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class BroadCastHandler {

    private Map<String, BroadcastReceiver> broadcastReceiverMap = new HashMap<>();

    /**
     * Requires three runs of word characters joined by hyphens: "a-b-c" matches, while "a-b" and
     * "a-b-c-d" do not.
     */
    private static final String REGIX = "\\w+-\\w+-\\w+";

    /**
     * The JVM initialises the holder class once, on the first getInstance call, and that is when
     * the instance is created.
     */
    private static final class SingleInstance {
        private static BroadCastHandler INSTANCE = new BroadCastHandler();
    }

    private BroadCastHandler() {}

    public static BroadCastHandler getInstance() {
        return BroadCastHandler.SingleInstance.INSTANCE;
    }

    public boolean registerNotification(String name, BroadcastReceiver broadcastReceiver) {

        BroadcastReceiver broadcastReceiverTemp = broadcastReceiverMap.get(name);

        if (broadcastReceiverTemp != null) {
            return false;
        }

        LocalBroadcastManager.getInstance(ReactSdk.getApplication())
                .registerReceiver(broadcastReceiver, new IntentFilter(name));

        broadcastReceiverMap.put(name, broadcastReceiver);

        return true;

    }

    public boolean unregisterNotification(String name) {
        return unregisterNotification(name, true);
    }

    /**
     * Passing false lets destroyAllReceiver unregister each receiver while iterating the entry
     * set, without changing the map mid-iteration. The map is then cleared once.
     */
    private boolean unregisterNotification(String name, boolean removeFromMap){

        BroadcastReceiver broadcastReceiverTemp = broadcastReceiverMap.get(name);

        if (broadcastReceiverTemp == null) {
            return false;
        }

        LocalBroadcastManager.getInstance(ReactSdk.getApplication()).unregisterReceiver(broadcastReceiverTemp);

        if (removeFromMap) {
            broadcastReceiverMap.remove(name);
        }

        return true;
    }

    public void sendNotification(String name, Bundle data) {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ReactSdk.getApplication());
        Intent intent = new Intent();

        intent.setAction(name);
        if (data != null) {
            intent.putExtras(data);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    public boolean isLegalName(String name) {

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // matches() needs the whole name to fit the pattern, not just a substring.
        Pattern pattern = Pattern.compile(REGIX);

        return pattern.matcher(name).matches();
    }

    public Set<String> getUnModifiableNameSet() {
        // A read-only live view: it reflects later registrations and removals.
        return Collections.unmodifiableSet(broadcastReceiverMap.keySet());
    }

    public void destroyAllReceiver() {

        for (Map.Entry<String, BroadcastReceiver> entryTemp : broadcastReceiverMap.entrySet()) {
            unregisterNotification(entryTemp.getKey(), false);
        }

        broadcastReceiverMap.clear();
    }

}
