/*
 * Handles the page's real-name finish message. It records in the shared AuthUtils singleton
 * whether verification succeeded and sends the outcome as a local ACTION_AUTH_CALLBACK broadcast.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;

public class RealNamePlugin extends BaseAuthPlugin {

    @PluginAnnotation(name = "pay.realnameFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse mJSResponse, String s) {
        super.receiveJsMsg(mJSResponse, s);
        ContextParam param = mJSResponse.getContextParam();
        // A message without context or data is ignored: the flag is not changed and no broadcast
        // is sent.
        if(null != param && null != param.data) {
            String status = param.data.getString("status");
            // The status is compared case-insensitively; a null or any other status sets the flag
            // to false and authStatus to "0". The authType QUNAR matches BindCardPlugin, so
            // receivers get identical extras from both.
            AuthUtils.getInstance().isAlreayRealName = "success".equalsIgnoreCase(status);
            String authStatus = "success".equalsIgnoreCase(status) ? "1" : "0";
            Intent intent = new Intent("ACTION_AUTH_CALLBACK");
            intent.putExtra("authType", "QUNAR");
            intent.putExtra("authStatus", authStatus);
            LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
        }
    }

}
