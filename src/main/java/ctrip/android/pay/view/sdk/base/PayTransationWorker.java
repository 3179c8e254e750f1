/*
 * Turns the outcome of a payment attempt into callbacks, page closing and error dialogs.
 * Third-party results come in through onResult. The code is normalized there, and delivery waits
 * until the StateMonitor reports its target resumed. The mInvoked flag lets only one delivery
 * through, which goes to an IThirdPayStatus listener if one is set, otherwise to
 * ICtripPayCallBack, otherwise to IPayCallback as JSON built by PayResultModel. Card results and
 * submit failures take the same callback priority. Submit failures are first offered to a lazily
 * created PaySecondaryResultHandler, then mapped by error code to dialogs, a price-change flow,
 * the IProcessPayFail process or a toast. The transaction, activity, callbacks and that handler
 * are shared state set through setters, and onResume and onDestroy drive the handler's lifecycle.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter;
import ctrip.android.pay.business.PaySecondaryResultHandler;
import ctrip.android.pay.business.initpay.PayResultModel;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.utils.PayBussinessCommonUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.SubmitResponseJsonExtend;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.front.util.PayFrontUtil;
import ctrip.android.pay.http.model.SubmitPaymentResponse;
import ctrip.android.pay.http.service.PaySubmitHttp;
import ctrip.android.pay.interceptor.IPayInterceptor;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.submit.PayOrderSubmitModel;
import ctrip.android.pay.submit.WalletBindCardPaySubmitPresenter;
import ctrip.android.pay.third.PayThirdAPI;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.android.pay.view.sdk.ordinarypay.PayOrdinaryTransactionUtilKt;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.PayResultMarkModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * One worker serves one CtripPayTransaction, which may be null; most methods check for that. The
 * activity, callbacks and state monitor are attached later through setters.
 */
public class PayTransationWorker implements ThirdPayResponseListener {
    /**
     * Dialog tag that showAlertHandler uses for error code 4. It is the only public tag.
     */
    public static final String ERROR_TAG_REFRESH_REPEATORDER = "ERROR_TAG_REFRESH_REPEATORDER";
    /**
     * This tag and the six after it are picked by error code in showAlertHandler: 5, 8, 17, 19,
     * 18, 14 and 26, in declaration order.
     */
    private static final String ERROR_TAG_REFRESH_GIFT_CARD = "ERROR_TAG_REFRESH_GIFT_CARD";
    private static final String TAG_REPEAT_PAY_SUCCESS_CONFIRM = "tag_repeat_pay_success_confirm";
    private static final String TAG_SUPPLEMENT_RISK_CONTROL_FAILED = "tag_supplement_risk_control_failed";
    private static final String TAG_TRIP_POINT_AMOUNT_NOT_ENOUGH = "tag_trip_point_amount_not_enough";
    private static final String TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH = "tag_take_spend_amount_not_enough";
    private static final String TAG_SAVINGS_CARD_DEBIT_FAILED = "tag_savings_card_debit_failed";
    private static final String TAG_TAG_WECHAT_HELP_PAY_SUCCESS = "tag_tag_wechat_help_pay_success";
    private static final String TAG_DELETE_USED_CARD_CONFIRM = "tag_delete_used_card_confirm";
    /**
     * Robust patch hook. Every non-trivial method first asks PatchProxy with its own numeric id
     * whether an installed patch handles the call. If isSupported is true, the patch's result is
     * returned and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Operation codes. onResult turns CANCEL_USER into CANCEL plus the mIsUserCancel flag, and
     * turns UNKNOWN into SUCCESS unless polling is required. For that reason sendThirdCallback
     * only handles 0, 1 and 2.
     */
    public static final int OPERATION_CODE_PAY_SUCCESS = 0;
    public static final int OPERATION_CODE_PAY_FAIL = 1;
    public static final int OPERATION_CODE_PAY_CANCEL = 2;
    public static final int OPERATION_CODE_PAY_CANCEL_USER = 3;
    public static final int OPERATION_CODE_PAY_UNKNOWN = 4;
    /**
     * Fallback receiver used when mOnPayCallback is null. It gets the PayResultModel JSON string
     * through onCallback, and only for CtripOrdinaryPayTransaction2 transactions.
     */
    public IPayCallback mPayCallback;
    /**
     * Handed to the secondary result handler only when the selected card is a wallet-bound card;
     * otherwise the handler's presenter is cleared.
     */
    public WalletBindCardPaySubmitPresenter mWalletBindCardPaySubmitPresenter;
    /**
     * Takes priority over mPayCallback in the success, cancel, fail and card-failure paths.
     */
    private ICtripPayCallBack mOnPayCallback;
    private CtripPayTransaction ctripPayTransaction;
    /**
     * Once-only delivery guard. doOperation sets it before dispatching, and only initInvoked
     * clears it again.
     */
    private boolean mInvoked;
    private CtripPayBaseActivity mCtripPayBaseActivity;
    /**
     * When set, doOperation hands the operation code to this listener instead of calling
     * sendThirdCallback.
     */
    private IThirdPayStatus mIThirdPayStatus;
    private boolean mIsUserCancel;
    /**
     * Null means a result is delivered at once. Otherwise blockingWaitForActive polls it every 100
     * ms. onDestroy sets it to null, so a pending poll delivers at its next tick.
     */
    private StateMonitor stateMonitor;
    /**
     * Only used as a trace and UBT log field.
     */
    private String requestId;
    /**
     * Created by checkSecondaryPay on the first submit success or failure that has a cache bean,
     * then reused for the worker's lifetime.
     */
    private PaySecondaryResultHandler mPaySecondaryResultHandler;

