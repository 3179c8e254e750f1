/*
 * Opens FingerprintVerifyLoginActivity for a result and maps what it returns onto
 * OnFingerVerifyLoginListener callbacks, without logging. doAction and dealWithResult are paired
 * through the caller's request code and its onActivityResult.
 */
package com.elvalio.atom.uc.logic.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.page.support.fingerprint.login.FingerprintVerifyLoginActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FingerVerifyLoginLogic extends BaseLogic {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @desc 前往指纹验证页面
     */
    public void doAction(Activity activity, Bundle bundle, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, bundle, Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 2051,
                new Class[]{Activity.class, Bundle.class, int.class}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        // A null bundle is skipped, so the activity then starts with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, FingerprintVerifyLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void dealWithResult(int resultCode, Intent data, OnFingerVerifyLoginListener listener) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), data, listener}, this, changeQuickRedirect, false, 2052,
                new Class[]{int.class, Intent.class, OnFingerVerifyLoginListener.class}).isSupported) {
            return;
        }
        if (listener == null) {
            return;
        }

        Bundle extras = data != null ? data.getExtras() : null;

        // Success needs RESULT_OK and a statusCode of 0 in the extras; RESULT_OK with a missing or
        // non-zero status falls through to the fail branch.
        if (resultCode == Activity.RESULT_OK && extras != null
                && extras.containsKey("statusCode")
                && extras.getInt("statusCode") == 0) {

            if (extras.containsKey("isClickPwdLogin") && extras.getBoolean("isClickPwdLogin")) {
                listener.onClickPwdLogin();
            } else {
                listener.onFingerVerifyLoginSuccess();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onFingerVerifyLoginCancel();
        } else {
            // The fail message is errorMsg from the extras, or null when data, the extras or the
            // key is missing.
            listener.onFingerVerifyLoginFail(extras != null && extras.containsKey("errorMsg") ?
                    extras.getString("errorMsg") : null);
        }
    }
}
