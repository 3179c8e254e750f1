package com.lantalio.spider.core.result;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.atom.home.receiver.SpiderLoginReceiver;
import com.lantalio.tools.log.QLog;

/**
 * Handles what an engine (spider) page opened for result (request code 20) gives back: when it
 * ends with RESULT_OK the engine state changed (login or authorisation), so the engine's cookie
 * is refreshed and the protocols saved ({@link SpiderLoginReceiver}); otherwise nothing changes.
 */
public class SpiderResultHelper {

    protected SpiderResultHelper() {
    }

    public static void handleResult(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || activity == null) {
            QLog.d("SpiderResultHelper", "engine page returned " + resultCode);
            return;
        }
        new SpiderLoginReceiver().onReceive(activity.getApplicationContext(), data);
    }
}
