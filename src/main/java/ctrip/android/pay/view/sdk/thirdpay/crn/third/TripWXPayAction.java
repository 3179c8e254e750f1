/*
 * Sends a WeChat request for either a pay-score authorization or a withholding sign-up and passes
 * the outcome to a WeChatPointResultListener. execute resets the global markers, registers a
 * callback on the bus route "login/addWXCallback", and then sendRequest picks goWXPoint when
 * payScorce is true and goWXOther otherwise. goWXPoint needs the installed WeChat API level to
 * reach a fixed minimum; otherwise the listener is told the version is too low. goWXOther turns
 * the signature's query string into a map of decoded parameters. A failed sendReq goes to onFail,
 * and any bus callback ends as onResult with an empty string.
 */
package ctrip.android.pay.view.sdk.thirdpay.crn.third;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.login.LoginThirdCallback;
import ctrip.android.basebusiness.login.LoginThirdResponse;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.utils.PayAppSceneUtil;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.WeChatPointResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 微信 签约代扣 / 支付分
 */
public class TripWXPayAction extends ThirdPayInterpolator2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final WeChatPointResultListener mListener;

    private CtripBaseActivity mActivity;

    /**
     * This API is used both to query the supported version and to send each request.
     */
    private final IWXAPI iWXAPI;
    private final String signature;
    private boolean iscallback = false;
    /**
     * Only goWXPoint reads this: true selects "wxpayScoreUse" and false selects
     * "wxpayScoreEnable".
     */
    private boolean needConfirmMode;
    /**
     * sendRequest uses this to pick goWXPoint when true and goWXOther when false.
     */
    private boolean payScorce;

    public TripWXPayAction(IWXAPI api, String signature, boolean needConfirmMode, boolean payScorce, WeChatPointResultListener listener) {
        super(null, false);
        this.mListener = listener;
        this.iWXAPI = api;
        this.signature = signature;
        this.needConfirmMode = needConfirmMode;
        this.payScorce = payScorce;
    }

    private void sendRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23452, new Class[0]).isSupported) {
            return;
        }
        if (payScorce) {
            goWXPoint();
        } else {
            goWXOther();
        }
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23451, new Class[]{CtripBaseActivity.class}).isSupported) {
            return;
        }
        iscallback = false;
        PayThirdUtil.setIS_FROM_THIRD_PAY(true);   //mark 第三方返回
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);   //mark 第三方返回
        mActivity = activity;
        PayLogUtil.payLogDevTrace("o_pay_begin_wxpay");
        // 加入微信回调
        Bus.callData(activity, "login/addWXCallback", new LoginThirdCallback() {
            @Override
            public void onResponse(LoginThirdResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23458, new Class[]{LoginThirdResponse.class}).isSupported) {
                    return;
                }
                handleResponse("");
            }
        });
        sendRequest();
    }

    @Override
    public void handleResponse(@NotNull Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23457, new Class[]{Object.class}).isSupported) {
            return;
        }
        // The response object is not read: the listener always gets "" plus the stored activity,
        // and no one-shot guard applies, so every call reaches the listener.
        if (mListener != null) {
            mListener.onResult("", mActivity);
        }
    }

    private void goWXPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23456, new Class[0]).isSupported) {
            return;
        }
        int wxSdkVersion = iWXAPI.getWXAppSupportAPI();
        PayLogUtil.payLogDevTrace("o_pay_crn_wxSdkVersion", "wxSdkVersion:" + wxSdkVersion);
        // If getWXAppSupportAPI returns less than this fixed minimum, no request is sent and
        // updateThirdVersion runs instead.
        if (wxSdkVersion >= 620824064) {
            WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
            req.businessType = needConfirmMode ? "wxpayScoreUse" : "wxpayScoreEnable";
            // The whole signature is passed unchanged as the request query.
            req.query = signature;
            req.extInfo = "{\"miniProgramType\": 0}";
            boolean isSuccess = iWXAPI.sendReq(req);
            // The scene and trace are recorded once sendReq returns and before its result is
            // checked, so they also appear for a failed send.
            PayAppSceneUtil.recordCRNLeaveScene("wxScore");
            PayLogTraceUtil.logTrace("o_pay_fast_wechat_point_sign_with_holding_success");
            if (!isSuccess) {
                onFail();
            }
        } else {
            updateThirdVersion();
        }
    }

    /**
     * 微信版本过低
     */
    private void updateThirdVersion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23454, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            // The stored activity is passed so the listener can act on the screen that started the
            // flow.
            mListener.thirdVersionLow(mActivity);
        }
        PayLogUtil.payLogDevTrace("o_pay_wxpay_version_low");
    }

    private void onFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23455, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            // The listener gets the stored activity together with the failure.
            mListener.skipThirdPayFail(mActivity);
        }
        PayLogUtil.payLogDevTrace("o_pay_begin_wxpay_failed");
    }

    /**
     * 微信签约代扣
     */
    private void goWXOther() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23453, new Class[0]).isSupported) {
            return;
        }
        WXOpenBusinessWebview.Req request = new WXOpenBusinessWebview.Req();
        // The business type is a fixed value for every withholding sign-up sent from here.
        request.businessType = 12;
        HashMap<String, String> params = new HashMap<>();
        // Everything after the first "?" is taken; with no "?", indexOf gives -1 and the whole
        // signature is parsed. Example: "x?a=1&b=%20" gives realUrl "a=1&b=%20".
        String realUrl = signature.subSequence(signature.indexOf("?") + 1, signature.length()).toString();
        String[] strs = realUrl.split("&");
        if (strs != null) {
            for (String str : strs) {
                // Pairs with no "=", or with "=" at index 0 (an empty key), are skipped. The split
                // is at the first "=", so "k=a=b" gives key "k" and value "a=b", which is then
                // URL-decoded as UTF-8 ("+" becomes a space).
                if (str.indexOf("=") > 0) {
                    try {
                        params.put(str.subSequence(0, str.indexOf("=")).toString(), URLDecoder.decode(str.subSequence(str.indexOf("=") + 1, str.length()).toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            onFail();
            return;
        }
        // A repeated key keeps its last value, because HashMap.put overwrites.
        request.queryInfo = params;
        boolean isSuccess = iWXAPI.sendReq(request);
        PayAppSceneUtil.recordCRNLeaveScene("wxAuthorize");
        PayLogTraceUtil.logTrace("o_pay_fast_wechat_sign_with_holding_success");
        if (!isSuccess) {
            onFail();
        }
    }

}
