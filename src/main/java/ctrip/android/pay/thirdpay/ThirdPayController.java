/*
 * Drives one third-party payment from an incoming ThirdPaymentVO to a result reported through
 * ThirdPayResultCallback. The private constructor picks the payToken-based (unified) path or the
 * oid-based path, installs the matching error checks and hands itself to
 * ThirdPayHelper.startThirdPayActivity. execute then receives the activity, runs the checks and
 * requests pay info; fetchPayInfoCallback parses the returned order data into paymentInfo,
 * confirms the WeChat or Alipay app is installed and submits the payment. SubmitPaymentCallback
 * launches the third-party app through Invoker or routes to risk control, whose process object
 * resubmits. The pay-info and submit callbacks branch on paymentInfo.resultCode rather than on the
 * response, and terminal paths report through onResult, which also finishes the activity.
 */
package ctrip.android.pay.thirdpay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.initpay.model.PayExtend;
import ctrip.android.pay.business.initpay.model.PayOrderInfo;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.utils.PayCheckUtil;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtils;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.http.model.OrderInfo;
import ctrip.android.pay.http.model.PaymentListSearchResponse;
import ctrip.android.pay.http.model.QueryPayResultResponse;
import ctrip.android.pay.http.model.SubmitPaymentResponse;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.thirdpay.check.AppInstallErrorCheck;
import ctrip.android.pay.thirdpay.check.ErrorHandled;
import ctrip.android.pay.thirdpay.check.IErrorCheck;
import ctrip.android.pay.thirdpay.check.ParamsErrorCheck;
import ctrip.android.pay.thirdpay.check.UnifiedErrorCheck;
import ctrip.android.pay.thirdpay.invoker.Invoker;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPayController
        implements IThirdPayBaseController, ThirdPayResponseListener {
    /**
     * Dialog tag for the risk prompt shown by showRiskPrompt.
     */
    public static final String TAG_PROMPT_RISK = "tag.prompt.risk";

    /**
     * Dialog tag shared by every progress dialog this controller shows.
     */
    public static final String TAG_THIRD_PAY = "tag.third.pay";

    /**
     * Current progress dialog; each showProcess call replaces it, and dismissProgressBar only
     * closes the one stored here.
     */
    private CtripBaseDialogFragmentV2 dialog;

    private ThirdPayResultCallback callback;

    private ThirdPaymentVO paymentInfo;

    /**
     * The instance is not kept by the caller; it stays reachable through the reference passed to
     * ThirdPayHelper.startThirdPayActivity in the constructor.
     */
    public static void newInstance(
            CtripBaseActivity activity,
            ThirdPaymentVO paymentInfo,
            ThirdPayResultCallback callback) {
         new ThirdPayController(activity, paymentInfo, callback);
    }

    /**
     * Set only in execute, so requestPaymentWithLoading, invokeApp, queryPayResult and the risk
     * pages need execute to have run first; before that, finishActivity is a no-op.
     */
    private WeakReference<CtripBaseActivity> activityRef;

    private ThirdPayController(
            CtripBaseActivity activity,
            ThirdPaymentVO paymentInfo,
            ThirdPayResultCallback callback) {
        this.paymentInfo = paymentInfo;
        this.callback = callback;

        // With no payment data, a system error is toasted and result 2 is reported at once;
        // startThirdPayActivity is never reached, so execute does not run.
        if (paymentInfo == null) {
            ThirdPayHelper.toastSysError("1");
            cancelCallBackAndFinish();
            return;
        }

        // A non-empty payToken selects the unified flow with a single UnifiedErrorCheck; otherwise
        // oid is copied into orderId, which the later requests and onResult read.
        if (!StringUtil.emptyOrNull(this.paymentInfo.payToken)) {
            this.paymentInfo.isUnified = true;
            initUnifiedErrorChecks();
        } else {
            this.paymentInfo.isUnified = false;
            this.paymentInfo.orderId = this.paymentInfo.oid;
            initErrorChecks();
        }
        ThirdPayHelper.startThirdPayActivity(activity, this);
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when
     * initErrorChecks or initUnifiedErrorChecks adds to it.
     */
    private List<IErrorCheck> errorChecks = new ArrayList<>();

    public boolean isAliPay = false;

    /**
     * Becomes true after invokeApp starts the third-party app, or when setAliPay is called.
     */
    public boolean invokedApp;

    /**
     * Exact-case switch, unlike the case-insensitive isInstall; a null brandId throws
     * NullPointerException here. For example "OGP_Alipay" yields 3 and sets isAliPay as a side
     * effect, "WechatScanCode" yields 4, and any other id yields 0.
     */
    private int buildConstructType(String brandId) {
        int constructType = 0;
        switch (brandId) {
            case "OGP_WechatScanCode":
            case "WechatScanCode":
                constructType = 4;
                break;
            case "OGP_Alipay":
            case "EB_MobileAlipay":
                isAliPay = true;
                constructType = 3;
                break;
            default:
                break;
        }
        return constructType;
    }

    /**
     * Parameter checks are added before the app-install check, so execute reports a parameter
     * error first when both fail.
     */
    private void initErrorChecks() {
        errorChecks.add(new ParamsErrorCheck(paymentInfo));
        errorChecks.add(new AppInstallErrorCheck(paymentInfo.payType == 1));
    }

    private void initUnifiedErrorChecks() {
        errorChecks.add(new UnifiedErrorCheck(paymentInfo));
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        // The reference is stored before the null check so that cancelCallBackAndFinish can finish
        // the activity.
        activityRef = new WeakReference<>(activity);
        if (paymentInfo == null) {
            cancelCallBackAndFinish();
            return;
        }

        // Checks run in insertion order; the first failing one shows its own error, result 2 is
        // reported and the remaining checks are skipped.
        for (IErrorCheck check : errorChecks) {
            if (check.checkIsError()) {
                check.handleError();
                cancelCallBackAndFinish();
                return;
            }
        }

        // The progress dialog stays open across the pay-info request and is reused by
        // requestPaymentWithLoading if still added.
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        ThirdPayHelper.requestPayInfo(activity, paymentInfo, fetchPayInfoCallback);
    }

    @Override
    public boolean isInvokedApp() {
        return invokedApp;
    }

    @Override
    public void setAliPay(boolean hasInvokedApp) {
        invokedApp = hasInvokedApp;
    }

    @Override
    public boolean getAliPay() {
        return isAliPay;
    }

    @Override
    public boolean isAliPayAuthorization() {
        return false;
    }

    private void cancelCallBackAndFinish() {
        // Reports result 2 with empty extra data; onResult also finishes the activity before the
        // dialog is dismissed.
        onResult(2, "");
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (dialog != null) {
            dialog.dismissSelf();
        }
    }

    private void finishActivity() {
        if (activityRef == null) {
            return;
        }
        // Skips the call when the activity has been collected or is already finishing.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().finishCurrentActivity();
        }
    }

    private PayHttpCallback<PaymentListSearchResponse> fetchPayInfoCallback =
            new PayHttpCallback<PaymentListSearchResponse>() {
        @Override
        public void onSucceed(@Nullable PaymentListSearchResponse response) {
            int code = paymentInfo.resultCode;
            // 第一步成功
            if (code == 100000) {
                // A missing thirdInfo or paymentWayToken stops the flow with error 6101 before any
                // parsing, which also protects isInstall from a null thirdInfo.
                if (paymentInfo.thirdInfo == null || StringUtil.emptyOrNull(paymentInfo.thirdInfo.paymentWayToken)) {
                    ThirdPayHelper.toastSysError("6101");
                    cancelCallBackAndFinish();
                    return;
                }
                // 解析OrderInfo
                if (parseOrderInfo(response.orderInfo)) {
                    CommonUtil.showToast("服务器未响应，请稍后再试");
                    cancelCallBackAndFinish();
                    return;
                }
                // Only the two WeChat and two Alipay brand ids can pass; any other brand ends with
                // a 6102 parameter error and result 2.
                if (isInstall()) {
                    requestPaymentWithLoading();
                } else {
                    ErrorHandled.INSTANCE.toastParamsError("6102");
                    cancelCallBackAndFinish();
                }
            } else if (code == -1) {
                CommonUtil.showToast("服务器未响应，请稍后再试");
                cancelCallBackAndFinish();
            } else {
                // Any other code shows the server's head message, or an empty toast when the
                // response or its head is absent.
                String toast = response != null && response.head != null ? response.head.message : "";
                CommonUtil.showToast(toast);
                cancelCallBackAndFinish();
            }
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            if (error != null && error.exception != null) {
                CommonUtil.showToast(error.exception.getMessage());
            }
            cancelCallBackAndFinish();
        }
    };

    /*解析OrderInfo，返回值：true-解析失败；false-解析成功*/
    private boolean parseOrderInfo(OrderInfo orderInfo) {
        // Returns true for failure. payOrderInfoParser runs first and the OrderInfo fields are
        // copied afterwards, so useEType, orderAmount, currency and orderDesc from OrderInfo
        // overwrite the values the parser derived.
        if (orderInfo == null) {
            return true;
        }

        if (payOrderInfoParser(orderInfo.payOrderInfo)) {
            return true;
        }
        paymentInfo.useEType = orderInfo.payType;
        paymentInfo.orderAmount = PayAmountUtils.INSTANCE.formatY2F(orderInfo.orderAmount);
        paymentInfo.currency = orderInfo.orderCurrency;
        paymentInfo.orderDesc = orderInfo.orderTitle;
        return false;
    }

    /*付款额外信息解析，返回值：true-解析失败；false-解析成功*/
    private boolean payOrderInfoParser(String payOrderInfo) {
        // Also returns true for failure; an empty string is logged as payInfoNull.
        if (TextUtils.isEmpty(payOrderInfo)) {
            PayCheckUtil.logTracePayOrdinary("payInfoNull", "", "", "");
            return true;
        }
        // This model only supplies the ids for the log traces below; it is not stored.
        PayOrderCommModel payOrderCommModel = new PayOrderCommModel();
        payOrderCommModel.setOrderId(paymentInfo.orderId);
        payOrderCommModel.setRequestId(paymentInfo.requestId);
        payOrderCommModel.setPayToken(paymentInfo.payToken);
        payOrderCommModel.setMerchantId(paymentInfo.merchantId);

        try {
            PayOrderInfo returnedOrderInfo = JSON.parseObject(payOrderInfo, PayOrderInfo.class);
            if (returnedOrderInfo == null || returnedOrderInfo.order == null) {
                PayCheckUtil.logTracePayOrdinary("payOrderInfoNull", payOrderCommModel.getRequestId(),
                        "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                return true;
            }
            try {
                // An unparsable order id is logged and skipped, leaving paymentInfo.orderId at its
                // earlier value while parsing continues.
                paymentInfo.orderId = Long.parseLong(returnedOrderInfo.order.orderId);
            } catch (NumberFormatException exp) {
                PayCheckUtil.logTracePayOrdinary("orderIDParseError", payOrderCommModel.getRequestId(),
                        "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                exp.printStackTrace();
            }

            // 用户显示信息
            paymentInfo.orderDesc = returnedOrderInfo.order.orderTitle;
            // Amount is converted by PayAmountUtils.formatY2F before being stored.
            paymentInfo.orderAmount = PayAmountUtils.INSTANCE.formatY2F(returnedOrderInfo.order.orderAmount);
            paymentInfo.currency = returnedOrderInfo.order.orderCurrency;

            // BusInfo
            ctrip.android.pay.business.initpay.model.MerchantInfo merchantInfo = returnedOrderInfo.merchant;
            if (merchantInfo != null) {
                try {
                    // A non-numeric or null busType throws NumberFormatException, which is logged
                    // and leaves busType unchanged.
                    paymentInfo.busType = Integer.parseInt(merchantInfo.busType);
                } catch (NumberFormatException exp) {
                    PayCheckUtil.logTracePayOrdinary("BuzTypeParseError", payOrderCommModel.getRequestId(),
                            "" + payOrderCommModel.getOrderId(), payOrderCommModel.getMerchantId());
                    exp.printStackTrace();
                }
            }

            // useEType & payee
            paymentInfo.payee = returnedOrderInfo.paymentType.payee;
            int payDealType = returnedOrderInfo.paymentType.payType;
            // payDealType is read as bit flags: bit 4 adds flag 1 to subUseEType and bit 2 selects
            // Guarantee over Pay. For example 6 (binary 110) sets both; 1 sets neither and gives
            // Pay.
            if ((payDealType & 4) == 4) {
                paymentInfo.subUseEType |= 1;
            }
            paymentInfo.payDealType = payDealType;

            if ((payDealType & 2) == 2) {
                paymentInfo.useEType = BasicUseTypeEnum.Guarantee.getValue();
            } else {
                paymentInfo.useEType = BasicUseTypeEnum.Pay.getValue();
            }

            // operateType
            switch (returnedOrderInfo.paymentType.paySourceType) {
                case 1:
                    paymentInfo.operateType = BasicOperateTypeEnum.Add;
                    break;
                case 2:
                    paymentInfo.operateType = BasicOperateTypeEnum.Update;
                    break;
                default:
                    paymentInfo.operateType = BasicOperateTypeEnum.Add;
                    break;
            }

            // 授权相关信息
            PayExtend payExtend = returnedOrderInfo.payExtend;
            if (payExtend != null) {
                paymentInfo.myAccountinfo = getMyAccountinfo(payExtend.myAccountinfo);
                try {
                    // Integer.parseInt also throws NumberFormatException for null, so a missing or
                    // non-numeric preAuthCategory silently keeps the previous category.
                    paymentInfo.category = Integer.parseInt(returnedOrderInfo.payExtend.preAuthCategory);
                } catch (NumberFormatException e) {

                }
                paymentInfo.extendJson = returnedOrderInfo.payExtend.thirdPayExtendJson;
            }

            return false;
        } catch (Throwable e) {
            // Any other failure, including JSON parse errors or a null paymentType, is logged with
            // the order, request and merchant ids.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_ordinary_payOrderInfoParseError",
                    payOrderCommModel.getOrderId(), payOrderCommModel.getRequestId(), payOrderCommModel.getMerchantId());
        }
        return false;
    }

    private MyAccountInformationModel getMyAccountinfo(AccountInfo accountInfo) {
        // Null in gives null out; otherwise name, id number and id type are copied into the
        // foundation model.
        if (accountInfo == null) {
            return null;
        }
        MyAccountInformationModel myAccountInformationModel = new MyAccountInformationModel();
        myAccountInformationModel.name = accountInfo.name;
        myAccountInformationModel.idNum = accountInfo.idCardNumber;
        myAccountInformationModel.idType = accountInfo.idCardType;
        return myAccountInformationModel;
    }

    private void requestPaymentWithLoading() {
        // Submits before showing the dialog, and only shows a new one when the current dialog is
        // missing or no longer added, so a resubmit after risk control does not stack dialogs.
        ThirdPayHelper.requestPayment(activityRef.get(), paymentInfo, new SubmitPaymentCallback());
        if (dialog == null || !dialog.isAdded()) {
            dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        }
    }

    /**
     * Risk-control handler passed to the risk pages: passing verification resubmits the payment,
     * backing out reports result 2.
     */
    private IExcuteBlockProcess process = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo info) {
            requestPaymentWithLoading();
        }

        @Override
        public void backFromRiskCtrl() {
            onResult(2, "");
        }
    };

    public class SubmitPaymentCallback implements PayHttpCallback<SubmitPaymentResponse> {

        SubmitPaymentCallback() {}

        @Override
        public void onSucceed(@Nullable SubmitPaymentResponse response) {
            dismissProgressBar();
            // On 100000 the stored payUrl and aliPaySubChannel become the jump URL and URL type
            // for the third-party app, and invokedApp is set after invokeApp returns.
            if (paymentInfo.resultCode == 100000) {
                String payUrl = paymentInfo.thirdInfo.payUrl;
                ThirdPayRequestViewModel requestViewModel = new ThirdPayRequestViewModel(new LogTraceViewModel(paymentInfo.orderId,
                        paymentInfo.requestId, paymentInfo.busType, paymentInfo.merchantId, paymentInfo.payToken));

                requestViewModel.setJumpUrl(payUrl);
                requestViewModel.setUrlType(paymentInfo.thirdInfo.aliPaySubChannel);
                invokeApp(requestViewModel, paymentInfo.thirdInfo.brandId);
                invokedApp = true;
            } else {
                // Code 66 opens the half-screen risk page with the process handler, which
                // resubmits on success; the head message is still toasted afterwards when present.
                if (paymentInfo.resultCode == 66) {
                    PayOrderCommModel orderModel = new PayOrderCommModel();
                    orderModel.setOrderId(paymentInfo.orderId);
                    orderModel.setPayToken(paymentInfo.payToken);
                    orderModel.setMerchantId(paymentInfo.merchantId);
                    orderModel.setRequestId(paymentInfo.requestId);
                    PayHalfScreenUtilKt.go2RiskPage(activityRef.get(), process, paymentInfo.riskVerifyViewModel, "","",
                            LogTraceUtil.getLogTraceViewModel(paymentInfo.orderId, paymentInfo.requestId
                                    , paymentInfo.busType,paymentInfo.merchantId,paymentInfo.payToken)
                            , orderModel,0);
                }
                // Code 4 reports result 0 directly without launching an app.
                if (paymentInfo.resultCode == 4) {
                    onResult(0, "");
                } else if (response != null) {
                    if (response.head != null) {
                        CommonUtil.showToast(response.head.message);
                    }
                }
            }
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            dismissProgressBar();
            // Code 17 with an error shows its message in a prompt whose confirm button opens risk
            // control. Code 17 with a null error falls through: 16 does not match, so the else
            // branch reports result 2.
            if (paymentInfo.resultCode == 17 && error != null) {
                if (error.exception != null) {
                    showRiskPrompt(error.exception.getMessage());
                }
            } else if (paymentInfo.resultCode == 16) {
                ThirdPayHelper.go2RiskControlPage(activityRef.get(), process, paymentInfo);
            } else {
                if (error != null && error.exception != null) {
                    CommonUtil.showToast(error.exception.getMessage());
                }
                cancelCallBackAndFinish();
            }
        }
    }

    /* 调用第三方支付 */
    private void invokeApp(ThirdPayRequestViewModel requestViewModel, String brandId) {
        // buildConstructType runs inside the builder chain, so isAliPay is updated just before
        // invoking; this controller is the response listener, so the app's answer arrives in
        // onResult.
        Invoker.Companion.createBuilder()
                .setConstructType(buildConstructType(brandId))
                .setContext(activityRef.get())
                .setIsShowToast(true)
                .setrequestModel(requestViewModel)
                .setResponseListener(this)
                .build()
                .invoke();
    }

    /* 检测微信/支付宝是否安装 */
    private boolean isInstall() {
        // Brand ids are compared ignoring case here.
        if ("OGP_WechatScanCode".equalsIgnoreCase(paymentInfo.thirdInfo.brandId)
                || "WechatScanCode".equalsIgnoreCase(paymentInfo.thirdInfo.brandId)) {
            return ThirdPayUtils.INSTANCE.isWXpayInstalled();
        } else if ("EB_MobileAlipay".equalsIgnoreCase(paymentInfo.thirdInfo.brandId)
                || "OGP_Alipay".equalsIgnoreCase(paymentInfo.thirdInfo.brandId)) {
            return PackageUtils.isAlipayLocalInstalled();
        }
        return false;
    }

    /* 查询支付结果 */
    @Override
    public void queryPayResult() {
        // Replaces the stored dialog with a fresh one; QueryPayResultCallback dismisses it.
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        ThirdPayHelper.queryPayResult(paymentInfo, new QueryPayResultCallback());
    }

    public class QueryPayResultCallback implements PayHttpCallback<QueryPayResultResponse> {

        QueryPayResultCallback() {}

        @Override
        public void onSucceed(@Nullable QueryPayResultResponse response) {
            // Any successful response reports result 0 without inspecting its contents; a failed
            // query reports result 2.
            dismissProgressBar();
            onResult(0, "");
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            cancelCallBackAndFinish();
        }
    }

    /**
     * 向风险平台风控
     */
    private void showRiskPrompt(String reason) {
        // The confirm callback reads activityRef again at click time rather than capturing the
        // activity.
        AlertUtils.showErrorInfo(activityRef.get(), reason, "确定", TAG_PROMPT_RISK, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                ThirdPayHelper.go2RiskControlPage(activityRef.get(), process, paymentInfo);
            }
        });
    }

    @Override
    public void onResult(@Nullable Integer resultCode, @Nullable String extra) {
        // Both PayThirdUtil flags are cleared on every result, including when no callback was
        // supplied.
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        if (callback == null) {
            finishActivity();
            return;
        }
        // Result 3 is reported to the caller as 2.
        if (resultCode == 3) {
            resultCode = 2;
        }
        JSONObject customCallbackData = new JSONObject();

        try {
            // Unified payments put the order id under "oid", others under "orderId". For example a
            // unified payment with orderId 123 and resultCode 3 sends {"oid":123,"resultCode":2}.
            if (paymentInfo != null) {
                if (paymentInfo.isUnified) {
                    customCallbackData.put("oid", paymentInfo.orderId);
                } else {
                    customCallbackData.put("orderId", paymentInfo.orderId);
                }
            }
            customCallbackData.put("resultCode", resultCode);
        } catch (JSONException exp) {
            PayLogUtil.logExceptionWithDevTrace(exp, "o_pay_third_pay_build_callback_json_error");
            exp.printStackTrace();
        }
        callback.onResult(resultCode, customCallbackData.toString());
        finishActivity();
    }
}
