/*
 * Drives installment (stage) payment for the TakeSpend pay type inside a PayTypeFragment, which
 * onAttach wires to a stage-click listener and a resume delegate. A stage click resolves the
 * chosen stage, then branches to SMS risk verification, an account sync prompt, an account-info
 * refresh, password verification or a password-not-set alert. The verifying paths end by storing a
 * stage view model and any codes in the shared PaymentCacheBean and calling
 * OnTakeSpendStageSubmitListener.onSendVerifyPayInfo. queryInstallment separately fetches stage
 * options and pushes them to the InstallmentPresenter. The PayVerifyPresenter is created lazily
 * and reused, so initPayVerifyPresenter runs before it is shown.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import com.lantalio.spider.pay.util.OrderContextUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.PayActivityLifecycleCallbacks;
import ctrip.android.pay.business.common.CommonPresenter;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.RiskPayTypeHelper;
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.risk.verify.sms.SmsRiskVerifyCallback;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.utils.AccountUpdateUtil;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.PayVerifyPresenter;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.TakeSpendAccountSyncPrompt;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * TakeSpend 分期支付 Presenter
 */
public class TakeSpendStagePresenter extends CommonPresenter<PayTypeFragment> {

    /**
     * Shared cache bean that this presenter writes into (takeSpendPassword, takeSpendInfo codes,
     * takeSpendStageModel, isInstallmentChanging) before the submit or installment listener reads
     * it.
     */
    private PaymentCacheBean payModel;
    /**
     * Stays null until initPayVerifyPresenter runs with an attached view; after that the same
     * instance is reset and reused rather than recreated.
     */
    private PayVerifyPresenter payVerifyPresenter = null;
    private OnTakeSpendStageSubmitListener submitListener;
    private InstallmentPresenter installmentListener;
    /**
     * Set on every stage click from the clicked key, and null when the key matches no stage, which
     * makes isStageSelected stop the flow; prepareStageViewModel copies it into the submitted
     * model.
     */
    private StageInformationModel selectedStageInfo;

    public TakeSpendStagePresenter(PaymentCacheBean payModel, OnTakeSpendStageSubmitListener submitListener, InstallmentPresenter listener) {
        this.payModel = payModel;
        this.submitListener = submitListener;
        this.installmentListener = listener;
    }

    @Override
    public void onAttach() {
        // With no attached view nothing is wired, so stage clicks and resume events never reach
        // this presenter.
        if (getView() != null) {
            getView().setFragmentDelegate(stageDelegate);
            getView().setOnOperateListener(operateListener);
        }
    }

    /**
     * Result handler for updateAccountInfo: a zero result continues to proceedToPay, and any other
     * result is routed to onFailed(null), so it gets the same retry dialog as a network error.
     */
    private PaySOTPCallback accountCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(CtripBusinessBean response) {
            handleAccountResponse((GetAccountInfoResponse) response);
        }

        public void handleAccountResponse(GetAccountInfoResponse response) {
            if (response.result != 0) {
                onFailed(null);
            } else {
                proceedToPay();
            }
        }

