/*
 * Sends the splash-ad preload request on the thread pool when the task is needed. The request
 * carries the screen size from AdTask.getSizePixels, and the response goes to AdPreloadCallback.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.log.QLog;

import okhttp3.Call;
import okhttp3.Request;

import org.acra.ACRA;

public class AdPreloadTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(String.format(
                            "https://ads.example/preload?bp=bp1&pg=home&plateform=app&pos=top&site=app.qunar&size=%s",
                            AdTask.getSizePixels())).build();
                    Call call = new QOkHttpClient().newCall(request);
                    AdPreloadCallback callback = new AdPreloadCallback(AdPreloadTask.this);
                    // onStart sets status 1 before enqueueing, so the callback's later 2 or 3 is
                    // the final value.
                    callback.onStart();
                    call.enqueue(callback);
                } catch (Exception e) {
                    // Errors while building or enqueuing the request are reported and logged, and
                    // the status is not changed.
                    ACRA.getErrorReporter().handleException(e);
                    QLog.e("SplashAd", e);
                }

            }

        });
    }


}
