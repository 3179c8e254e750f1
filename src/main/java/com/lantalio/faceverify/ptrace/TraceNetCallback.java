/*
 * Callback for trace uploads whose handlers only look up AppConfig's instance in onFinish and
 * onSuccess and do nothing in onError and onLoading, so upload results are not acted on.
 */
package com.lantalio.faceverify.ptrace;

import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;

public final class TraceNetCallback extends PatchCallbackBase {
    @Override
    public final void onFinish(NetworkResponse rsp) {
        AppConfig.getInstance();
    }

    @Override
    public final void onSuccess(NetworkResponse rsp) {
        AppConfig.getInstance();
    }

    @Override
    public final void onError(NetworkResponse rsp) {

    }

    @Override
    public final void onLoading(String text) {

    }
}
