/*
 * Starts the native quick-pay flow for an H5 page and hands its result back. doJob passes the
 * request JSON to CtripPayProxy.initFastPay and commits it on the Fragment's activity. The
 * anonymous callback then sends selected result fields to H5 through the URI manager. On success
 * with a Fragment host, it also logs a dev trace and loads the sback URL that buildParamForSback
 * assembles from the request and the result.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.business.pay.bus.CtripPayProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRapidPayJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AppRapidPayJob(Fragment h5Fragment) {
        super(h5Fragment);
    }


    public AppRapidPayJob(Activity h5Container) {
        super(h5Container);
    }

    /**
     * 针对返回的Respons,拼接sback回调成功后的url。
     *
     * @param inJsonObj
     * @param respons
     * @return
     */
    public String buildParamForSback(JSONObject inJsonObj, String respons) throws JSONException {
        // Required keys throw JSONException out of this method: sback, paytype and bustype in the
        // request, and orderid and billNo in the result. extno and oamount are optional because
        // isNull is true both for an absent key and for a JSON null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inJsonObj, respons}, this, changeQuickRedirect, false, 22961, new Class[]{JSONObject.class, String.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        JSONObject responsObj;
        responsObj = new JSONObject(respons);
        String sback = inJsonObj.getString("sback");
        // The sback URL is written to the file log only outside the production environment.
        if (!Env.isProductEnv())
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | buildParamForSback：" + sback);
        StringBuilder sb = new StringBuilder();
        // The returned string is sback, then whatever buildLastSymbolForURL returns for it, then
        // the query pairs. For example, orderid 123, billNo B1, paytype 1, bustype 2 and no extno
        // or oamount give the pairs orderID=123&billNo=B1&payType=1&busType=2.
        sb.append(H5PayUtil.buildLastSymbolForURL(sback));
        sb.append("orderID=").append(responsObj.getLong("orderid"));
        sb.append("&");
        if (!inJsonObj.isNull("extno")) {
            sb.append("externalNo=").append(inJsonObj.getString("extno"));
            sb.append("&");
        }
        sb.append("billNo=").append(responsObj.getString("billNo"));
        sb.append("&");
        sb.append("payType=").append(inJsonObj.getInt("paytype"));
        sb.append("&");
        sb.append("busType=").append(inJsonObj.getInt("bustype"));
        // Here the separator comes before price rather than after busType, so the string never
        // ends with a dangling ampersand, whether or not oamount is present.
        if (!inJsonObj.isNull("oamount")) {
            sb.append("&");
            sb.append("price=").append(inJsonObj.getInt("oamount"));
        }
        return sback + sb.toString();
    }


    @Override
    public void doJob(final JSONObject inJsonObj, final PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22960, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        IOnPayCallBack callback = new IOnPayCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onResult(Activity activity, String resultJson) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, resultJson}, this, changeQuickRedirect, false, 22962, new Class[]{Activity.class, String.class});
                if (proxyResult.isSupported)
                    return (Boolean) proxyResult.result;
                // These defaults keep their value if parsing stops early. orderId is reused by the
                // dev-trace map in the second block.
                int resultCode = 0;
                long orderId = 0;
                // The callback to H5 is sent only when every field below parses. A missing or
                // mistyped key jumps to the catch, and H5 receives nothing from this block.
                try {
                    JSONObject responsObj = new JSONObject(resultJson);
                    resultCode = responsObj.getInt("resultcode");
                    boolean isNotNeedDelivery = responsObj.getBoolean("isNotNeedDelivery");
                    boolean isUseTravelMoney = responsObj.getBoolean("isUseTravelMoney");
                    orderId = responsObj.getLong("orderid");
                    String billNo = responsObj.getString("billNo");
                    JSONObject callBackJsonObject = new JSONObject();
                    callBackJsonObject.put("resultCode", resultCode);
                    callBackJsonObject.put("isUseTravelMoney", isUseTravelMoney);
                    callBackJsonObject.put("orderid", orderId);
                    callBackJsonObject.put("billNo", billNo);
                    callBackJsonObject.put("isNotNeedDelivery", isNotNeedDelivery);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(callBackJsonObject, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The page is reloaded only for resultcode 0 and only when the job holds a
                    // Fragment. Before loading, the dev trace records the order id, request id,
                    // business type and sback URL.
                    if (h5Fragment != null && resultCode == 0) {
                        //发送GTM日志
                        String requestId = PayResourcesUtil.INSTANCE.getStringFromJson(inJsonObj, "requestid");
                        int bustype = inJsonObj.getInt("bustype");
                        Map<String, Object> gtmLoggerMap = new HashMap<>();
                        gtmLoggerMap.put("orderId", orderId);
                        gtmLoggerMap.put("requestId", requestId);
                        gtmLoggerMap.put("businessType", bustype);
                        gtmLoggerMap.put("url", inJsonObj.getString("sback"));
                        PayLogUtil.logDevTrace("o_pay_hybrid_to_fastpay_success", gtmLoggerMap);
                        H5PayUtil.loadUrl(h5Fragment, buildParamForSback(inJsonObj, resultJson));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns false once both blocks have run, whatever their outcome.
                return false;
            }

        };

        try {
            // The request JSON is passed as a string with operate code 11003 and caller 2. Only
            // CtripPayException is caught here.
            CtripPayProxy.initFastPay(inJsonObj.toString(), 11003, 2, callback).commit(h5Fragment.getActivity());
        } catch (CtripPayException e) {
            e.printStackTrace();
        }

    }
}
