/*
 * Matches the result with request code 51 from the login risk check and unregisters itself, so a
 * later result is not handled twice. It then lets RiskLogic interpret resultCode and data and
 * report the outcome through a RiskCheckListener.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.atom.uc.logic.RiskLogic;
import com.facebook.react.bridge.Callback;

import ctrip.base.component.CtripActivityResultManager;

class RiskCheckResultCallback implements CtripActivityResultManager.CtripOnActivityResultCallback {

    final CRNUserPluginV2 plugin;

    final RiskLogic logic;

    /**
     * Read by RiskCheckListener to answer the JS caller.
     */
    final Callback callback;

    final String callbackId;

    RiskCheckResultCallback(CRNUserPluginV2 plugin, RiskLogic logic, Callback callback, String callbackId) {
        this.plugin = plugin;
        this.logic = logic;
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public boolean onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 51) {
            return false;
        }
        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
        logic.dealWithResult(resultCode, data, new RiskCheckListener(this));
        return true;
    }

}
