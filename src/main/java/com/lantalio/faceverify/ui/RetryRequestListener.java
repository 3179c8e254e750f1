/*
 * Dialog button handler that dismisses the dialog and sends the failed request again. It reuses
 * the original url, parameters, key and callback, so the same callback receives the new response.
 */
package com.lantalio.faceverify.ui;

import android.content.DialogInterface;

import com.lantalio.faceverify.net.HttpExecutor;
import com.lantalio.faceverify.net.NetworkResponse;

/**
 *
 * 重新请求接口
 */
public final class RetryRequestListener implements DialogInterface.OnClickListener {
    public final NetworkResponse response;

    public RetryRequestListener(NetworkResponse response) {
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 重新请求
        HttpExecutor
                .request(response.url, response.reqParam,
                        response.key, response.taskPatchCallBack);
    }
}
