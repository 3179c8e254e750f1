/*
 * Adapts the password-or-fingerprint verification presenter for a hybrid (H5) caller. It maps the
 * caller's "reason" and "pwdreason" JSON fields onto "fingerText" and "passwordText" entries. It
 * stamps outgoing JSON with a fixed business type and platform value. It sends the verification
 * result back to H5 through the URI manager, using the listener given at construction.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPasswordOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    public static final String BUSINESS_CODE_GET_PAY_PASSWORD = "12000";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Listener given at construction and passed unchanged to callBackToH5 in resultCallback.
     */
    private PayBusinessResultListener mListener;

    public HybridPasswordOrFingerVerifyPresenter(Context context, JSONObject params, PayBusinessResultListener listener) {
        super(context, params);
        mListener = listener;
    }

    @Override
    public HashMap<String, Object> parseInParams(JSONObject params) {
        // When a hot-patch redirect is installed and reports the call as supported, its result
        // replaces the body below; every method here follows this pattern.
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20539, new Class[]{JSONObject.class});
            if (proxyResult.isSupported) {
                return (HashMap<String, Object>) proxyResult.result;
            }
        }

        // Null input yields null rather than an empty map, so callers must handle both.
        if (params == null) {
            return null;
        }

        HashMap<String, Object> mapParams = new HashMap<>();
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so such keys
            // add no entry; for example {"reason":"Touch the sensor"} gives a map holding only
            // fingerText.
            if (!params.isNull("reason")) {
                String fingerText = PayResourcesUtil.INSTANCE.getStringFromJson(params, "reason");
                mapParams.put("fingerText", fingerText);
            }
            if (!params.isNull("pwdreason")) {
                String passwordText = PayResourcesUtil.INSTANCE.getStringFromJson(params, "pwdreason");
                mapParams.put("passwordText", passwordText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapParams;
    }

    @Override
    public void putParamsToOutJsonObject(JSONObject jsonObject) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 20540, new Class[]{JSONObject.class}).isSupported) {
                return;
            }
        }

        // A null target is left alone, so nothing is written.
        if (jsonObject == null) {
            return;
        }
        // business code used to define which business to call hybrid
        try {
            jsonObject.put("businessType", BUSINESS_CODE_GET_PAY_PASSWORD);
            jsonObject.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resultCallback(JSONObject callbackObject) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{callbackObject}, this, changeQuickRedirect, false, 20541, new Class[]{JSONObject.class}).isSupported) {
                return;
            }
        }

        CtripPayInit.INSTANCE.getUriManager().callBackToH5(callbackObject, mListener);
    }
}
