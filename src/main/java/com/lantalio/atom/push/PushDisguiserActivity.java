package com.lantalio.atom.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.push.net.NetDeal;
import com.lantalio.atom.push.net.PushServiceMap;
import com.lantalio.atom.push.param.PushMsgByIdParam;

/**
 * Invisible page opened when a notification that has a message id but no link is tapped: it
 * reports the message read, brings the app to the front through its launcher intent and
 * closes.
 */
public class PushDisguiserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pushId = PushUtils.getStringByIntent(getIntent(), GPushReceiver.KEY_ID);
        if (!PushUtils.isEmpty(pushId)) {
            PushMsgByIdParam param = new PushMsgByIdParam();
            param.id = pushId;
            NetDeal netDeal = new NetDeal(this);
            netDeal.setParams(PushServiceMap.PUSH_MSG_READ, JSON.toJSONString(param));
            netDeal.startRequest();
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
