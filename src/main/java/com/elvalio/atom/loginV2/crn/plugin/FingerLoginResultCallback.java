/*
 * Activity-result callback for the fingerprint fast login started with request code 18. On the
 * matching result it unregisters itself and hands resultCode and data to FingerVerifyLoginLogic,
 * together with a FingerVerifyListener that turns each outcome into the JS reply. It keeps the
 * plugin, callback, callbackId and user so the listener can fall back to password verification.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.atom.uc.logic.fingerprint.FingerVerifyLoginLogic;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.facebook.react.bridge.Callback;

import ctrip.base.component.CtripActivityResultManager;

class FingerLoginResultCallback implements CtripActivityResultManager.CtripOnActivityResultCallback {

    /**
     * Read only by the listener, to call back into the plugin's password path.
     */
    final CRNUserPluginV2 plugin;

    final FingerVerifyLoginLogic logic;

    final Callback callback;

    final String callbackId;

    /**
     * User staged for this fast login, passed on if the user switches to password entry.
     */
    final UserInfo userInfo;

    FingerLoginResultCallback(CRNUserPluginV2 plugin, FingerVerifyLoginLogic logic, Callback callback, String callbackId, UserInfo userInfo) {
        this.plugin = plugin;
        this.logic = logic;
        this.callback = callback;
        this.callbackId = callbackId;
        this.userInfo = userInfo;
    }

    @Override
    public boolean onResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (requestCode != 18) {
            return false;
        }
        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);

        logic.dealWithResult(resultCode, data, new FingerVerifyListener(this, data, activity));

        return true;
    }

}
