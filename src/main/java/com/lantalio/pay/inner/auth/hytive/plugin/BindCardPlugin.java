/*
 * Handles the page's card-binding finish message. It records in the shared AuthUtils singleton
 * whether binding succeeded, then sends the outcome as a local ACTION_AUTH_CALLBACK broadcast.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;

public class BindCardPlugin extends BaseAuthPlugin {

    @PluginAnnotation(name = "pay.bindcardFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse mJSResponse, String s) {
        super.receiveJsMsg(mJSResponse, s);
        ContextParam param = mJSResponse.getContextParam();
        // A message without context or data is ignored: the flag is not changed and no broadcast
        // is sent.
        if(null != param && null != param.data) {
            String status = param.data.getString("status");
            // The status is compared case-insensitively, so "SUCCESS" also counts; a null or any
            // other status sets the flag to false and authStatus to "0". The broadcast uses
            // authType QUNAR, the same extras as RealNamePlugin.
            AuthUtils.getInstance().isAlreayBindCard = "success".equalsIgnoreCase(status);
            String authStatus = "success".equalsIgnoreCase(status) ? "1": "0";
            Intent intent = new Intent("ACTION_AUTH_CALLBACK");
            intent.putExtra("authType", "QUNAR");
            intent.putExtra("authStatus", authStatus);
            LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
        }
    }

}
