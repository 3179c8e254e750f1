/*
 * Runnable that RequestTask posts after a 200 response whose body has been read, passing it to the
 * callback's onSuccess.
 */
package com.lantalio.faceverify.net;

public final class ErrorCallbackTask implements Runnable {
    public final NetworkResponse response;
    public final NetUtils taskCallBack;

    public ErrorCallbackTask(NetUtils taskCallback, NetworkResponse response) {
        taskCallBack = taskCallback;
        this.response = response;
    }


    @Override
    public final void run() {
        taskCallBack.onSuccess(response);
    }

}