    /**
     * Both flags start false, so the first result reported through onResult can be delivered.
     */
    public PayTransationWorker(CtripPayTransaction payTransaction) {
        mIsUserCancel = false;
        this.ctripPayTransaction = payTransaction;
        mInvoked = false;
    }

    /**
     * Receives the third-party result. resultCode must not be null, because the int comparisons
     * unbox it. Example: code 4 on a transaction whose requirePolling is anything but "B" becomes
     * 0 and is delivered as success. Code 3 becomes 2 with mIsUserCancel set to true. Codes 0, 1
     * and 2 pass through unchanged.
     */
    @Override
    public void onResult(@Nullable Integer resultCode, @Nullable String errorInfo) {
        if (PatchProxy.proxy(new Object[]{resultCode, errorInfo}, this, changeQuickRedirect, false, 23195,
                new Class[]{Integer.class, String.class}).isSupported) {
            return;
        }
        // A missing transaction or cache bean also counts as not polling, so UNKNOWN becomes
        // SUCCESS. When the cache bean is present, it must be a PaymentCacheBean with non-null
        // abTestInfo.
        if (resultCode == OPERATION_CODE_PAY_UNKNOWN) {
            // unknown result is only kept when polling is required
            if (ctripPayTransaction == null || ctripPayTransaction.getCacheBean() == null
                    || !Objects.equals(((PaymentCacheBean) ctripPayTransaction.getCacheBean()).abTestInfo.getRequirePolling(), "B")) {
                resultCode = OPERATION_CODE_PAY_SUCCESS;
            }
        }

        // The user-cancel detail lives only in the flag from here on. Downstream code sees a plain
        // CANCEL, and callers can read isUserCancel afterwards.
        if (resultCode == OPERATION_CODE_PAY_CANCEL_USER) {
            resultCode = OPERATION_CODE_PAY_CANCEL;
            this.mIsUserCancel = true;
        }
        // Goes through the single-argument overload, which marks the response as received and
        // supplies the Handler for polling.
        blockingWaitForActive(resultCode);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; Android throws otherwise. Delayed retries then run on that same thread.
     */
    private void blockingWaitForActive(final int operationCode) {
        if (PatchProxy.proxy(new Object[]{operationCode}, this, changeQuickRedirect, false, 23198, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The global flag is set even if mInvoked later drops the delivery.
        PayThirdUtil.setHAS_THIRD_PAY_RESP(true);
        blockingWaitForActive(operationCode, new Handler());
    }


    /**
     * Re-checks the monitor, reposting itself every 100 ms with the same handler. Example: if the
     * target resumes 250 ms after the first check, the check at about 300 ms delivers. There is no
     * retry cap. The loop ends only when the target is resumed or stateMonitor becomes null.
     */
    private void blockingWaitForActive(final int operationCode, final Handler handler) {
        if (PatchProxy.proxy(new Object[]{operationCode, handler}, this, changeQuickRedirect, false, 23199, new Class[]{Integer.TYPE, Handler.class}).isSupported) {
            return;
        }

        if (stateMonitor == null) {
            doOperation(operationCode);
        } else if (stateMonitor.isTargetResumed()) {
            doOperation(operationCode);
        } else {
            // Unreachable from the overload above, which always supplies a handler. A null handler
            // here drops the result without delivering it.
            if (handler == null) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23231, new Class[0]).isSupported) {
                        return;
                    }
                    blockingWaitForActive(operationCode, handler);
                }
            }, 100);
        }
    }

    /**
     * Final dispatch point for the polled result. Because of the guard, a second result arriving
     * before initInvoked is ignored.
     */
    private void doOperation(int operationCode) {
        if (PatchProxy.proxy(new Object[]{operationCode}, this, changeQuickRedirect, false, 23200, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        if (mInvoked) {
            return;
        }
        // Set before dispatching, so a re-entrant result triggered from inside a listener is
        // dropped as well.
        mInvoked = true;
        // With a status listener attached, no callback, page closing or logging below runs here;
        // the listener decides what happens.
        if (mIThirdPayStatus == null) {
            sendThirdCallback(operationCode);
        } else {
            mIThirdPayStatus.onThirdPayResponseReceived(operationCode);
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setIThirdPayStatus(IThirdPayStatus thirdPayStatus) {
        this.mIThirdPayStatus = thirdPayStatus;
    }

    /**
     * The only way to allow another delivery after one has happened.
     */
    public void initInvoked() {
        this.mInvoked = false;
    }

    public void setUserCancel(boolean userCancel) {
        this.mIsUserCancel = userCancel;
    }

    public boolean isUserCancel() {
        return mIsUserCancel;
    }

    /**
     * Rejects null with PayWorkerException, so only onDestroy can clear the monitor. Returns this
     * so calls can be chained.
     */
    public PayTransationWorker setStateMonitor(StateMonitor stateMonitor) throws PayWorkerException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{stateMonitor}, this, changeQuickRedirect, false, 23197, new Class[]{StateMonitor.class});
        if (proxyResult.isSupported) {
            return (PayTransationWorker) proxyResult.result;
        }
        if (stateMonitor == null) {
            throw new PayWorkerException("StateMonitor should not be null.");
        }
        this.stateMonitor = stateMonitor;
        return this;
    }

    /**
     * Public, so it can be called directly and bypass the mInvoked guard. Codes other than 0, 1
     * and 2, including unnormalized 3 and 4, do nothing.
     */
    public void sendThirdCallback(int operationCode) {
        if (PatchProxy.proxy(new Object[]{operationCode}, this, changeQuickRedirect, false, 23201, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        switch (operationCode) {
            case OPERATION_CODE_PAY_SUCCESS:
                internalPaySuccess();
                break;
            case OPERATION_CODE_PAY_CANCEL:
                internalPayCancel();
                break;
            case OPERATION_CODE_PAY_FAIL:
                internalPayFail();
                break;

        }
    }

    /**
     * Order matters: the pay page is closed and the wallet bind-card close event is broadcast
     * before any callback, even when the transaction is null. After that, only the first available
     * receiver is notified.
     */
    public void internalPaySuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23204, new Class[0]).isSupported) {
            return;
        }
        finishCtripPayBaseActivity();
        if (ctripPayTransaction == null) {
            countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
            return;
        }

        //第三方支付成功、需要跳出支付页面时候使用
        if (mOnPayCallback != null) {
            countLogTrace("o_pay_thirdPay_success_callback", "");
            // The activity is passed only when the transaction keeps the pay page open. Otherwise
            // finishCtripPayBaseActivity has just finished it, and null is passed.
            mOnPayCallback.thirdPaySuccess (ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null, getBuildResultBundle());
            return;
        }
        if(mPayCallback != null){
            // Status 1 goes into PayResultModel.getJsonObject. onCreditCardSuccess uses 1 or 0
            // depending on payStatusBitMap.
            onCallback(1);
            return;
        }

        countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
    }

    /**
     * 执行官网PayCallback的onCallback方法
     */
    private void onCallback(int payStatus) {
        // Only CtripOrdinaryPayTransaction2 transactions produce a callback. Other types, or a
        // missing submit model or result model, return without notifying anyone. The pay type is
        // merged into the result model before it is serialized together with payStatus.
        if (PatchProxy.proxy(new Object[]{payStatus}, this, changeQuickRedirect, false, 23209, new Class[]{Integer.TYPE}).isSupported){
            return;
        }
        if(ctripPayTransaction instanceof CtripOrdinaryPayTransaction2){
            OrderSubmitPaymentModel submitPaymentModel = getOrderSubmitPaymentModel();
            PayResultModel resultModel = getPayResultModel();
            if(submitPaymentModel == null || resultModel == null){
                return;
            }

            setPayType(submitPaymentModel, resultModel);
            if (mPayCallback != null) {
                PayLogUtil.payLogDevTrace("o_pay_paycallback_result", resultModel.getJsonObject(payStatus).toString());
                mPayCallback.onCallback(resultModel.getJsonObject(payStatus).toString());
            }
        }
    }

    /**
     * ORs every pay type value in the submit model into one bit mask. Example: types with values 2
     * and 8 give payType 10. A null or empty array leaves the result model's existing payType
     * unchanged.
     */
    private void setPayType(OrderSubmitPaymentModel model, PayResultModel resultModel){
        if (PatchProxy.proxy(new Object[]{model, resultModel}, this, changeQuickRedirect, false, 23211, new Class[]{OrderSubmitPaymentModel.class, PayResultModel.class}).isSupported){
            return;
        }
        if(model != null && resultModel != null){
            BasicPayTypeEnum[] payTypeEnums = PaymentUtil.buildPayETypeWithinOrderPaymentModel(model);
            if(payTypeEnums != null && payTypeEnums.length > 0){
                int payType = 0;
                for(BasicPayTypeEnum payTypeEnum : payTypeEnums){
                    payType |= payTypeEnum.getValue();
                }
                resultModel.setPayType(payType);
            }
        }
    }

    /**
     * Removes the "CardBinFragment" page, if present, before reporting. Unlike success, cancel
     * does not finish the pay activity here.
     */
    private void internalPayCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23208, new Class[0]).isSupported) {
            return;
        }
        if (mCtripPayBaseActivity != null) {
            CtripFragmentExchangeController.removeFragment(mCtripPayBaseActivity.getSupportFragmentManager(), "CardBinFragment");
        }
        countLogTrace("o_pay_thirdPay_cancel_callback", "");
        if (mOnPayCallback != null) {
            mOnPayCallback.thirdPayCancel(mCtripPayBaseActivity, getBuildResultBundle());
        } else {
            // Without mOnPayCallback, cancel and failure are reported only when an H5 rback value
            // exists; otherwise nothing is sent to mPayCallback.
            thirdPayFailOrCancel();
        }
    }


    /**
     * Same routing as cancel, without removing the card-bin fragment or closing any page.
     */
    private void internalPayFail() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23205, new Class[0]).isSupported) {
            return;
        }
        countLogTrace("o_pay_thirdPay_failed_callback", "");
        if (mOnPayCallback != null) {
            mOnPayCallback.thirdPayFail(mCtripPayBaseActivity, getBuildResultBundle());
        } else {
            thirdPayFailOrCancel();
        }
    }

    /**
     * Finishes the activity only when an activity is attached, the transaction is non-null and the
     * page is not meant to stay open. The "closedWalletBindCard" event and the order trace are
     * sent in every case. The trace reads orderInfoModel from a PaymentCacheBean, so that bean
     * needs a non-null orderInfoModel.
     */
    private void finishCtripPayBaseActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23202, new Class[0]).isSupported) {
            return;
        }
        if (mCtripPayBaseActivity != null && ctripPayTransaction != null && !ctripPayTransaction.isNotFinishPayPage()) {
            finishCurrentActivity(false);
        }

        CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null);
        PayLogUtil.logDevOrderTrace("o_pay_bindCard_walletClose", ctripPayTransaction != null && ctripPayTransaction.getCacheBean() instanceof PaymentCacheBean ? ((PaymentCacheBean) ctripPayTransaction.getCacheBean()).orderInfoModel.payOrderCommModel : null);
    }

    /**
     * Narrower than finishCtripPayBaseActivity: only ordinary-pay transactions that do not keep
     * the page open are closed. The wallet page is closed only on request.
     */
    private void finishOrdinaryPayActivity(boolean isFinishWalletPage) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFinishWalletPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23207, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (ctripPayTransaction instanceof CtripOrdinaryPayTransaction2 && !ctripPayTransaction.isNotFinishPayPage()) {
            finishCurrentActivity(isFinishWalletPage);
        }
    }

    /**
     * Pay cache data is cleared even when no activity is attached. The wallet-close event is sent
     * only for isFinishWalletPage and only when an activity exists.
     */
    private void finishCurrentActivity(boolean isFinishWalletPage) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFinishWalletPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23203, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mCtripPayBaseActivity != null) {
            if (isFinishWalletPage) {
                countLogTrace("o_pay_ordinary_finish_wallet_page", "");
                CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null);
            }
            countLogTrace("o_pay_ordinary_finish_current_activity", mCtripPayBaseActivity.getClass().getSimpleName());
            mCtripPayBaseActivity.finishCurrentActivity();
        }
        PayBussinessCommonUtil.INSTANCE.clearPayCacheData();
    }

    public void setOnPayCallback(ICtripPayCallBack onPayCallback) {
        this.mOnPayCallback = onPayCallback;
    }

    public void setActivity(CtripPayBaseActivity activity) {
        mCtripPayBaseActivity = activity;
    }

    /**
     * Returns true only when mPayCallback exists and notifyOptType is 1. Example: notifyOptType 2
     * gives false even though the callback fired. The error code and message are written into the
     * result model first, so onCallback serializes them with payStatus. A null transaction returns
     * false before any page is closed.
     */
    public boolean onCreditPayFailed(int statusCode, String errorMsg, int payStatus, int notifyOptType, boolean isFinishWalletPage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{statusCode, errorMsg, payStatus, notifyOptType, new Byte(isFinishWalletPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23216, new Class[]{int.class, String.class, int.class, int.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (ctripPayTransaction == null) {
            return false;
        }
        finishOrdinaryPayActivity(isFinishWalletPage);
        if (mPayCallback != null) {
            PayResultModel payResultModel = getPayResultModel();
            if (payResultModel != null) {
                payResultModel.setErrorCode(statusCode);
                payResultModel.setErrorMessage(errorMsg);
            }

            countLogTrace("o_pay_creditCrad_failed_callback", "");
            onCallback(payStatus);
            return notifyOptType == 1;
        } else {
            return false;
        }

    }

    /**
     * Acts only when the H5 ordinary-pay rback value is non-empty. It then closes the ordinary-pay
     * page, keeping the wallet page, and reports status -4 through onCallback.
     */
    private void thirdPayFailOrCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23206, new Class[0]).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(H5OrdinaryPayUrl.INSTANCE.getRback())) {
            finishOrdinaryPayActivity(false);
            onCallback(-4);
        }
    }

    /**
     * With mOnPayCallback set, that callback gets a bundle built from the given submit model and
     * decides the return value. Otherwise onCreditPayFailed runs with payStatus -1.
     * showAlertHandler treats a false return as unhandled and shows a toast.
     */
    public boolean onCreditCardFailed(int errorCode, String errorMsg, OrderSubmitPaymentModel orderSubmitPaymentModel, int notifyOptType, boolean isFinishWalletPage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorCode, errorMsg, orderSubmitPaymentModel, notifyOptType, new Byte(isFinishWalletPage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23215, new Class[]{int.class, String.class, OrderSubmitPaymentModel.class, int.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (ctripPayTransaction == null) {
            return false;
        }
        if (mOnPayCallback != null) {
            countLogTrace("o_pay_creditCrad_failed_callback", "");

            return mOnPayCallback.ctripPayFailed(mCtripPayBaseActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(orderSubmitPaymentModel), errorCode, errorMsg);
        } else {
            return onCreditPayFailed(errorCode, errorMsg, -1, notifyOptType, isFinishWalletPage);
        }
    }

    /**
     * The page is closed first, as in internalPaySuccess. For mPayCallback, payStatusBitMap 2
     * reports status 1, and anything else, including a null model or payResult, reports 0. The
     * final trace is also written when the transaction exists but neither callback is set.
     */
    public void onCreditCardSuccess(PayOrderSubmitModel payOrderSubmitModel) {
        if (PatchProxy.proxy(new Object[]{payOrderSubmitModel}, this, changeQuickRedirect, false, 23214, new Class[]{PayOrderSubmitModel.class}).isSupported) {
            return;
        }
        finishCtripPayBaseActivity();
        if (mOnPayCallback != null && ctripPayTransaction != null) {
            countLogTrace("o_pay_creditCrad_success_callback", "");

            mOnPayCallback.ctripPaySuccess(ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null, PayOrdinaryTransactionUtilKt.buildResultBundle(payOrderSubmitModel));
        } else if(mPayCallback != null){
            if(payOrderSubmitModel != null && payOrderSubmitModel.payResult != null && payOrderSubmitModel.payResult.payStatusBitMap == 2){
                onCallback(1);
            }else {
                onCallback(0);
            }
        }else {
            countLogTrace("o_pay_ctripPayTransaction_isnull", "ctripPayTransaction is null");
        }
    }

    /**
     * Null when there is no transaction or no submit model. Callbacks then receive a null bundle.
     */
    private Bundle getBuildResultBundle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23213, new Class[0]);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            return PayOrdinaryTransactionUtilKt.buildResultBundle(ctripPayTransaction.getOrderSubmitModel());
        } else {
            return null;
        }
    }

    /**
     * Same null rules as getBuildResultBundle, but returns the raw submit model.
     */
    private OrderSubmitPaymentModel getOrderSubmitPaymentModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23212, new Class[0]);
        if (proxyResult.isSupported) {
            return (OrderSubmitPaymentModel) proxyResult.result;
        }
        return ctripPayTransaction != null ? ctripPayTransaction.getOrderSubmitModel() : null;
    }

    /**
     * 支付结果通知
     */
    public PayResultModel getPayResultModel() {
        // The cache bean is cast to PaymentCacheBean. Null when the transaction or its cache bean
        // is missing, and callers skip writing error data in that case.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23210, new Class[0]);
        if (proxyResult.isSupported) {
            return (PayResultModel) proxyResult.result;
        }
        return ctripPayTransaction != null && ctripPayTransaction.getCacheBean() != null?((PaymentCacheBean)ctripPayTransaction.getCacheBean()).payResultModel:null;
    }

    public ICtripPayCallBack getOnPayCallback() {
        return mOnPayCallback;
    }

    /**
     * The status listener and monitor are cleared, but mPaySecondaryResultHandler keeps its
     * reference after its own onDestroy. A poll still pending in blockingWaitForActive then
     * delivers at its next tick through sendThirdCallback, because no listener is left.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23226, new Class[0]).isSupported) {
            return;
        }
        mIThirdPayStatus = null;
        stateMonitor = null;
        if (mPaySecondaryResultHandler != null) {
            mPaySecondaryResultHandler.onDestroy();
        }
        PayThirdAPI.INSTANCE.destroy();
    }

    /**
     * Handles error codes 201, 202 and 203 using the server's jsonExtend text. 201 shows the
     * extend content and title; confirming refreshes with the new pay token. 202 shows errorInfo;
     * confirming reports a card failure that also closes the wallet page. 203 shows one- or
     * two-button dialogs whose actions come from the server. With a null parsed extend, 201 and
     * 203 show nothing.
     */
    public void processPriceChangeRC(int errorCode, String errorInfo, OrderSubmitPaymentModel submitModel, int notifyOptType,
                                     String jsonExtend, String failureAlertButton, FragmentActivity activity,
                                     PaymentCacheBean cacheBean, PayHttpCallback<SubmitPaymentResponse> callback, CtripDialogHandleEvent cancelCallback) {
        if (PatchProxy.proxy(new Object[]{errorCode, errorInfo, submitModel, notifyOptType, jsonExtend, failureAlertButton, activity, cacheBean, callback, cancelCallback}, this, changeQuickRedirect, false, 23222, new Class[]{int.class, String.class, OrderSubmitPaymentModel.class, int.class, String.class, String.class, FragmentActivity.class, PaymentCacheBean.class, PayHttpCallback.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_process_payCheck_response", "errorCode:" + errorCode);
        // fastjson parses the server text into SubmitResponseJsonExtend. Fields missing from the
        // JSON stay null in the result.
        SubmitResponseJsonExtend submitResponseJsonExtend = JSON.parseObject(jsonExtend, SubmitResponseJsonExtend.class);
        if (errorCode == 201) {
            if (submitResponseJsonExtend != null) {
                showErrorAlertDialog(activity, submitResponseJsonExtend.content, PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23234, new Class[0]).isSupported) {
                            return;
                        }
                        // 点击确定进行刷新报价
                        clickDialogButtonAction(errorCode, "confirm", cacheBean, activity, callback, submitResponseJsonExtend.getNewPayToken(), cancelCallback);
                    }
                }, submitResponseJsonExtend.title, true);
            }
        } else if (errorCode == 202) {
            showErrorAlertDialog(activity, errorInfo, failureAlertButton, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23235, new Class[0]).isSupported) {
                        return;
                    }
                    onCreditCardFailed(errorCode, errorInfo, submitModel, notifyOptType, true);
                }
            }, "", true);
        } else if (errorCode == 203) {
            if (submitResponseJsonExtend != null && submitResponseJsonExtend.buttonInfo != null) {
                // The server list is ordered left then right. showCustomDialog receives the right
                // button's text and callback first, so each callback runs the action of the button
                // whose text it shows.
                if (submitResponseJsonExtend.buttonInfo.size() == 2) {

                    SubmitResponseJsonExtend.ButtonInfo leftButtonInfo = submitResponseJsonExtend.buttonInfo.get(0);
                    SubmitResponseJsonExtend.ButtonInfo rightButtonInfo = submitResponseJsonExtend.buttonInfo.get(1);
                    AlertUtils.showCustomDialog(activity, submitResponseJsonExtend.content, rightButtonInfo.buttonContent, leftButtonInfo.buttonContent, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23236, new Class[0]).isSupported) {
                                return;
                            }
                            clickDialogButtonAction(errorCode, rightButtonInfo.buttonAction, cacheBean, activity, callback, "", cancelCallback);
                        }
                    }, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23237, new Class[0]).isSupported) {
                                return;
                            }
                            clickDialogButtonAction(errorCode, leftButtonInfo.buttonAction, cacheBean, activity, callback, "", cancelCallback);
                        }
                    }, submitResponseJsonExtend.title);
                } else {
                    // Covers one button, three or more, or an empty list. The first button
                    // supplies both text and action. An empty list falls back to pay_yes_i_know
                    // and the action "confirm". isTextListActive is false here, so the server's
                    // button text is not replaced by the text-list entry.
                    String content = submitResponseJsonExtend.content;
                    String buttonContent = !CommonUtil.isListEmpty(submitResponseJsonExtend.buttonInfo) ? submitResponseJsonExtend.buttonInfo.get(0).buttonContent : PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know);
                    showErrorAlertDialog(activity, content, buttonContent, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23238, new Class[0]).isSupported) {
                                return;
                            }
                            // 点击按钮 Alert
                            String buttonAction = !CommonUtil.isListEmpty(submitResponseJsonExtend.buttonInfo) ? submitResponseJsonExtend.buttonInfo.get(0).buttonAction : "confirm";
                            clickDialogButtonAction(errorCode, buttonAction, cacheBean, activity, callback, "", cancelCallback);
                        }
                    }, submitResponseJsonExtend.title, false);
                }
            }
        }
    }

    /**
     * Button text priority: when isTextListActive is set and a cache bean exists, the text-list
     * entry replaces the passed text. An empty result then falls back to pay_yes_i_know. Example:
     * "OK" passed with text list active and an empty entry shows pay_yes_i_know, not "OK". A
     * non-empty title selects the titled dialog.
     */
    private void showErrorAlertDialog(FragmentActivity activity, String errorInfo,
                                      String failureAlertButton, CtripDialogHandleEvent confirmCallback, String title, boolean isTextListActive) {
        if (PatchProxy.proxy(new Object[]{activity, errorInfo, failureAlertButton, confirmCallback, title, new Byte(isTextListActive ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 23224, new Class[]{FragmentActivity.class, String.class, String.class, CtripDialogHandleEvent.class, String.class, boolean.class}).isSupported) {
            return;
        }
        PaymentCacheBean ctripPayCacheBean = ctripPayTransaction == null ? null : (PaymentCacheBean) ctripPayTransaction.getCacheBean();
        if (ctripPayCacheBean != null && isTextListActive) {
            failureAlertButton = ctripPayCacheBean.getStringFromTextList("31000101-Notify-Dialogue-Button-Text");
        }
        if(TextUtils.isEmpty(failureAlertButton)){
            failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know);
        }
        if (!TextUtils.isEmpty(title)) {
            AlertUtils.showSingleButtonWithTitle(activity, title, errorInfo, failureAlertButton, confirmCallback);
        } else {
            AlertUtils.showSingleButtonExcute(activity, errorInfo, failureAlertButton, confirmCallback);
        }
    }

    // 点击按钮动作处理
    private void clickDialogButtonAction(int errorCode, String buttonAction, PaymentCacheBean paymentCacheBean,
                                         FragmentActivity activity, PayHttpCallback<SubmitPaymentResponse> callback,
                                         String newPayToken, CtripDialogHandleEvent cancelCallback) {
        // buttonAction must not be null, since a String switch dereferences it. Unrecognized
        // actions do nothing, and cancelCallback is not run for them.
        if (PatchProxy.proxy(new Object[]{errorCode, buttonAction, paymentCacheBean, activity, callback, newPayToken, cancelCallback}, this, changeQuickRedirect, false, 23223, new Class[]{int.class, String.class, PaymentCacheBean.class, FragmentActivity.class, PayHttpCallback.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        switch (buttonAction) {
            // Resubmits only for 203. The submit model is rebuilt from the cache bean and
            // payResultMark is reset before sending, so the new request starts from fresh result
            // state and reports to the same callback.
            case "continuePay":
                if (errorCode == 203) {
                    paymentCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(paymentCacheBean);
                    paymentCacheBean.payResultMark = new PayResultMarkModel();
                    PaySubmitHttp.INSTANCE.sendSubmit(paymentCacheBean, paymentCacheBean.orderSubmitPaymentModel, callback, activity, false, true);
                }
                break;
            case "confirm":
            case "cancel":
                // Only 201 reopens ordinary pay, and only with a non-empty new token.
                // cancelCallback still runs for every code, and showAlertHandler passes null for
                // it.
                if (errorCode == 201) {
                    if (!TextUtils.isEmpty(newPayToken)) {
                        PayFrontUtil.INSTANCE.go2OrdinaryPayWithPayToken(activity, paymentCacheBean, newPayToken);
                    }
                }
                if (cancelCallback != null) {
                    cancelCallback.callBack();
                }
                break;

        }
    }

    /**
     * Logs, shows a toast unless toastResId is 0, then uses the same wait-and-deliver path as
     * onResult. Unlike onResult, codes 3 and 4 are not normalized, so sendThirdCallback ignores
     * them.
     */
    private void handlerRetCode(String key, int toastResId, String value, int operationCode) {
        if (PatchProxy.proxy(new Object[]{key, toastResId, value, operationCode}, this, changeQuickRedirect, false, 23217, new Class[]{String.class, int.class, String.class, int.class}).isSupported) {
            return;
        }
        countLogTrace(key, value);
        if (toastResId != 0) {
            CommonUtil.showToast(CtripPayInit.INSTANCE.getApplication().getApplicationContext().getString(toastResId));
        }
        blockingWaitForActive(operationCode);
    }

    /**
     * sdk log add trace
     */
    private void countLogTrace(String key, String value) {
        // An empty key logs nothing. A non-empty value is added under "errorCode" on top of the
        // request and order fields from getLogTraceMap.
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23218, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, String> traceMap = getLogTraceMap();
        if (!TextUtils.isEmpty(value)) {
            traceMap.put("errorCode", value);
        }
        PayLogUtil.logDevTrace(key, traceMap);
    }


    /**
     * A fresh map on each call, so callers may add keys freely. requestId may be null. orderId and
     * businessType are added only when a submit model exists.
     */
    public HashMap<String, String> getLogTraceMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23196, new Class[0]);
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        HashMap<String, String> traceMap = new HashMap<>();
        traceMap.put("requestId", requestId);
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            traceMap.put("orderId", ctripPayTransaction.getOrderSubmitModel().orderID + "");
            traceMap.put("businessType", ctripPayTransaction.getOrderSubmitModel().businessTypeEnum + "");
        }
        return traceMap;
    }

    /**
     * Creates the secondary handler if needed, then lets it decide. Returns false when no cache
     * bean exists, because no handler can then be created.
     */
    public boolean processSubmitSucceed(CtripDialogHandleEvent event, IPayInterceptor.Data data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event, data}, this, changeQuickRedirect, false, 23225, new Class[]{CtripDialogHandleEvent.class, IPayInterceptor.Data.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        checkSecondaryPay(data);
        return mPaySecondaryResultHandler != null ? mPaySecondaryResultHandler.onSuccess(event) : false;
    }

    /**
     * data must not be null, since its cache bean is read before any check. Order: codes 4 and 8
     * are logged as repeat orders, then the secondary handler is created and configured and gets
     * the first chance. If its onFailure returns true, nothing else runs; otherwise the code-based
     * alert handling follows.
     */
    public void processSubmitFail(IPayInterceptor.Data data,
                                  FragmentActivity activity, IProcessPayFail process,
                                  int errorCode, String errorInfo, OrderSubmitPaymentModel orderSubmitPaymentModel, int notifyOptType,
                                  OrdianryPayToCardHalfPresenter ordianryPayToCardHalfPresenter, int payMode, PayHttpCallback<SubmitPaymentResponse> callback) {
        if (PatchProxy.proxy(new Object[]{data, activity, process, errorCode, errorInfo, orderSubmitPaymentModel, notifyOptType, ordianryPayToCardHalfPresenter, new Integer(payMode), callback}, this, changeQuickRedirect, false, 23219, new Class[]{IPayInterceptor.Data.class, FragmentActivity.class, IProcessPayFail.class, Integer.TYPE, String.class, OrderSubmitPaymentModel.class, Integer.TYPE, OrdianryPayToCardHalfPresenter.class, Integer.TYPE, PayHttpCallback.class}).isSupported) {
            return;
        }
        if (errorCode == 4 || errorCode == 8) {
            if (data.getPaymentCacheBean() != null) {
                PayUbtLogUtil.INSTANCE.payLogAction("c_pay_error_repeat", "" + data.getPaymentCacheBean().orderInfoModel.payOrderCommModel.getOrderId(), requestId, data.getPaymentCacheBean().orderInfoModel.payOrderCommModel.getMerchantId());
            } else {
                PayUbtLogUtil.INSTANCE.payLogAction("c_pay_error_repeat");
            }
        }
        checkSecondaryPay(data);
        if(mPaySecondaryResultHandler != null){
            // The presenter is cleared explicitly in the other case, so a wallet presenter from an
            // earlier failure is not applied to a non-wallet card.
            if (mWalletBindCardPaySubmitPresenter != null && data.getPaymentCacheBean() != null && data.getPaymentCacheBean().selectPayInfo.selectCardModel != null && data.getPaymentCacheBean().selectPayInfo.selectCardModel.walletBindCardModel != null && data.getPaymentCacheBean().selectPayInfo.selectCardModel.walletBindCardModel.isWalletBindCard()) {
                mPaySecondaryResultHandler.setWalletBindCardPaySubmitPresenter(mWalletBindCardPaySubmitPresenter);
            } else {
                mPaySecondaryResultHandler.setWalletBindCardPaySubmitPresenter(null);
            }
            mPaySecondaryResultHandler.setOrdianryPayCardHalfPresenter(ordianryPayToCardHalfPresenter);
            // The digital-currency mode is set only for error 55 with a digital-currency pay type,
            // and nothing in this class sets it back to false.
            if(errorCode == 55 && data.getPaymentCacheBean() != null && OrdinaryPayThirdUtils.isDigitalCurrency(data.getPaymentCacheBean().selectPayInfo.selectPayType)){
                mPaySecondaryResultHandler.setDigitalCurrency(true);
            }
            if (mPaySecondaryResultHandler.onFailure(new Result<>(errorCode, errorInfo), process)) {
                return;
            }
        }
        //其他异常
        showAlertHandler(activity, errorCode, errorInfo, orderSubmitPaymentModel, process, notifyOptType, payMode, callback);
    }

    /**
     * Variant without the secondary handler. The fragment must implement IProcessPayFail, because
     * of the cast, and must be attached so that getActivity is non-null. submitModel must be
     * non-null for codes 4 and 8.
     */
    public void processSubmitFail(int errorCode, String errorInfo, Fragment fragment, long orderId, OrderSubmitPaymentModel submitModel, int notifyOptType, int payMode, PayHttpCallback<SubmitPaymentResponse> callback) {
        if (PatchProxy.proxy(new Object[]{errorCode, errorInfo, fragment, new Long(orderId), submitModel, notifyOptType, new Integer(payMode), callback}, this, changeQuickRedirect, false, 23220, new Class[]{Integer.TYPE, String.class, Fragment.class, Long.TYPE, OrderSubmitPaymentModel.class, Integer.TYPE, Integer.TYPE, PayHttpCallback.class}).isSupported) {
            return;
        }
        if (errorCode == 4 || errorCode == 8) {
            PayUbtLogUtil.INSTANCE.payLogAction("c_pay_error_repeat", "" + orderId, requestId, "" + submitModel.businessTypeEnum);
        }
        //其他异常
        showAlertHandler(fragment.getActivity(),errorCode,errorInfo,submitModel, (IProcessPayFail) fragment,notifyOptType, payMode, callback);
    }


    /**
     * payMode 1 takes the card route by notifyOptType. 1 reports the failure at once. 2 with a
     * message shows a dialog first. Any other value lets onCreditCardFailed's result decide
     * whether a toast follows. Other pay modes go through the error-code switch. Example: payMode
     * 0 and code 17 show a dialog with the payV2_submit_fail_determine button, and tapping it
     * starts the fail process with 17.
     */
    public void showAlertHandler(FragmentActivity activity, int errorCode, String errorInfo, OrderSubmitPaymentModel orderSubmitPaymentModel, IProcessPayFail process, int notifyOptType, int payMode, PayHttpCallback<SubmitPaymentResponse> callback) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(errorCode), errorInfo, orderSubmitPaymentModel, process, new Integer(notifyOptType), new Integer(payMode), callback}, this, changeQuickRedirect, false, 23221, new Class[]{FragmentActivity.class, int.class, String.class, OrderSubmitPaymentModel.class, IProcessPayFail.class, int.class, int.class, PayHttpCallback.class}).isSupported) {
            return;
        }
        boolean hasProcess = true;
        String tag = null;
        boolean isShowDialog = false;
        String failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.confirm);
        if (payMode == 1) {
            if (notifyOptType == 1) {
                onCreditCardFailed(errorCode, errorInfo, orderSubmitPaymentModel, notifyOptType, true);
                return;
            } else if (notifyOptType == 2 && !TextUtils.isEmpty(errorInfo)) {
                showErrorAlertDialog(activity, errorInfo, failureAlertButton, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23232, new Class[0]).isSupported) {
                            return;
                        }
                        onCreditCardFailed(errorCode, errorInfo, orderSubmitPaymentModel, notifyOptType, true);
                    }
                }, "", true);
                return;
            } else {
                hasProcess = onCreditCardFailed(errorCode, errorInfo, orderSubmitPaymentModel, notifyOptType, true);
            }
        } else {
            // jsonExtend is read from the cache bean, not from the request. An empty value skips
            // the price-change flow even for codes 201 to 203.
            PaymentCacheBean mPaymentCacheBean = ctripPayTransaction == null ? null : (PaymentCacheBean) ctripPayTransaction.getCacheBean();
            String jsonExtend = mPaymentCacheBean != null ? mPaymentCacheBean.jsonExtend : "";
            switch (errorCode) {
                case 4:
                    //重复订单刷新页面
                    tag = ERROR_TAG_REFRESH_REPEATORDER;
                    isShowDialog = true;
                    break;
                case 5:
                    tag = ERROR_TAG_REFRESH_GIFT_CARD;
                    isShowDialog = true;
                    break;
                case 8:
                    isShowDialog = true;
                    tag = TAG_REPEAT_PAY_SUCCESS_CONFIRM;
                    break;
                case 17:
                    failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.payV2_submit_fail_determine);
                    tag = TAG_SUPPLEMENT_RISK_CONTROL_FAILED;
                    isShowDialog = true;
                    break;
                case 19:
                    failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know);
                    tag = TAG_TRIP_POINT_AMOUNT_NOT_ENOUGH;
                    isShowDialog = true;
                    break;
                case 18:
                    failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.payV2_submit_fail_determine);
                    tag = TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH;
                    isShowDialog = true;
                    break;
                case 14:
                    failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.payV2_submit_fail_determine);
                    tag = TAG_SAVINGS_CARD_DEBIT_FAILED;
                    isShowDialog = true;
                    break;
                // Only logs, then continues like an unlisted code to the price-change and process
                // steps. orderSubmitPaymentModel must be non-null here.
                case 11:
                    PayUbtLogUtil.INSTANCE.payLogAction("c_pay_bank_maintenance", "" + orderSubmitPaymentModel.orderID, requestId, "" + orderSubmitPaymentModel.businessTypeEnum);
                    break;
                case 26:
                    failureAlertButton = PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know);
                    tag = TAG_TAG_WECHAT_HELP_PAY_SUCCESS;
                    isShowDialog = true;
                    break;
                // These codes go straight to the fail process. No dialog or toast is shown, and
                // the process's return value is ignored.
                case 6:
                case 31:
                case 32:
                case 33:
                case 34:
                case 36:
                    process.startPayFailProcssWithErrorCode(errorCode, errorInfo);
                    return;

            }
            // Each case that sets isShowDialog also sets a tag. The fail process starts only after
            // the user taps the button, and the method returns without a toast.
            if (isShowDialog && tag != null) {
                AlertUtils.showErrorInfo(activity, errorInfo, failureAlertButton, tag, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23233, new Class[0]).isSupported) {
                            return;
                        }
                        process.startPayFailProcssWithErrorCode(errorCode, errorInfo);
                    }
                });
                return;
            }

            //价格变更
            if ((errorCode == 201 || errorCode == 202 || errorCode == 203) && !TextUtils.isEmpty(jsonExtend)) {
                processPriceChangeRC(errorCode, errorInfo, orderSubmitPaymentModel, notifyOptType, jsonExtend, failureAlertButton, activity, mPaymentCacheBean, callback, null);
                return;
            }
            hasProcess = process.startPayFailProcssWithErrorCode(errorCode, errorInfo);
        }
        // hasProcess stays true on every path that returned early. A toast appears only when the
        // process or onCreditCardFailed reports the error as unhandled.
        if (!hasProcess) {
            CommonUtil.showToast(errorInfo);
        }
    }

    /**
     * Created once per worker, from the first data's activity and the transaction's cache bean.
     * Later calls with different data do not replace it. With no cache bean, no handler is made.
     */
    private void checkSecondaryPay(IPayInterceptor.Data data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 23227, new Class[]{IPayInterceptor.Data.class}).isSupported) {
            return;
        }
        PaymentCacheBean cacheBean = ctripPayTransaction == null ? null : (PaymentCacheBean) ctripPayTransaction.getCacheBean();
        if (cacheBean == null) {
            return;
        }
        if(mPaySecondaryResultHandler == null){
            mPaySecondaryResultHandler = new PaySecondaryResultHandler(data.getFragmentActivity(),cacheBean, data);
        }

    }

    /**
     * Forwards the resume event only when the secondary handler was already created by an earlier
     * submit result.
     */
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23228, new Class[0]).isSupported) {
            return;
        }
        if (mPaySecondaryResultHandler != null) {
            mPaySecondaryResultHandler.onResume();
        }
    }

}
