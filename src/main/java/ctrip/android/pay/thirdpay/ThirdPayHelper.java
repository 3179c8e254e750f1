/*
 * Entry points for the third-party payment flow, all static. The start methods store the pay
 * controller in a global holder before launching a payment activity, and the intent carries the
 * controller's class name. doPayment parses a JSON string into a ThirdPaymentVO and hands it to
 * ThirdPayController. go2RiskControlPage opens the risk-control fragment, and the query and
 * request methods pass the VO and callback on to HTTP service singletons. Every method first asks
 * PatchProxy.proxy, and when the result reports isSupported it returns without running its own
 * body.
 */
package ctrip.android.pay.thirdpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.activity.CRNPayActivity;
import ctrip.android.pay.business.listener.ICRNThirdPayInterpolator;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskControlFragment;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.controller.IPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.data.RNGlobalDataController;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.http.model.PaymentListSearchResponse;
import ctrip.android.pay.http.model.QueryPayResultResponse;
import ctrip.android.pay.http.model.SubmitPaymentResponse;
import ctrip.android.pay.http.service.PayThirdListSearchHttp;
import ctrip.android.pay.http.service.PayThirdPaySubmitHttp;
import ctrip.android.pay.http.service.PaymentQueryHttp;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.sdk.thirdpay.CRNPayActivityProxy;
import ctrip.android.pay.view.sdk.thirdpay.ThirdPayActivity;
import ctrip.android.pay.view.sdk.thirdpay.ThirdPayActivity2;
import ctrip.android.pay.view.sdk.thirdpay.UnionPayActivity;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.business.pay.ThirdPayResultCallback;

@Keep
public final class ThirdPayHelper {
    /**
     * Static redirect handed to every PatchProxy.proxy call in this class; the shown code never
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void startThirdPayActivity(final Activity activity, final IPayController iPayController) {
        // Besides the patch check, a null activity or controller makes the call do nothing, so no
        // controller is stored and no activity starts.
        if (PatchProxy.proxy(new Object[]{activity, iPayController}, null, changeQuickRedirect, true, 21190, new Class[]{Activity.class, IPayController.class}).isSupported || activity == null || iPayController == null) {
            return;
        }
        // The controller is stored before startActivity, so it is already in GlobalDataController
        // when ThirdPayActivity is created.
        GlobalDataController.putPayController(iPayController);
        Intent intent = new Intent(activity, ThirdPayActivity.class);
        intent.putExtra("CLASS_NAME", iPayController.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * Overload for the CRN interpolator, which is stored in the same GlobalDataController slot as
     * the IPayController overload, but this one launches CRNPayActivity.
     */
    public static void startThirdPayActivity(final Activity activity, final ICRNThirdPayInterpolator iCRNThirdPayInterpolator) {
        if (PatchProxy.proxy(new Object[]{activity, iCRNThirdPayInterpolator}, null, changeQuickRedirect, true, 21192, new Class[]{Activity.class, ICRNThirdPayInterpolator.class}).isSupported || activity == null || iCRNThirdPayInterpolator == null) {
            return;
        }
        GlobalDataController.putPayController(iCRNThirdPayInterpolator);
        Intent intent = new Intent(activity, CRNPayActivity.class);
        CRNPayActivityProxy cRNPayActivityProxy = new CRNPayActivityProxy();
        // A fresh CRNPayActivityProxy is stored in PayDataStore under its class name, and that
        // same name travels as ACTIVITY_CLASS_NAME, so the key and the extra always match.
        PayDataStore.putValue(CRNPayActivityProxy.class.getName(), cRNPayActivityProxy);
        intent.putExtra("ACTIVITY_CLASS_NAME", CRNPayActivityProxy.class.getName());
        intent.putExtra("CLASS_NAME", iCRNThirdPayInterpolator.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * Parses the JSON text into a ThirdPaymentVO; any Throwable from parsing is printed and turned
     * into a null result instead of being thrown.
     */
    private static ThirdPaymentVO asModel(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 21194, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ThirdPaymentVO) proxyResult.result;
        }
        ThirdPaymentVO thirdPaymentVO;
        try {
            thirdPaymentVO = JSON.parseObject(str, ThirdPaymentVO.class);
        } catch (Throwable th) {
            th.printStackTrace();
            thirdPaymentVO = null;
        }
        return thirdPaymentVO;
    }

    public static void doPayment(CtripBaseActivity ctripBaseActivity, String str, ThirdPayResultCallback thirdPayResultCallback) {
        if (PatchProxy.proxy(new Object[]{ctripBaseActivity, str, thirdPayResultCallback}, null, changeQuickRedirect, true, 21184, new Class[]{CtripBaseActivity.class, String.class, ThirdPayResultCallback.class}).isSupported) {
            return;
        }
        // The parsed model goes to ThirdPayController as is, so malformed JSON reaches it as null.
        ThirdPayController.newInstance(ctripBaseActivity, asModel(str), thirdPayResultCallback);
    }

