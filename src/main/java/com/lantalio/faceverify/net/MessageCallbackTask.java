/*
 * Runnable that RequestTask posts first, passing the request key to the callback's onLoading on
 * the main thread.
 */
package com.lantalio.faceverify.net;

public final class MessageCallbackTask implements Runnable {

    //回调key
    public final String message;

    //回调接口
    public final NetUtils taskCallBack;

    public MessageCallbackTask(NetUtils taskPatchCallback, String s) {
        taskCallBack = taskPatchCallback;
        message = s;
    }

    @Override
    public final void run() {
        taskCallBack.onLoading(message);
    }
}