        @Override
        public void onFailed(SOTPClient.SOTPError error) {
            if (getView() == null) {
                return;
            }
            // The retry button calls updateAccountInfo again with this same callback, so retries
            // can repeat until the user presses cancel, which does nothing.
            AlertUtils.showExcute(getView(), "", getResourceString(R.string.pay_commom_error_service_fail),
                    getResourceString(R.string.pay_retry),
                    getResourceString(R.string.cancel), "DIALOG_TAG_UPDATE_ACCOUNT_FAILED", false, false, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    updateAccountInfo();
                }
            }, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                }
            });
        }
    };

    private void updateAccountInfo() {
        // The request's outcome arrives in accountCallback, which is the only place that continues
        // the flow after this call.
        AccountUpdateUtil.requestAccountInfo((CtripBaseActivity) getActivityOrNull(), accountCallback, PayInfoUtil.getPayInfo(payModel), payModel.ctripPaymentDeviceInfosModel, payModel.accountInfo.getPayAccountInfoModel(), payModel.orderInfoModel.payOrderCommModel);
    }

    // 密码输入完成回调
    private IPayContentCallback verifyContentCallback = new IPayContentCallback() {
        // Three outcomes: an empty entry submits with no password (stored as ""); with TAKE_SPEND
        // selected and the risk flag enabled, the raw password is submitted without local
        // checking; otherwise verifyPassword checks it first and submission happens only in its
        // success callback, after the verify view is dismissed.
        @Override
        public void onCallback(final String password) {
            if (TextUtils.isEmpty(password)) {
                submitVerifyCode(null); // 走提交流程
                return;
            }
            initPayVerifyPresenter();
            // 1130风控：直接提交密码
            if (PaymentType.containPayType(payModel.payTypeModel.selectPayType, PaymentType.TAKE_SPEND) && StageUtil.isRiskVerifyEnabled(payModel.riskControlModel.getLoanPay1130Risk())) {
                submitVerifyCode(password);
                return;
            }
            payVerifyPresenter.verifyPassword(password, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    payVerifyPresenter.dismissVerifyView();
                    submitVerifyCode(password);
                }
            });
        }
    };

    private PayTypeFragmentUtil.TakeSpendStageDelegate stageDelegate = new PayTypeFragmentUtil.TakeSpendStageDelegate() {
        @Override
        public void onResume() {
            // Only an existing verify presenter is touched: on its own resume it re-shows the
            // verify view while password or SMS support exists, and its device info is refreshed
            // for the current order.
            if (payVerifyPresenter != null) {
                payVerifyPresenter.setOnResumeCallback(new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (hasPasswordOrSmsSupport()) {
                            payVerifyPresenter.showVerifyView();
                        }
                    }
                });
                payVerifyPresenter.refreshDeviceInfo(payModel.ctripPaymentDeviceInfosModel, true, payModel.orderInfoModel.payOrderCommModel);
            }
        }
    };

    private void proceedToPay() {
        // With password or SMS support, a partial remaining amount goes to the confirm step and
        // anything else to password entry. Example: main order 500 with 200 still to pay gives 0 <
        // 200 < 500, so the stage model is prepared and onSendVerifyPayInfo fires; with 500 or 0
        // still to pay the verify view is shown instead.
        if (hasPasswordOrSmsSupport()) {
            boolean needSendVerifyPayInfo = payModel.payAmountInfo.getStillNeedToPay().priceValue < payModel.orderInfoModel.mainOrderAmount.priceValue
                    && payModel.payAmountInfo.getStillNeedToPay().priceValue > 0;
            if (needSendVerifyPayInfo) { // 去确认页
                prepareStageViewModel();
                if (submitListener != null) {
                    submitListener.onSendVerifyPayInfo();
                }
            } else { // 密码验证
                initPayVerifyPresenter();
                if (payVerifyPresenter != null) {
                    payVerifyPresenter.showVerifyView();
                }
            }
        } else {
            // Without that support, the user's phone becomes the pay phone; SMS verification is
            // offered only when that phone is non-empty and no wallet money (excluding service
            // fee) is in use, otherwise the user is asked to set a password.
            payModel.takeSpendInfo.payPhone = payModel.userPhone;
            if (!StringUtil.emptyOrNull(payModel.takeSpendInfo.payPhone) && payModel.payAmountInfo.getWalletMoneyOfUsedWithoutServiceFee() == 0) {
                showSmsVerifyFragment();
            } else {
                showPasswordNotSetAlert();
            }
        }
    }

    private void showSmsVerifyFragment() {
        // Needs an activity to reach its fragment manager; with a detached view this does nothing.
        if (getActivityOrNull() == null) {
            return;
        }
        RichVerifyHalfFragment fragment = RichVerifyHalfFragment.newInstance(
                new TakeSpendRiskVerifyModel(payModel, OrderContextUtil.getVerifyInfo(payModel), RiskPayTypeHelper.getRiskPayType(BasicPayTypeEnum.OtherFncExPayway)),
                2);
        // Only a RiskSubtypeInfo result is submitted, with an empty password and the risk codes;
        // any other result is ignored, and true is returned in every case.
        fragment.setVerifyCallback(new SmsRiskVerifyCallback() {
            @Override
            public boolean onVerifyResult(Object riskSubtypeInfo) {
                if (riskSubtypeInfo instanceof RiskSubtypeInfo) {
                    submitVerifyCodeWithRisk("", (RiskSubtypeInfo) riskSubtypeInfo);
                }
                return true;
            }
        });
        DialogFragmentUtils.showDialogFragment(getActivityOrNull().getSupportFragmentManager(), fragment, null);
    }

    private void initPayVerifyPresenter() {
        // First call creates the presenter bound to verifyContentCallback; later calls call
        // resetData on it, so each verification starts from fresh state. With no view and no
        // presenter it stays null.
        if (payVerifyPresenter == null && getView() != null) {
            payVerifyPresenter = new PayVerifyPresenter(getView().getActivity(), payModel.accountInfo,
                    verifyContentCallback, PayInfoUtil.getPayInfo(payModel), 1);
        } else if (payVerifyPresenter != null) {
            payVerifyPresenter.resetData(); // 初始化PayVerifyPresenter里的数据信息
        }
    }

    private void startStagePay() {
        // When the loan-pay risk flag is enabled, the account and password checks are skipped and
        // an empty code is submitted at once.
        if (StageUtil.isRiskVerifyEnabled(payModel.riskControlModel.getLoanPay1130Risk())) {
            submitVerifyCode("");
            return;
        }

        // Account info that has already loaded goes straight to proceedToPay; otherwise it is
        // fetched first and accountCallback continues from there.
        if (payModel.accountInfo.getPayAccountInfoModel().isHasRequestSucceed()) {
            proceedToPay();
        } else {
            updateAccountInfo();
        }
    }

    private boolean isStageSelected() {
        // The toast tells the user to pick a stage; callers return when this is false.
        boolean result = selectedStageInfo != null;
        if (!result) {
            ToastUtil.show(getResourceString(R.string.pay_select_take_spend_stage_first));
        }
        return result;
    }

    private boolean hasPasswordOrSmsSupport() {
        boolean hasPaypwd = payModel.accountInfo.getPayAccountInfoModel().getHasSetTicketPassword();
        // Evaluates as (SMS-with-TakeSpend enabled AND takeSpendInfo present) OR a pay password is
        // set, so a set password alone is enough.
        return CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() && payModel.takeSpendInfo != null || hasPaypwd;
    }

    private void showPasswordNotSetAlert() {
        if (getView() == null) {
            return;
        }

        // Logs the alert being shown; the confirm button logs a separate action key.
        PayUbtLogUtilKt.payLogAction("c_pay_setpassword_loanpay_alert", payModel.orderInfoModel.payOrderCommModel.getOrderId() + "", payModel.orderInfoModel.payOrderCommModel.getRequestId(), payModel.busType + "");
        AlertUtils.showExcute(getView().getActivity(), getResourceString(R.string.pay_take_spend_password_not_set_hint),
                getResourceString(R.string.pay_go_to_set),
                getResourceString(R.string.cancel), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayUbtLogUtilKt.payLogAction("c_pay_setpassword_loanpay", payModel.orderInfoModel.payOrderCommModel.getOrderId() + "", payModel.orderInfoModel.payOrderCommModel.getRequestId(), payModel.busType + "");
                        // These stored values and the lifecycle callbacks let the flow pick up
                        // again after the user returns from the password-setting page;
                        // setGoToSetPassword marks the verify presenter for that return.
                        PayDataStore.putValue("password_setting_loan_pay", true);
                        PayDataStore.putValue("DATA_ORDER_INFO", //记录ubt数据
                                new LogTraceViewModel(payModel.orderInfoModel.payOrderCommModel.getOrderId(), payModel.orderInfoModel.payOrderCommModel.getRequestId(), payModel.busType));
                        FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new PayActivityLifecycleCallbacks());
                        initPayVerifyPresenter();
                        payVerifyPresenter.setGoToSetPassword(true);
                        PayJumpUtil.jumpToSetTradingPasswordPage(getActivityOrNull());
                    }
                }, null, false, "");
    }

    private void submitVerifyCodeWithRisk(String verifyCode, RiskSubtypeInfo risk) {
        // The stage model is built first, so payModel.takeSpendStageModel holds the selected stage
        // before the listener sends the payment.
        prepareStageViewModel();
        // A null code is stored as "", so takeSpendPassword is never null after this runs.
        payModel.takeSpendPassword = verifyCode == null ? "" : verifyCode;
        if (risk != null) { // 风控一对一短验Id
            // Risk codes overwrite takeSpendInfo only when present; a plain password submit leaves
            // earlier values in place.
            payModel.takeSpendInfo.referenceID = risk.referenceID;
            payModel.takeSpendInfo.verifyCode = risk.verifyCodeFromInput;
        }
        if (submitListener != null) {
            submitListener.onSendVerifyPayInfo();
        }
    }

    private void submitVerifyCode(String verifyCode) {
        submitVerifyCodeWithRisk(verifyCode, null);
    }

    public void queryInstallment() {
        if (getView() == null) {
            return;
        }

        // Shows the loading state before the query; both success and failure paths turn it off
        // again.
        getView().setInstallmentLoading(true, true);

        PaySOTPCallback callback = new PaySOTPCallback() {
            @Override
            public void onSucceed(CtripBusinessBean response) {
                handleQueryResponse((StageInfoQueryServiceResponse) response);
            }

            public void handleQueryResponse(StageInfoQueryServiceResponse response) {
                // The changing flag is read and cleared before the view check, so it is reset even
                // when the fragment has gone; its old value decides whether the current list stays
                // open.
                boolean keepExpand = payModel.isInstallmentChanging;
                payModel.isInstallmentChanging = false;
                if (getView() == null || !getView().isAdded()) {
                    return;
                }

                if (response.result == 0) {
                    if (!StringUtil.emptyOrNull(response.changeToast)) {
                        ToastUtil.show(response.changeToast);
                    }
                } else {
                    // On error the handler still continues below, so the stage list is rebuilt
                    // from whatever takeSpendInfo now holds.
                    handlePayError(response.resultMessage, keepExpand);
                }

                getView().setInstallmentLoading(false, true);
                boolean isSupportLoanPay = false;
                if (payModel.takeSpendInfo != null) {
                    // Bit 0 of currentStatus sets isSupportLoanPay: status 3 gives 3 & 1 = 1
                    // (supported), status 2 gives 0.
                    isSupportLoanPay = (payModel.takeSpendInfo.currentStatus & 1) == 1;
                    // A supported status with a non-empty stage list pushes that list and stops;
                    // every other case falls through to the unusable view.
                    if (isSupportLoanPay && !ToastUtil.isEmpty(payModel.takeSpendInfo.stageInformationList)) {
                        if (installmentListener != null) {
                            installmentListener.updateStageList(payModel.takeSpendInfo.stageInformationList, payModel.accountStatusFlags, payModel.takeSpendInfo);
                        }
                        return;
                    }
                }

                getView().showTakeSpendUnUseView();
                if (installmentListener != null) {
                    // A null list tells the installment presenter that no stages are available.
                    installmentListener.updateStageList(null, payModel.accountStatusFlags, payModel.takeSpendInfo);
                }
            }

            @Override
            public void onFailed(SOTPClient.SOTPError error) {
                boolean keepExpand = payModel.isInstallmentChanging;
                payModel.isInstallmentChanging = false;
                // A null error gives an empty message, which handlePayError shows no toast for.
                String errorMsg = error != null ? error.errorInfo : "";
                handlePayError(errorMsg, keepExpand);
            }
        };

        // Asks for the first-time variant when stages were never loaded before, passing the
        // selected coupon, the query parameters and the finance status.
        PayTypeFragmentUtil.queryStageInfo(null, getView(), false, callback, payModel,
                false, !payModel.takeSpendInfo.hasLoadedStageAgo, payModel.takeSpendInfo.fetchSelectedCoupon(), payModel.stageQueryParam,
                payModel.financeInfo.financeExtendPayWayInformationModel.status);
    }

    private void prepareStageViewModel() {
        // Builds a new model on each call from the finance pay-way info, and it replaces
        // payModel.takeSpendStageModel.
        TakeSpendStageViewPageModel model = new TakeSpendStageViewPageModel();
        FinanceExtendPayWayInformationModel infoModel = payModel.financeInfo.financeExtendPayWayInformationModel;
        model.brandId = infoModel.brandId;
        model.brandType = infoModel.brandType;
        // A new PriceType holding the same price value, not the source object itself.
        model.canUsedBalance = new PriceType(infoModel.canUsedBalance.priceValue);
        model.channelId = infoModel.channelId;
        model.paymentWayID = infoModel.paymentWayID;
        model.coupons = payModel.takeSpendInfo.coupons;
        model.chargeMode = infoModel.chargeMode;

        // Activatable finance uses the order's main currency; otherwise the TakeSpend currency is
        // used.
        if (payModel.financeInfo.canActivate) {
            model.payCurrency = payModel.orderInfoModel.mainCurrency;
        } else {
            model.payCurrency = payModel.takeSpendInfo.payCurrency;
        }

        model.selectStageInfoModel = selectedStageInfo;
        payModel.takeSpendStageModel = model;
    }

    public void stopPayVerifyPresenter() {
        if (payVerifyPresenter == null) {
            return;
        }

        // Stops verification on every call, but keeps the entered data when requestCode is 22, 23,
        // 16 or 17; any other code clears it.
        payVerifyPresenter.stopVerify();

        if (payModel.requestCode != 22
                && payModel.requestCode != 23
                && payModel.requestCode != 16
                && payModel.requestCode != 17) {

            payVerifyPresenter.clearData();
        }

    }

    private FragmentActivity getActivityOrNull() {
        // Returns null when no view is attached, so callers check the result before using it.
        return getView() == null ? null : getView().getActivity();
    }

    private String getResourceString(int resId) {
        // Reads strings through the application context, so it works even when the fragment is
        // detached.
        return CtripPayInit.INSTANCE.getApplication().getResources().getString(resId);
    }

    private OnOperateListener operateListener = new OnOperateListener() {
        @Override
        public void onStagePayClick(StageInfoWarpModel model) {
            // Resolves the clicked key against the loaded stage list; an unmatched key leaves
            // selectedStageInfo null and stops here.
            selectedStageInfo = StageUtil.findStageInfo(model.key, payModel.takeSpendInfo.stageInformationList);
            if (!isStageSelected()) {
                return;
            }

            // When SMS verification for TakeSpend is enabled, the "NEMO" source submits at once
            // with an empty code, and other sources open the SMS verify sheet; neither branch
            // reaches the password paths below.
            if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
                if ("NEMO".equals(payModel.takeSpendInfo.realSource)) {
                    submitVerifyCode("");
                } else {
                    showSmsVerifyFragment();
                }
                return;
            }

            // For the "NEMO" source, bit 5 of accountStatusFlags decides whether the sync prompt
            // appears: flags 32 gives (32 >> 5) & 1 = 1, so the prompt is skipped, while flags 0
            // shows it first and continues only on confirm.
            if ("NEMO".equals(payModel.takeSpendInfo.realSource) && (((payModel.accountStatusFlags >> 5) & 1) == 0)) {
                TakeSpendAccountSyncPrompt.newInstance(
                        getView().getFragmentManager(),
                        payModel.takeSpendInfo.userName,
                        payModel.takeSpendInfo.idCardWithMask,
                        new TakeSpendAccountSyncPrompt.SyncPromptCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                startStagePay();
                            }
                        }).show();
            } else {
                startStagePay();
            }
        }
    };

    private void handlePayError(String error, boolean keepExpand) {
        // All error handling is skipped once the fragment is detached.
        if (getView() != null && getView().isAdded()) {
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.show(error);
            }

            // While the installment choice is changing, the change spinner stops and the current
            // list is kept; otherwise the list is cleared by pushing null.
            if (keepExpand) {
                getView().stopInstallmentChangeLoading();
            }

            getView().setInstallmentLoading(false, true);

            if (!keepExpand && installmentListener != null) {
                installmentListener.updateStageList(null, payModel.accountStatusFlags, payModel.takeSpendInfo);
            }
        }
    }

    public void resumeVerification() {
        if (getView() == null) {
            return;
        }

        // Ensures a presenter exists, or resets the existing one, before showing the verify view.
        initPayVerifyPresenter();
        payVerifyPresenter.showVerifyView();
    }

    public void onAccountSetChanged(boolean setPassword) {
        // After the user returns from password setup, a set password resumes verification and an
        // unset one shows the alert again.
        if (setPassword) {
            resumeVerification();
        } else {
            showPasswordNotSetAlert();
        }
    }

    public PayVerifyPresenter getPayVerifyPresenter() {
        return payVerifyPresenter;
    }

    public void refreshVerifyState() {
        if (payVerifyPresenter != null && payModel != null) {
            // Refreshes the verify code only for TakeSpend with the risk flag enabled and a
            // password already stored by an earlier submit.
            if (PaymentType.containPayType(payModel.payTypeModel.selectPayType, PaymentType.TAKE_SPEND) &&
                    StageUtil.isRiskVerifyEnabled(payModel.riskControlModel.getLoanPay1130Risk()) && !TextUtils.isEmpty(payModel.takeSpendPassword)) {
                payVerifyPresenter.refreshVerifyCode(true);
            }
        }
    }

    public interface OnOperateListener {
        /**
         * Receives the stage the user tapped; the implementation in this presenter matches it to
         * stageInformationList by its key.
         */
        void onStagePayClick(StageInfoWarpModel response);
    }

    public interface OnTakeSpendStageSubmitListener {
        /**
         * Called once the stage model and any codes have been written into the PaymentCacheBean,
         * so the payment can be sent.
         */
        void onSendVerifyPayInfo();
    }
}