    public static void go2RiskControlPage(final FragmentActivity fragmentActivity, IExcuteBlockProcess iExcuteBlockProcess, ThirdPaymentVO thirdPaymentVO) {
        ThirdRiskControlModel thirdRiskControlModel;
        // Returns early when the VO or its riskControl is null; subtypeInfo and requestInfo are
        // used without checks below, so both must be non-null once riskControl is present.
        if (PatchProxy.proxy(new Object[]{fragmentActivity, iExcuteBlockProcess, thirdPaymentVO}, null, changeQuickRedirect, true, 21186, new Class[]{FragmentActivity.class, IExcuteBlockProcess.class, ThirdPaymentVO.class}).isSupported || thirdPaymentVO == null || (thirdRiskControlModel = thirdPaymentVO.riskControl) == null) {
            return;
        }
        RiskSubtypeInfo riskSubtypeInfo = thirdRiskControlModel.subtypeInfo;
        // The shared subtype object is changed in place: it is marked as a third-party risk check
        // that has not passed, with no verify code, reference ID or bind-card model.
        riskSubtypeInfo.risk_PayType = BasicPayTypeEnum.Third;
        riskSubtypeInfo.riskCtrlPassed = false;
        riskSubtypeInfo.verifyCodeFromInput = "";
        riskSubtypeInfo.referenceID = "";
        riskSubtypeInfo.bindCardInformationModel = null;
        // The risk request uses the VO's payToken, so it must be set on the VO before this call.
        thirdRiskControlModel.requestInfo.payToken = thirdPaymentVO.payToken;
        RiskControlFragment riskControlFragment = new RiskControlFragment();
        riskControlFragment.setmExcuteBlockProcess(iExcuteBlockProcess);
        riskControlFragment.setRiskSubmitRequestInfo(thirdRiskControlModel.requestInfo);
        riskControlFragment.setSubType(riskSubtypeInfo);
        // The fragment is added under its class name as tag, with the caller's block process,
        // request info and subtype wired in beforehand.
        CtripFragmentExchangeController.addFragment(fragmentActivity.getSupportFragmentManager(), riskControlFragment, RiskControlFragment.class.getName());
    }

    public static void queryPayResult(ThirdPaymentVO thirdPaymentVO, final PayHttpCallback<QueryPayResultResponse> payHttpCallback) {
        if (PatchProxy.proxy(new Object[]{thirdPaymentVO, payHttpCallback}, null, changeQuickRedirect, true, 21189, new Class[]{ThirdPaymentVO.class, PayHttpCallback.class}).isSupported) {
            return;
        }
        // Thin delegation: PaymentQueryHttp performs the query and reports to the given callback.
        PaymentQueryHttp.INSTANCE.queryPayResult(thirdPaymentVO, payHttpCallback);
    }

    public static void requestPayInfo(Context context, ThirdPaymentVO thirdPaymentVO, final PayHttpCallback<PaymentListSearchResponse> payHttpCallback) {
        if (PatchProxy.proxy(new Object[]{context, thirdPaymentVO, payHttpCallback}, null, changeQuickRedirect, true, 21187, new Class[]{Context.class, ThirdPaymentVO.class, PayHttpCallback.class}).isSupported) {
            return;
        }
        PayThirdListSearchHttp.INSTANCE.sendRequest(context, thirdPaymentVO, payHttpCallback);
    }

    public static void requestPayment(FragmentActivity fragmentActivity, ThirdPaymentVO thirdPaymentVO, PayHttpCallback<SubmitPaymentResponse> payHttpCallback) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, thirdPaymentVO, payHttpCallback}, null, changeQuickRedirect, true, 21188, new Class[]{FragmentActivity.class, ThirdPaymentVO.class, PayHttpCallback.class}).isSupported) {
            return;
        }
        // The submit response reaches the caller only through payHttpCallback; nothing is returned
        // here.
        PayThirdPaySubmitHttp.INSTANCE.sendSubmit(fragmentActivity, thirdPaymentVO, payHttpCallback);
    }

    public static void startThirdPayActivity2(final Activity activity, final IPayController iPayController) {
        if (PatchProxy.proxy(new Object[]{activity, iPayController}, null, changeQuickRedirect, true, 21191, new Class[]{Activity.class, IPayController.class}).isSupported || activity == null || iPayController == null) {
            return;
        }
        // Unlike startThirdPayActivity, the controller goes into RNGlobalDataController and
        // ThirdPayActivity2 is launched.
        RNGlobalDataController.putPayController(iPayController);
        Intent intent = new Intent(activity, ThirdPayActivity2.class);
        intent.putExtra("CLASS_NAME", iPayController.getClass().getName());
        activity.startActivity(intent);
    }

    public static void startUnionPayActivity(final Activity activity, final IPayController iPayController) {
        if (PatchProxy.proxy(new Object[]{activity, iPayController}, null, changeQuickRedirect, true, 21193, new Class[]{Activity.class, IPayController.class}).isSupported || activity == null || iPayController == null) {
            return;
        }
        // Same steps as startThirdPayActivity, but the target is UnionPayActivity.
        GlobalDataController.putPayController(iPayController);
        Intent intent = new Intent(activity, UnionPayActivity.class);
        intent.putExtra("CLASS_NAME", iPayController.getClass().getName());
        activity.startActivity(intent);
    }

    public static void toastSysError(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 21185, new Class[]{String.class}).isSupported) {
            return;
        }
        // The argument is placed inside the trailing "(P…)" of the message; for example "123" ends
        // the toast with "(P123)".
        CommonUtil.showToast(String.format("系统异常，请重试(P%s)", str));
    }
}
