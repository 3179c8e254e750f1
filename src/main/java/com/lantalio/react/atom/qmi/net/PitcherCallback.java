/*
 * Base task callback that logs each request outcome and hands it to overridable hooks on the
 * handler's thread. A result is decoded to a string and passed to onMsgRequestUI. An error
 * triggers onError, and the other task events are ignored.
 */
package com.lantalio.react.atom.qmi.net;

import android.os.Handler;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.cyvabex.core.log.Timber;

public class PitcherCallback implements TaskCallback {
    private static final String TAG = "QRN_pitcher";
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so the posted
     * hooks run on the main thread only when the instance is created there.
     */
    private Handler handler = new Handler();

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromCache) {
        Timber.tag(TAG).i("pitcher request success");
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
        byte[] result = (byte[]) conductor.getResult();
        // Decodes with the platform default charset, whereas QPitcherCallBack fixes UTF-8.
        String msg = new String(result);
        Timber.tag(TAG).i("pitcher request 结果：" + msg);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                onMsgRequestUI(msg);
            }
        };
        handler.post(r);
    }

    /**
     * 在ui线程执行
     *
     * @param msg
     */
    public void onMsgRequestUI(String msg) {

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {
        Timber.tag(TAG).e("error:" + conductor.getError() + "   getDesc:" + conductor.getStatus().getDesc());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                onError();
            }
        };
        handler.post(r);
    }

    public void onError() {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {

    }

}
