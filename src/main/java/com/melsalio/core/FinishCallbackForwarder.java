package com.melsalio.core;

import com.megvii.lv5.sdk.listener.MegliveRequestFinishCallback;

/*A listener class that forwards the finish event to the wrapped callback.*/
public class FinishCallbackForwarder implements MegliveRequestFinishCallback {
    public final FinishListener callback;

    public FinishCallbackForwarder(DetectCallbacks detectCallbacks, FinishListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish(String s) {
        // With no callback, the finish result is dropped without error.
        if (callback != null) {
            callback.onFinish(s);
        }
    }
}
