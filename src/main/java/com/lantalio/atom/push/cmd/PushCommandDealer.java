package com.lantalio.atom.push.cmd;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.push.PushDispatcher;

/**
 * Dealer of "cmd" pushes: silent commands with no notification. The command payload is handed to
 * the modules of the app as a local broadcast (ACTION_PUSH_COMMAND, extra "data" = the JSON).
 */
public class PushCommandDealer implements PushDispatcher.IPushDealer {
    public static final String ACTION_PUSH_COMMAND = "com.lantalio.atom.push.COMMAND";
    private final Context mContext;

    public PushCommandDealer(Context context) {
        mContext = context;
    }

    @Override
    public void deal(String event, JSONObject param, Intent openIntent) {
        if (param == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PUSH_COMMAND);
        intent.putExtra("data", param.toJSONString());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
