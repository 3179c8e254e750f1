/*
 * Runnable that RequestTask posts right after the HTTP call returns, passing the NetworkResponse
 * to the callback's onFinish before the success or error callback runs.
 */
package com.lantalio.faceverify.net;

/**
 * 回调onResponse消息
 */
public final class ResponseCallbackTask implements Runnable{

    //回调接口
    public final NetUtils taskCallBack;

    //回调对象
    public final NetworkResponse taskPatchResponse;

    public ResponseCallbackTask(NetUtils taskPatchCallback, NetworkResponse networkResponse) {
        taskCallBack = taskPatchCallback;
        taskPatchResponse = networkResponse;
    }

    @Override
    public final void run() {
        taskCallBack.onFinish(taskPatchResponse);
    }
}
