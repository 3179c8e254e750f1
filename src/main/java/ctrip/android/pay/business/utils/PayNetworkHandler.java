/*
 * Wraps two pay service calls. One builds a bank verification-code request from the order,
 * card-page, bind-card and phone-verify models and sends it with the caller's callback. The other
 * queries agreement info through PayBusinessSOTPClient and adapts the reply to the caller's typed
 * callback, turning a nonzero resultCode or a transport error into onFailed(null). Both static
 * methods first defer to a Robust patch when one handles the call.
 */
package ctrip.android.pay.business.utils;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.risk.GetVerificationCodeRequest;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.viewmodel.PayServerResult;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayNetworkHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * payOrderModel must be non-null, because its payToken is read while the request is built. The
     * verification result model goes to GetVerificationCodeRequest.getInstance before the bank
     * request is built and sent.
     */
    public static void sendGetVerifyCodeService(PaySOTPCallback<SendVerificationCodeResponse> paySOTPCallback, PayOrderModel payOrderModel, BankCardPageModel bankCardPageModel, BindCardInformationModel bindCardInformationModel, PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
        if (PatchProxy.proxy(new Object[]{paySOTPCallback, payOrderModel, bankCardPageModel, bindCardInformationModel, phoneVerifyCodeResultModel}, null, changeQuickRedirect, true, 15500, new Class[]{PaySOTPCallback.class, PayOrderModel.class, BankCardPageModel.class, BindCardInformationModel.class, PhoneVerifyCodeResultModel.class}).isSupported) {
            return;
        }
        GetVerificationCodeRequest.getInstance(phoneVerifyCodeResultModel, true).buildRequestToBank(payOrderModel, bankCardPageModel, bindCardInformationModel, payOrderModel.payToken).sendVerificationCodeService(paySOTPCallback);
    }

    public static void sendQueryAgreementInfo(FragmentManager fragmentManager, int type, long orderId, int subType, String code, boolean showLoading, PayServerResult payServerResult, final PaySOTPCallback<QueryAgreementInfoResponse> paySOTPCallback, String extend) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, new Integer(type), new Long(orderId), new Integer(subType), code, new Byte(showLoading ? (byte) 1 : 0), payServerResult, paySOTPCallback, extend}, null, changeQuickRedirect, true, 15501, new Class[]{FragmentManager.class, Integer.TYPE, Long.TYPE, Integer.TYPE, String.class, Boolean.TYPE, PayServerResult.class, PaySOTPCallback.class, String.class}).isSupported) {
            return;
        }
        // Without a fragment manager or a code, the method returns at once and never invokes the
        // callback, so callers must not wait on it.
        if (fragmentManager == null || TextUtils.isEmpty(code)) {
            return;
        }
        String loadingText = "";
        // The loading text joins the default loading string with the suspension-points string.
        // When no loading is wanted, the text stays "" and the fragment manager passed on is null.
        if (showLoading) {
            loadingText = PayResourcesUtil.INSTANCE.getString(R.string.pay_loading_default_text) + PayResourcesUtil.INSTANCE.getString(R.string.pay_foundation_suspension_points);
        } else {
            // no loading dialog without a fragment manager
            fragmentManager = null;
        }
        // The inner callback is a raw PaySOTPCallback, so the client calls the CtripBusinessBean
        // overload. That overload casts to QueryAgreementInfoResponse and hands off to the typed
        // overload below.
        PayBusinessSOTPClient.INSTANCE.queryAgreementInfo(type, orderId, subType, code, extend, payServerResult, fragmentManager, new PaySOTPCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSucceed(@NotNull CtripBusinessBean ctripBusinessBean) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{ctripBusinessBean}, this, changeQuickRedirect, false, 15504, new Class[]{CtripBusinessBean.class}).isSupported) {
                    return;
                }
                onSucceed((QueryAgreementInfoResponse) ctripBusinessBean);
            }

            public void onSucceed(@NotNull QueryAgreementInfoResponse queryAgreementInfoResponse) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{queryAgreementInfoResponse}, this, changeQuickRedirect, false, 15502, new Class[]{QueryAgreementInfoResponse.class}).isSupported) {
                    return;
                }
                // Only resultCode 0 counts as success. Any other code reaches the caller as
                // onFailed(null), the same as a transport error, so the caller cannot tell the two
                // apart.
                if (queryAgreementInfoResponse.resultCode == 0) {
                    paySOTPCallback.onSucceed(queryAgreementInfoResponse);
                } else {
                    paySOTPCallback.onFailed(null);
                }
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError sOTPError) {
                if (PatchProxy.proxy(new Object[]{sOTPError}, this, changeQuickRedirect, false, 15503, new Class[]{SOTPClient.SOTPError.class}).isSupported) {
                    return;
                }
                // The SOTP error is dropped and null is passed on, so callers get no error
                // details.
                paySOTPCallback.onFailed(null);
            }
        }, loadingText, null);
    }
}
