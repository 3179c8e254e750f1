/*
 * Opens the fingerprint verification screen, a FingerprintVerifyFragment hosted by a transparent
 * activity, for a result. It then turns what comes back into listener callbacks, each paired with
 * a BiometricIDCheckResult log event. The caller passes a request code to doAction and must route
 * the matching onActivityResult into dealWithResult. Logged statusCode values are success, fail,
 * cancel or unknown, each with scene FINGER.
 */
package com.elvalio.atom.uc.logic.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.page.support.fingerprint.FingerprintVerifyFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.FoundationContextHolder;

public class FingerVerifyLogic extends BaseLogic {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @desc 前往指纹验证页面
     */
    public void doAction(Activity activity, Bundle bundle, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, bundle, Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 2049,
                new Class[]{Activity.class, Bundle.class, int.class}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        // The caller's extras are copied first and the fragment-name key is added after, so a
        // caller value under that key is overwritten.
        intent.putExtras(bundle);
        // Names the fragment class for the host activity under _fragmentName_key.
        intent.putExtra("_fragmentName_key", FingerprintVerifyFragment.class.getName());
        intent.setClass(activity, TransparentFragmentActivity.class);

        // Starts with null options through the three-argument startActivityForResult.
        activity.startActivityForResult(intent, requestCode, null);
    }

    public void dealWithResult(int resultCode, Intent data, OnFingerVerifyListener listener) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), data, listener}, this, changeQuickRedirect, false, 2050,
                new Class[]{int.class, Intent.class, OnFingerVerifyListener.class}).isSupported) {
            return;
        }

        // With no listener the result is dropped and nothing is logged either.
        if (null == listener) {
            return;
        }

        Bundle extras = data != null ? data.getExtras() : null;

        JSONObject jsonObject = new JSONObject();
        switch (resultCode) {
            case Activity.RESULT_OK:

                // RESULT_OK counts only when the extras hold a statusCode of 0; any other status
                // goes to the else branch and reports the inner-error message.
                if (data != null && data.hasExtra("statusCode")
                        && extras.getInt("statusCode") == 0) {
                    // A true isClickPwdLogin extra goes to onClickPwdLogin instead of success, and
                    // no log event is written for it.
                    if (extras.containsKey("isClickPwdLogin") && extras.getBoolean("isClickPwdLogin")) {
                        listener.onClickPwdLogin();
                    } else {
                        jsonObject.put("scene", "FINGER");
                        jsonObject.put("statusCode", "success");
                        LogEngine.getInstance().logCustom("BiometricIDCheckResult", jsonObject, "finapp_login");
                        listener.onFingerVerifySuccess();
                    }
                } else {
                    jsonObject.put("scene", "FINGER");
                    jsonObject.put("statusCode", "fail");
                    // In this branch the listener is called before the fail event is logged,
                    // unlike the other branches.
                    listener.onFingerVerifyFail(FoundationContextHolder.getContext().getString(R.string.atom_uc_finger_inner_error));
                    LogEngine.getInstance().logCustom("BiometricIDCheckResult", jsonObject, "finapp_login");
                }
                break;
            case Activity.RESULT_CANCELED:
                jsonObject.put("scene", "FINGER");
                jsonObject.put("statusCode", "cancel");
                LogEngine.getInstance().logCustom("BiometricIDCheckResult", jsonObject, "finapp_login");
                listener.onFingerVerifyCancel();
                break;

            // Any other result code, such as a custom code set by the fragment, reports failure
            // with the unknown-code message.
            default:
                jsonObject.put("scene", "FINGER");
                jsonObject.put("statusCode", "unknown");
                LogEngine.getInstance().logCustom("BiometricIDCheckResult", jsonObject, "finapp_login");
                listener.onFingerVerifyFail(FoundationContextHolder.getContext().getString(R.string.atom_uc_unknown_code));
                break;
        }
    }
}
