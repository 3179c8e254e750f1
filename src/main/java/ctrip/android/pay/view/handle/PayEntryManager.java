/*
 * Runs the entry request of a payment in a fixed order. sendService calls init, which shows a
 * progress dialog, initializes device info, then configures PayHttpServerHelper, logging and
 * PayThirdAPI and sends the ticket request. The callback given to init starts the payment list
 * search, whose result reaches mainCallback. mainCallback dismisses the progress dialog and logs
 * the response. It then turns the response into a numeric status, and serviceSuccess or
 * serviceFail finish the activity before passing that status to the caller's handler.
 */
package ctrip.android.pay.view.handle;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.R;
import ctrip.android.pay.business.http.service.PayTicketHttp;
import ctrip.android.pay.business.utils.BaseInfoInitUtil;
import ctrip.android.pay.business.utils.PayUBTLogImpl;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.http.PayHttpServerHelper;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.PayUiUtil;
import ctrip.android.pay.http.model.PaymentListSearchResponse;
import ctrip.android.pay.http.service.PayListSearchHttp;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.third.PayThirdAPI;
import ctrip.android.pay.third.PayUbtLog;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.FoundationContextHolder;

import org.jetbrains.annotations.Nullable;

public class PayEntryManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the final status; while null, results are silently dropped.
     */
    private PayEntryRequestResultHandler mPayEntryRequestResultHandler = null;

    private void onPayEntryRequestResultHandler(int resultStatus){
        if (PatchProxy.proxy(new Object[]{new Integer(resultStatus)}, this, changeQuickRedirect, false, 22918,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Statuses that carry no server error use errCode 0 and an empty message, the defaults
        // described on the interface.
        onPayEntryRequestResultHandler(resultStatus, 0, "");
    }

    private void onPayEntryRequestResultHandler(int resultStatus, int errCode, String errMessage){
        if (PatchProxy.proxy(new Object[]{new Integer(resultStatus), new Integer(errCode), errMessage}, this, changeQuickRedirect, false, 22919,
                new Class[]{int.class, int.class, String.class}).isSupported) {
            return;
        }
        if (mPayEntryRequestResultHandler != null) {
            mPayEntryRequestResultHandler.onPayEntryRequestResultHandler(resultStatus, errCode, errMessage);
        }
    }

    /**
     * 请求结果回调：无论成功或失败，都先finish当前页面，再把结果回调给调用者
     */
    public interface PayEntryRequestResultHandler{
        /**
         * 1.错误，包括请求报错、请求成功但数据为空，2.输入密码太多（逻辑统一放至外部）、3.异步停止（暂不使用）、
         * 4.成功、5.风控短信、 6.人脸识别、7.兜底方案（暂不使用）
         * @param resultStatus
         * @param errCode 错误码（只仅在接口返回时初始化，默认为0）
         * @param errMessage 错误信息（只仅在接口返回时初始化，默认为“”）
         */
        void onPayEntryRequestResultHandler(int resultStatus, int errCode, String errMessage);
    }

    public PayEntryManager(CtripBaseActivity activity, PaymentCacheBean paymentCacheBean, PayEntryRequestResultHandler payEntryRequestResultHandler) {
        // All three arguments must be non-null; otherwise every field stays null, and init and the
        // callbacks dereference activity and paymentCacheBean without checks.
        if(activity == null || paymentCacheBean == null || payEntryRequestResultHandler==null){
            return;
        }
        this.activity = activity;
        this.paymentCacheBean = paymentCacheBean;
        this.mPayEntryRequestResultHandler = payEntryRequestResultHandler;
    }

    private CtripBaseActivity activity = null;
    private PaymentCacheBean paymentCacheBean = null;

    /**
     * 初始化基础数据，获得Ticket中
     */
    private void init(final CtripDialogHandleEvent callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 22914,
                new Class[]{CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        // This progress dialog is dismissed in both branches of mainCallback.
        PayUiUtil.INSTANCE.showProgress(activity.getSupportFragmentManager());
        BaseInfoInitUtil.initDeviceInfo(paymentCacheBean, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // A missing device model or GUID sets an empty GUID, so a value set earlier on the
                // shared helper is replaced rather than kept.
                if (paymentCacheBean.ctripPaymentDeviceInfosModel != null
                        && !TextUtils.isEmpty(paymentCacheBean.ctripPaymentDeviceInfosModel.getMKeyGUID())) {
                    PayHttpServerHelper.INSTANCE.setKeyGUID(paymentCacheBean.ctripPaymentDeviceInfosModel.getMKeyGUID());
                } else {
                    PayHttpServerHelper.INSTANCE.setKeyGUID("");
                }

                PayHttpServerHelper.INSTANCE.setDeviceSupportFinger(FingerPassUtil.INSTANCE.isDeviceSupportFinger(FoundationContextHolder.getCurrentActivity()));
                PayUbtLog.INSTANCE.setUbtLog(new PayUBTLogImpl());
                PayThirdAPI.INSTANCE.init(FoundationContextHolder.context);

                // The caller's callback is handed to the ticket request rather than run here, so
                // the search waits on the ticket step.
                PayTicketHttp.INSTANCE.sendTicket(paymentCacheBean.uidToken, paymentCacheBean.orderInfoModel.payOrderCommModel.getPayToken(), callback);
            }
        });
    }

    /**
     * Shared by every search request of this manager; it relies on activity and paymentCacheBean
     * being set by the constructor.
     */
    private PayHttpCallback mainCallback = new PayHttpCallback<PaymentListSearchResponse>() {
        @Override
        public void onSucceed(@Nullable PaymentListSearchResponse response) {
            PayUiUtil.INSTANCE.dismissProgress(activity.getSupportFragmentManager());

            PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_get_payOrderInfo_main_zero_response",
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "",
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId() + "",
                    paymentCacheBean.busType + "",
                    response.head.code + "",
                    "",
                    "");

            // Only head code 100000 counts as success. Comparing from the boxed constant tolerates
            // a null code, which fails with errCode 0; for example, a null code becomes
            // serviceFail(message, 0), which shows a toast and reports status 1.
            if (Integer.valueOf(100000).equals(response.head.code)) {
                serviceSuccess();
            } else {
                serviceFail(response.head.message, response.head.code == null ? 0 : response.head.code);
            }
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            PayUiUtil.INSTANCE.dismissProgress(activity.getSupportFragmentManager());

            PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_get_payOrderInfo_main_nozero_response",
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "",
                    paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId() + "",
                    paymentCacheBean.busType + "",
                    error == null ? "null" : error.exception.getMessage(),
                    "",
                    "");

            // Any transport failure is reported as errCode -200 with the network-error string.
            // -200 matches none of the special codes, so it shows a toast and gives status 1.
            serviceFail(PayResourcesUtil.INSTANCE.getString(R.string.pay_request_network_error), -200);
        }
    };

    /**
     * 开始sendService...
     */
    private void startSendService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22915, new Class[0]).isSupported) {
            return;
        }
        PayListSearchHttp.INSTANCE.sendRequest(paymentCacheBean, activity, false, mainCallback);
    }

    private void serviceSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22916, new Class[0]).isSupported) {
            return;
        }
        // The activity is finished before the handler is told, in the order the interface promises
        // for every outcome.
        activity.finishCurrentActivity();
        onPayEntryRequestResultHandler(4);
    }

    private void serviceFail(String message, int errCode) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(errCode)}, this, changeQuickRedirect, false, 22917,
                new Class[]{String.class, int.class}).isSupported) {
            return;
        }
        activity.finishCurrentActivity();

        // Server code 12 maps to status 5 and keeps the code and message for the caller.
        if (errCode == 12) {
            onPayEntryRequestResultHandler(5, errCode, message);
            return;
        }
        // Server code 3 maps to status 2, and the caller handles it.
        if (errCode == 3) {
            onPayEntryRequestResultHandler(2);
            return;
        }
        // Code -100 maps to status 6; the code and message are not passed on.
        if (errCode == -100) {
            onPayEntryRequestResultHandler(6);
            return;
        }
        // Codes 4 and 6 skip the toast but still fall through to status 1.
        if (errCode != 4 && errCode != 6) {
            CommonUtil.showToast(message);
        }

        onPayEntryRequestResultHandler(1, errCode, message);
    }

    /**
     * 发送Service到服务端
     */
    public void sendService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22913, new Class[0]).isSupported) {
            return;
        }
        // The search starts only from the init callback, so device info, the key GUID and the
        // ticket step come before it.
        init(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                startSendService();
            }
        });
    }
}
