/*
 * Handles the page's NAQUHUA signing finish message. It logs the returned user status, passes the
 * activation data to AuthUtils, where NaquhuaCommonPlugin later reads it back for the page, and
 * sends a local broadcast with success or failure.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;

public class NaquhuaAuthPlugin extends BaseAuthPlugin {

    @PluginAnnotation(name = "pay.naquhuaAuthFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse mJSResponse, String s) {
        super.receiveJsMsg(mJSResponse, s);
        ContextParam param = mJSResponse.getContextParam();
        // A message without context or data is ignored, so nothing is logged, stored or broadcast.
        if(null != param && null != param.data) {
            String naquhuaAuthResult = param.data.getString("userStatus");
            String authCashierActivateData = param.data.getString("authCashierActivateData");
            LogEngineAuth.log("naquhuaAuthResult=" + naquhuaAuthResult);
            // The data is passed on even when signing failed or the field is absent (null).
            AuthUtils.getInstance().setNaquhuaH5Data(authCashierActivateData);
            // Only a userStatus of SIGNED_SUCCESS in any case yields "1": "signed_success" gives
            // "1", while "SIGNED_FAIL" or null gives "0".
            String authStatus = "SIGNED_SUCCESS".equalsIgnoreCase(naquhuaAuthResult) ? "1" : "0";
            Intent intent = new Intent("ACTION_AUTH_CALLBACK");
            intent.putExtra("authType", "NAQUHUA");
            intent.putExtra("authStatus", authStatus);
            LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
        }
    }

}
