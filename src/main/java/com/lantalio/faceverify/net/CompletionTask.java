/*
 * Runnable that RequestTask posts to the main handler for a non-200 response, passing it to the
 * callback's onError.
 */
package com.lantalio.faceverify.net;

public final class CompletionTask implements Runnable {

    //回调接口
    public final NetUtils taskCallBack;

    //返回
    public final NetworkResponse response;

    public CompletionTask( NetUtils taskPatchCallback, NetworkResponse networkResponse) {
        taskCallBack = taskPatchCallback;
        response = networkResponse;
    }

    @Override
    public final void run() {
        taskCallBack.onError(response);
    }
}
