/*
 * Bridges a React Native pay request to a native ordinary payment and reports the outcome back to
 * the script side. A caller builds the plugin with a function name and a script callback, then
 * calls execPay. execPay converts the parameter map to JSON, adds caller 3 and hands the request
 * to CtripPayTask.ordinaryPay along with onCallback. onCallback parses the result string, maps its
 * resultStatus to a success or failure map, and forwards both to the stored callback through
 * invokeCallback. Each method except the constructor first asks PatchProxy whether a patch
 * replaces it, and returns early if so.
 */
package ctrip.android.pay.common.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil;
import ctrip.android.pay.common.util.CRNPayCommonUtil;
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient;
import ctrip.android.pay.foundation.server.model.PayMonitorError;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNOrdinaryPayPlugin {

    /**
     * Hot-patch redirect read by each PatchProxy.proxy call in this class; while no patch is set,
     * the original method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once in the constructor and read by onCallback, so each plugin instance reports only to
     * the callback it was created with; function names the request in every map that is built.
     */
    private Callback callback;
    private String function;

    public CRNOrdinaryPayPlugin(String mFunction, Callback mCallback){
        this.function = mFunction;
        this.callback = mCallback;
    }

    /**
     * Static helper that closes the pay screen through PayUtil; it needs no plugin instance.
     */
    public static void goFinishPayActivity() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16194, new Class[0]).isSupported) {
            return;
        }
        PayUtil.closePayActivity();
    }

    /**
     * Passes the stored callback, the built map and the raw result JSON together to
     * CRNPayCommonUtil for delivery.
     */
    private void invokeCallback(JSONObject resultJson, WritableNativeMap result) {
        if (PatchProxy.proxy(new Object[]{resultJson, result}, this, changeQuickRedirect, false, 16193, new Class[]{JSONObject.class, WritableNativeMap.class}).isSupported) {
            return;
        }
        CRNPayCommonUtil.INSTANCE.invokeCallback(this.callback, result, resultJson);
    }

    /**
     * Listener handed to ordinaryPay; as an inner object it reads function and callback from the
     * enclosing plugin.
     */
    private IPayCallback onCallback = new IPayCallback() {
        @Override
        public void onCallback(String result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16196, new Class[]{String.class}).isSupported) {
                return;
            }

            JSONObject resultDict = null;
            // If the result string is not valid JSON, the error is logged and the script callback
            // is never invoked.
            try {
                 resultDict = new JSONObject(result);
            } catch (JSONException e) {
                PayLogUtil.logExceptionWithDevTrace(e,"o_pay_crn_result_jsonError");
                return;
            }
            
            // A missing resultStatus defaults to -1 and is therefore reported as "pay failed".
            int resultS = resultDict.optInt("resultStatus", -1);
            resultDict.optInt("errorCode", -1);

            WritableNativeMap resultCallback = null;
            PayLogUtil.payLogDevTrace("o_pay_crn_result_Status",resultS + "");

            // Example: status 0 or 1 yields a success map, and -3 yields a failure map with code
            // -3 and "pay cancel". A value not listed here, such as -5, leaves resultCallback
            // null.
            switch (resultS) {
                case 0:
                case 1:
                    resultCallback = CRNPluginManager.buildSuccessMap(function);
                    break;
                case -1:
                case -2:
                    resultCallback = CRNPluginManager.buildFailedMap(resultS, function, "pay failed");
                    break;
                case -3:
                    resultCallback = CRNPluginManager.buildFailedMap(resultS, function, "pay cancel");
                    break;
                case -6:
                    resultCallback = CRNPluginManager.buildFailedMap(resultS, function, "rapid pay cancel");
                    break;
                case -4:
                    resultCallback = CRNPluginManager.buildFailedMap(resultS, function, "third pay cancel");
                    break;
            }

            // Only the statuses handled by the switch reach the script callback; any other status
            // gets no reply.
            if (resultCallback != null) {
                invokeCallback(resultDict, resultCallback);
            }

        }
    };

    /**
     * A null prams does nothing: no pay task starts and the callback is never called.
     */
    public void execPay(Activity mActivity, ReadableMap prams) {
        if (PatchProxy.proxy(new Object[]{mActivity, prams}, this, changeQuickRedirect, false, 16192, new Class[]{Activity.class, ReadableMap.class}).isSupported) {
            return;
        }
        if (prams != null) {
            JSONObject pramsObject = ReactNativeJson.convertMapToJson(prams);
            // When the map cannot be converted, a PAY_JSON_EMPTY monitor error carrying the client
            // ID is sent and the method returns without calling back.
            if (pramsObject == null) {
                // 错误监控
                PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0,"","","", PayMonitorError.PAY_JSON_EMPTY, "", "",  ClientID.getClientID(),"",2));
                return;
            }
            try {
                // If adding caller fails, the error is logged and the payment still starts without
                // that field.
                pramsObject.put("caller", 3);
            } catch (JSONException e) {
                PayLogUtil.logExceptionWithDevTrace(e,"o_pay_execPay_error");
            }
            // A new task is created on every call and tied to the given activity.
            CtripPayTask task = new CtripPayTask(mActivity);
            task.ordinaryPay(pramsObject.toString(), onCallback);
        }
    }
}
