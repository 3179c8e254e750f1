/*
 * Builds the payment-type list of a pay page and routes a pay request to the matching flow. Both
 * steps read and write the shared payOrderContext. renderPayTypeList rebuilds payTypeContainer2
 * from the integer codes in selectedPayTypes, inflating one row per code plus dividers. When the
 * user pays, handleSelectedPayType is the first step: it shows confirm or notice dialogs, checks
 * take-spend, or goes straight to the selected third pay. dispatchPayType is the second step and
 * calls startPay with validation set to true. Changes to the discount refresh the discount
 * presenter and view holder, then reload installment data once it has been loaded.
 */
package ctrip.android.pay.view.fragment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.lantalio.spider.pay.bankcard.BankCardViewHolder;
import com.lantalio.spider.pay.order.PayOrderContext;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayTypeItemHelper;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeItemView;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.viewholder.BankInfoHolder;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay-type page fragment that implements many callback interfaces; its own logic works mostly
 * through payOrderContext and the presenters and view holders held in the fields below.
 */
public class PayTypeFragment extends PayBaseFragment
        implements ICardAVerisonCallback, IDiscountCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback,
        IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener,
        IAdditionInfoAnimChangeListener, IOrderExtendResultListener, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    /**
     * Filled by initTakeSpendStagePresenter; submitTakeSpendPay checks it for null after that call
     * before passing the chosen stage on.
     */
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;
    /**
     * Passed to the bank list opened from the card amount limit dialog.
     */
    private OnBankSelectListener bankSelectListener;
    private PayTypeFragmentUtil.TakeSpendStageDelegate takeSpendDelegate;
    /**
     * Discount presenter refreshed or cleared by updataDiscountItem and removeDiscountItem; when
     * it is null, both methods skip it.
     */
    private DiscountPresenter discountPresenter2;
    /**
     * Source of the selected installment stage; when it is null, submitTakeSpendPay treats the
     * selection as -1, meaning nothing is chosen.
     */
    private InstallmentPresenter installmentPresenter;
    private BankInfoHolder bankInfoHolder;
    private CardInfoViewHolder discountViewHolder;
    private BankCardViewHolder bankCardViewHolder;
    /**
     * Forwarded to the risk verification dialog.
     */
    public boolean isPWDHome = false;
    private String currentTag;
    /**
     * Dialog handler whose callback restarts the pay process.
     */
    private CtripDialogHandleEvent cancelDialogCallback = new CtripDialogHandleEvent() {

        @Override
        public void callBack() {
            startPayProcess();
        }
    };
    private boolean cardPayEnabled = true;
    private boolean autoSelectEnabled = false;
    private boolean cardAmountLimited = false;
    private LinearLayout discountContainer;
    private View activePointView = null;
    private ArrayList<View> pendingViews = new ArrayList<>();
    /**
     * Bind-card callback: a newly bound card is selected through onBankSelected with all flags
     * false and no extra argument, and the point switch state is reported back from
     * isPointSwitchOn.
     */
    private IBindCardCallback bindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(CreditCardViewItemModel selectedModel) {
            onBankSelected(selectedModel, false, null, false);
        }

        @Override
        public boolean getIsPointChecked() {
            return isPointSwitchOn();
        }
    };
    private LinearLayout warmTipLayout;
    /**
     * Pay-type codes that renderPayTypeList shows; the show-more click renders this field again
     * rather than the list it was first given.
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();
    private PayTypePointInfoView pointInfoView;
    /**
     * Gate for reloadInstallmentData after a discount change, so installments that were never
     * loaded are not fetched.
     */
    public boolean isCurrentInstallemntLoaded = false;
    /**
     * Copied into foreignCardFeeAmount on the type 2 pay path, but only when positive.
     */
    private int foreignCardFee;
    private ViewStub extraInfoStub;
    /**
     * Container that renderPayTypeList empties and fills on each call.
     */
    private LinearLayout payTypeContainer2;
    /**
     * Show-more row, created again on every collapsed render.
     */
    private LinearLayout payTypeContainer;
    private SVGImageView svgIcon;
    private View headerView;
    private View createCardView;

    /**
     * Handler that keeps only a weak reference, so a pending message does not keep the fragment
     * alive; messages that arrive after the fragment is collected are dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment payTypeFragment) {
            fragmentRef = new WeakReference<>(payTypeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the reference and its referent are checked, because the referent can be cleared
            // at any time.
            WeakReference<PayTypeFragment> ref = fragmentRef;
            if (ref == null) return;
            PayTypeFragment payTypeFragment = ref.get();
            if (payTypeFragment == null) return;
            // 4096: waiting for the third-party pay result has timed out
            if (msg.what == 4096) {
                payTypeFragment.cancelThirdPayWaiting();
            }
        }
    }

    /**
     * Clears the current discount selection, asks the presenter and view holder to refresh, then
     * reloads installments only when the selected card is a stage card under stageConfig and
     * installment data was already loaded.
     */
    public void updataDiscountItem() {
        clearDiscountSelection();
        if (discountPresenter2 != null) {
            discountPresenter2.refresh();
        }
        if (discountViewHolder != null) {
            discountViewHolder.refreshView();
        }
        // 优惠券变化后重新加载分期数据。
        if (PayCardCheckUtil.PayStageUtil.isStageCard(payOrderContext.payInfo.selectCardModel, payOrderContext.stageConfig)
                && isCurrentInstallemntLoaded) {
            reloadInstallmentData();
        }
    }

    /**
     * Same sequence as updataDiscountItem, except that the presenter's discount is set to null
     * instead of refreshed.
     */
    public void removeDiscountItem() {
        clearDiscountSelection();
        if (discountPresenter2 != null) {
            // The cast fixes which setDiscount overload the null argument binds to.
            discountPresenter2.setDiscount((PDiscountInformationModel) null);
        }
        if (discountViewHolder != null) {
            discountViewHolder.refreshView();
        }
        // 优惠券变化后重新加载分期数据。
        if (PayCardCheckUtil.PayStageUtil.isStageCard(payOrderContext.payInfo.selectCardModel, payOrderContext.stageConfig)
                && isCurrentInstallemntLoaded) {
            reloadInstallmentData();
        }
    }

    /**
     * Precondition: the host activity must be a CtripOrdinaryPayActivity; a different activity
     * makes the cast throw, and a detached fragment gives null.
     */
    public void reloadFragment() {
        ((CtripOrdinaryPayActivity) getActivity()).reloadPayPage();
    }

    /**
     * Clears the finger-pay data held in payOrderContext through the shared FingerInfoControl
     * instance.
     */
    private void cleanFingerPayInfo() {
        FingerInfoControl.INSTANCE.cleanFingerPayInfo(payOrderContext.fingerPayInfo);
    }

    /**
     * Does nothing when there is no FragmentManager; otherwise it closes both notice dialogs
     * before showing risk verification with the current context and isPWDHome.
     */
    private void showRiskVerify(IExcuteBlockProcess excuteSubmitProcess) {
        if (getFragmentManager() != null) {
            // dismiss the notice dialogs before showing the risk verification
            CtripFragmentUtil.removeFragment(getFragmentManager(), "integral_guarantee_notice");
            CtripFragmentUtil.removeFragment(getFragmentManager(), "cash_pay_notice");
            DialogFragmentUtils.showRiskVerifyDialog(getFragmentManager(), payOrderContext, excuteSubmitProcess, isPWDHome);
        }
    }

    /**
     * Pays with the third pay stored in payOrderContext and passes isValidate as the first
     * startPay argument; the first step calls it with false and dispatchPayType calls it with
     * true.
     */
    private void payWithSelectedThirdPay(boolean isValidate) {
        // Returns silently when no third pay is selected or its name fails the emptyOrNull check.
        if (payOrderContext.selectedThirdPay == null || StringUtil.emptyOrNull(payOrderContext.selectedThirdPay.name)) return;
        // Type 2048 is refused with a generic error toast when the worker reports that the wallet
        // is unsupported.
        if (payOrderContext.selectedThirdPay.payType == 2048 && !UnionPayWorker.Companion.getWorker().isSupportSamsungPay()) {
            ToastUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_unknown_error));
            return;
        }
        // Type 4 also stamps 4 as its sub pay type before startPay.
        if (payOrderContext.selectedThirdPay.payType == 4) {
            payOrderContext.selectedThirdPay.thirdSubPayType = 4;
        }
        startPay(isValidate, payOrderContext.selectedThirdPay.payType);
    }

    /**
     * Submits take-spend only when both availability checks pass.
     */
    private void tryTakeSpendPay() {
        if (!checkTakeSpendUsable()) return;
        submitTakeSpendPay();
    }

    /**
     * Checks run in a fixed order: a forbidden order shows takeSpendForbiddenTip, then an unusable
     * account shows unUseToast; the first failing check returns false.
     */
    private boolean checkTakeSpendUsable() {
        if (payOrderContext.isTakeSpendForbidden) {
            ToastUtil.showToast(payOrderContext.takeSpendForbiddenTip);
            return false;
        }
        if (!payOrderContext.takeSpendViewModel.info.isCanUse) {
            ToastUtil.showToast(payOrderContext.takeSpendViewModel.info.unUseToast);
            return false;
        }
        return true;
    }

    /**
     * Without stage info, or when the open bit is clear, or when there is no stage list, the
     * unusable view is shown instead of paying.
     */
    private void submitTakeSpendPay() {
        if (payOrderContext.takeSpendStageInfo == null) {
            showTakeSpendUnUseView();
            return;
        }
        // Tests the lowest bit of currentStatus; for example, 3 & 1 = 1 counts as open, while 2 &
        // 1 = 0 does not.
        boolean isOpenSpied = (payOrderContext.takeSpendStageInfo.currentStatus & 1) == 1;

        boolean hasStageList = !ToastUtil.isEmpty(payOrderContext.takeSpendStageInfo.stageInformationList);
        if (isOpenSpied && hasStageList) {
            // 多期: 没有选择
            int selectedIndex = installmentPresenter != null ? installmentPresenter.getSelectedIndex() : -1;
            // When stages exist but none is chosen, the user only gets a reminder toast.
            if (selectedIndex == -1) {
                ToastUtil.showToast(getString(R.string.pay_take_spend_unselected_remind));
            } else {
                // 多期: 已选择多期,直接进行支付
                initTakeSpendStagePresenter();
                // Initialization may still leave the listener null, so the stage click is only
                // sent when the listener and the presenter both exist.
                if (takeSpendOperateListener == null || installmentPresenter == null) return;
                StageInfoWarpModel tempSelectedStage = installmentPresenter.getSelectedStage();
                takeSpendOperateListener.onStagePayClick(tempSelectedStage);
            }
        } else {
            showTakeSpendUnUseView();
        }
    }

    /**
     * Starts pay type 128 and forwards isMix as the first startPay argument.
     */
    private void payIntegralGuarantee(boolean isMix) {
        startPay(isMix, 128);
    }

    /**
     * Order of choice: a Flutter page when flag 0x10 is set; otherwise, with flag 1, a URL from
     * the text list or the built-in default; if that flag is off or the URL fails to open, the H5
     * credit security tip page.
     */
    private void openCreditSecurityTip() {
        if (getActivity() == null) return;
        if (isFlutterSecurityPage()) {
            CtripH5Manager.openUrl(getActivity(), "/trip_flutter?flutterName=flutter_pay_ccsi", "");
        } else {
            // The variable is reused to hold the result of openUrl, so the H5 fallback runs both
            // when flag 1 is off and when opening the URL returns false.
            boolean isCtripApp = isCtripAppWithFlag(1);
            if (isCtripApp) {
                String url = payOrderContext.getStringFromTextList("31000102-Manpages-SafetyRN_AND");
                if (StringUtil.emptyOrNull(url)) {
                    url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayTips2";
                }
                // The parameter is appended to whichever URL was chosen, the text-list one or the
                // default.
                url += "&navbarstyle=white";
                isCtripApp = PayJumpUtil.openUrl(getActivity(), url, "");
            }
            if (!isCtripApp) {
                PayJumpUtil.goToH5AdvContainer(getActivity(),
                        H5PayURL.eH5PayURLType.H5PayURLType_Credit_Security_Tip);
            }

        }
    }

    // flag 0x10: the tips pages are opened in Flutter
    private boolean isFlutterSecurityPage() {
        // Testing for == 16 is the same as masking with 0x10, so this equals
        // isCtripAppWithFlag(0x10).
        return CtripPayInit.INSTANCE.isCtripAPP() && (payOrderContext.pageSwitchFlags & 0x10) == 16;
    }

    /**
     * True only in the Ctrip app and only when every bit of flag is set; for example, flags 0b0101
     * give true for flag 4 (0b0101 & 4 = 4) and false for flag 8 (result 0).
     */
    private boolean isCtripAppWithFlag(int flag) {
        return CtripPayInit.INSTANCE.isCtripAPP() && (payOrderContext.pageSwitchFlags & flag) == flag;
    }

    /**
     * The Flutter branch puts the localized title and cardPayExplain directly into the query
     * string; the other branch hands the same data to goCardPayExplain, with flag 4 deciding how
     * it opens.
     */
    private void openCardInstruction() {
        if (isFlutterSecurityPage()) {
            String text = PayResourcesUtilKt.getString(payOrderContext.isCreditGuarantee
                    ? R.string.pay_creditcard_guarantee_instruction
                    : R.string.pay_card_pay_explain);
            CtripH5Manager.openUrl(getActivity(),
                    "/trip_flutter?flutterName=flutter_pay_card_instruction&title=" + text + "&desc=" + payOrderContext.cardPayExplain, "");
        } else if (getActivity() != null) {
            PayTypeFragmentUtil
                    .goCardPayExplain(getActivity(), payOrderContext.isCreditGuarantee, payOrderContext.cardPayExplain, isCtripAppWithFlag(4));
        }
    }

    /**
     * Same Flutter-first choice as the other tips pages; the other branch uses the "SafetyRN_Tips"
     * text-list URL, and flag 8 is passed on.
     */
    private void openWarmTips() {
        if (isFlutterSecurityPage()) {
            CtripH5Manager.openUrl(getActivity(), "/trip_flutter?flutterName=flutter_pay_warm_tips", "");
        } else if (getActivity() != null){
            String url = payOrderContext.getStringFromTextList("31000102-Manpages-SafetyRN_Tips");
            PayTypeFragmentUtil.goSafetyTips(getActivity(), url, isCtripAppWithFlag(8));
        }
    }

    /**
     * Returns true and toasts maintainText only when the selected third pay is marked as under
     * maintenance; the result is false in every other case.
     */
    private boolean checkMaintain(PayInfoModel payInfo) {
        boolean returnValue = false;
        if (payOrderContext.selectedThirdPay != null && payOrderContext.selectedThirdPay.isMaintain) {
            returnValue = true;
            ToastUtil.showToast(payOrderContext.selectedThirdPay.maintainText);
        }
        return returnValue;
    }

    /**
     * First step of paying. The foreign card fee is reset in all cases; a null model stops after
     * the reset, and otherwise the pay-type code picks a dialog or a flow.
     */
    private void handleSelectedPayType(PayInfoModel paymentInfoModel) {
        resetPayAmount(payOrderContext);
        if (paymentInfoModel != null) {
            switch (paymentInfoModel.selectPayType) {
                case 16:
                    // With no cash notice text, a built-in confirm dialog tagged
                    // "tag_cash_pay_confirm" is shown; otherwise a notice dialog tagged
                    // "cash_pay_notice" is shown.
                    if (StringUtil.emptyOrNull(payOrderContext.cashPayNotice)) {
                        AlertUtils.showExcute(this,
                                "",
                                "您选择线下付款，确认提交吗？", getString(R.string.ok),
                                getString(R.string.cancel),
                                "tag_cash_pay_confirm", true, true);
                    } else {
                        // handle cash pay
                        PayTypeFragmentUtil.showNoticeDialog("cash_pay_notice", getFragmentManager(),
                                this, getActivity());
                    }
                    break;
                case 512:
                    tryTakeSpendPay();
                    break;
                case 128:
                    // Uses the same tag that showRiskVerify removes before showing verification.
                    PayTypeFragmentUtil.showNoticeDialog("integral_guarantee_notice",
                            getFragmentManager(), this, getActivity());
                    break;
                default:
                    // Any other code pays with the third pay only when that third pay's payType
                    // equals the selected code; a mismatch or no third pay does nothing.
                    if (payOrderContext.selectedThirdPay == null ||
                            paymentInfoModel.selectPayType != payOrderContext.selectedThirdPay.payType) {
                        break;
                    }
                    payWithSelectedThirdPay(false);
                    break;
            }
        }
    }

    /**
     * Stores the take-spend stage delegate.
     */
    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate delegate) {
        takeSpendDelegate = delegate;
    }

    /**
     * Returns true and shows a change-pay-type dialog when a selected card has a nonzero max limit
     * below the amount still due; for example, a limit of 5000 against 8000 due blocks the
     * payment, while a limit of 0 never blocks it.
     */
    private boolean checkCardAmountLimit2(PayInfoModel paymentInfoModel) {
        boolean limited = false;
        if (paymentInfoModel.selectCardModel != null
                && paymentInfoModel.selectCardModel.maxPayLimitAmount.priceValue != 0L
                && paymentInfoModel.selectCardModel.maxPayLimitAmount.priceValue < payOrderContext.orderAmountModel
                .getStillNeedToPay().priceValue) {
            limited = true;
            // The message comes from text-list entry "31000101-18" with {0} replaced by the
            // currency string and the limit's display value; when that entry fails the emptyOrNull
            // check, a default string is used.
            AlertUtils.showErrorInfo(this, StringUtil.emptyOrNull(payOrderContext
                    .getStringFromTextList("31000101-18")) ? getString(R.string.pay_card_limit_default_info)
                    : payOrderContext.getStringFromTextList("31000101-18")
                    .replace("{0}", getString(R.string.pay_rmb)
                    + payOrderContext.payInfo.selectCardModel.maxPayLimitAmount
                    .getPriceValueForDisplay()), getString(R.string.pay_change_pay_type),
                    "DIALOG_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {

                        @Override
                        public void callBack() {
                            // The dialog button logs the change action, then opens the bank list
                            // so another card can be picked.
                            PayLogUtil.logAction("c_pay_payway_change", payOrderContext
                                    .orderInfoModel.payOrderCommModel.getOrderId(), payOrderContext.orderInfoModel
                                    .payOrderCommModel.getRequestId(),
                                    "" + payOrderContext.busType);
                            PayTypeFragmentUtil
                                    .showBankListFragment(getFragmentManager(), payOrderContext, bankSelectListener, payTypeClickListener, null);

                        }

                    });
            // A trace is logged each time the limit dialog is shown.
            PayUbtLogUtilKt.payLogTrace("o_pay_card_limit_amount",
                    "" + payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                    payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                    "" + payOrderContext.busType, "", "", "");
        }
        return limited;
    }

    /**
     * Second step of paying: each code starts its flow with validation set to true, and codes not
     * listed go to the selected third pay.
     */
    private void dispatchPayType(PayInfoModel paymentInfoModel) {
        if (paymentInfoModel != null) {
            switch (paymentInfoModel.selectPayType) {
                case 2:
                    // When the card limit blocks the payment, the foreign fee copy and
                    // payWithConfirm are skipped.
                    if (checkCardAmountLimit2(paymentInfoModel)) return;
                    if (foreignCardFee > 0) {
                        payOrderContext.foreignCardFeeAmount.priceValue = foreignCardFee;
                    }
                    payWithConfirm(true);
                    break;
                case 16:
                    startPay(true, 16);
                    break;
                case 128:
                    payIntegralGuarantee(true);
                    break;
                case 512:
                    startPay(true, 512);
                    break;
                default:
                    payWithSelectedThirdPay(true);
                    break;
            }
        }
    }

    /**
     * Clears foreignCardFeeAmount unless currencySelect is 2; with a null context or currency
     * model, nothing changes.
     */
    private void resetPayAmount(PayOrderContext mOrderContext) {
        if (mOrderContext != null && mOrderContext.currencyModel != null
                && mOrderContext.currencyModel.currencySelect != 2) {
            mOrderContext.foreignCardFeeAmount.priceValue = 0L;
        }
    }

    /**
     * Rebuilds the list from scratch; when collapsed, a show-more row is added whose click unfolds
     * the list and renders it again.
     */
    private void renderPayTypeList(List<Integer> selectedPayTypes, boolean isCollapsed) {
        payTypeContainer2.removeAllViews();
        int itemCount = selectedPayTypes.size();
        List<View> deadCardViews = new ArrayList<>();
        if (isCollapsed) {
            // Passing a new LinearLayout as root attaches the inflated row to it, and inflate
            // returns that root, which is why the cast holds.
            payTypeContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, new LinearLayout(getContext()));
            payTypeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payOrderContext.isPayTypeFolded = false;
                    renderPayTypeList(PayTypeFragment.this.selectedPayTypes, payOrderContext.isPayTypeFolded);
                }
            });
        }
        // A collapsed list with no codes shows only the show-more row.
        if (isCollapsed && itemCount == 0) {
            payTypeContainer2.addView(payTypeContainer);
        } else {
            // In split mode the card rows are added first, through updateSpecialLabels.
            if (payOrderContext.isSplitCardList) {
                updateSpecialLabels(selectedPayTypes);
            }

            int visibleIndex = 0;
            for (int i = 0; i < itemCount; i++) {
                int payType = selectedPayTypes.get(i);
                if (payOrderContext.isSplitCardList && (1 == payType || 2 == payType)) {//need to hide these paytype
                    continue;
                }
                RelativeLayout payTypeItem = (RelativeLayout) LayoutInflater
                        .from(getActivity()).inflate(R.layout.pay_type_item, new RelativeLayout(getContext()));
                boolean alreadyProcessed = false;
                boolean deadCard = false;
                // Type 12 rows are bound by PayTypeItemHelper, and isHandled decides whether this
                // method adds its own click listener.
                if (12 == payType) {
                    PayTypeItemHelper payTypeItemHelper = new PayTypeItemHelper(getActivity(), payOrderContext, payTypeItem);
                    payTypeItemHelper.init();
                    alreadyProcessed = payTypeItemHelper.isHandled();
                    // items of this unusable type are moved to the end of the list
                    if (payOrderContext.takeSpendViewModel.info.unUseType == 13) {
                        // Deferred rows skip the in-loop add and divider and are appended after
                        // the loop.
                        deadCardViews.add(payTypeItem);
                        deadCard = true;
                    }
                } else {
                    PayTypeItemView payTypeListItem = new PayTypeItemView(payTypeItem);
                    ImageView quickIcon = (ImageView) payTypeItem.findViewById(R.id.samsungPayUnionQuickIcon);
                    quickIcon.setVisibility(View.GONE);//重置为gone;
                    switch (payType) {
                        case 1:
                            payTypeListItem.bindItem(InstallWechatDialogUtil.getCardTypeTitle(getContext(), payOrderContext, true),
                                    R.color.pay_icon_card_blue, R.raw.pay_icon_card_64_svg, payOrderContext.creditCardTip, payOrderContext.creditCardSubTip, 1);
                            break;
                        case 8192:
                            payTypeListItem.bindItem(getString(R.string.pay_credit_card_installment), R.color.pay_icon_card_blue, R.raw.pay_installment, "", "", 8192);
                            break;
                        case 2:
                            payTypeListItem.bindItem(InstallWechatDialogUtil.getCardTypeTitle(getContext(), payOrderContext, false), R.color.pay_icon_saving_purple,
                                    R.raw.pay_icon_saving_64_svg, payOrderContext.debitCardTip, payOrderContext.debitCardSubTip, 2);
                            break;
                        case 5:
                            payTypeListItem.bindSimpleItem(getString(R.string.creditcard_cash_pay),
                                    R.color.pay_icon_cash_yellow, R.raw.pay_icon_cash_64_svg, 5);
                            break;
                        case 6:
                            // bindGuaranteeItem's return value decides whether a click listener is
                            // added below.
                            alreadyProcessed = payTypeListItem.bindGuaranteeItem(getString(R.string.creditcard_integral_guarantee),
                                    R.color.pay_icon_integral_green, R.raw.pay_icon_integral_64_svg, 6,
                                    bankInfoHolder.getGuaranteeInfo());
                            break;
                        default:
                            // A code with no third pay model is still added as an unbound row with
                            // a click listener.
                            if (payOrderContext.getThirdPayModel(payType) != null) {
                                ThirdPayViewModel payInfoModel = payOrderContext.getThirdPayModel(payType);
                                if (14 == payType) {
                                    // skipped when Samsung Pay is not supported
                                    if (!UnionPayWorker.Companion.getWorker().isSupportSamsungPay()) {
                                        // A skipped row gets neither a row nor a divider.
                                        continue;
                                    }
                                    quickIcon.setVisibility(View.VISIBLE);
                                    // An item under maintenance gets its quick icon dimmed to 40%
                                    // opacity.
                                    if (payInfoModel.isMaintain) {
                                        quickIcon.setAlpha(0.4f);
                                    }
                                }
                                // Type 21 shows the quick icon with the union pay logo.
                                if (21 == payType) {
                                    quickIcon.setVisibility(View.VISIBLE);
                                    quickIcon.setImageResource(R.drawable.pay_icon_union_pay_logo);
                                }
                                alreadyProcessed = payTypeListItem.bindThirdPay(payOrderContext.getThirdPayModel(payType));
                            }
                            break;
                    }
                    // The third flag is shown for any code that has a third pay model with
                    // isNeedThirdFlag set, including the fixed card codes.
                    ThirdPayViewModel payInfoModel = payOrderContext.getThirdPayModel(payType);
                    if (payInfoModel != null && payInfoModel.isNeedThirdFlag) {
                        payTypeListItem.setThirdFlag(View.VISIBLE);
                    }
                }
                // When the binder has not handled clicks, a tap records click source 1 and then
                // passes to payTypeClickListener.
                if (!alreadyProcessed) {
                    payTypeItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (payOrderContext.clickTracker != null) {
                                payOrderContext.clickTracker.setClickSource(1);
                            }
                            payTypeClickListener.onClick(view);
                        }
                    });
                }
                // visibleIndex counts only rows added in the loop; deferred rows are not counted.
                if (!deadCard) {
                    visibleIndex++;
                    // In split mode a divider is placed before the first loop row, separating it
                    // from the card rows, but only when a card list is actually shown.
                    if (visibleIndex == 1 && payOrderContext.isSplitCardList) {
                        boolean specialVisible = !ToastUtil.isEmpty(payOrderContext.creditCardList)
                                && selectedPayTypes.contains(1);
                        boolean debitVisible = !ToastUtil.isEmpty(payOrderContext.debitCardList)
                                && selectedPayTypes.contains(2);
                        if (specialVisible || debitVisible) {
                            addDivider(payTypeContainer2);
                        }
                    }
                    payTypeContainer2.addView(payTypeItem);
                }
                // Adds a divider after every row except the last code and deferred rows; for
                // example, codes [5, 6] give row 5, a divider, then row 6.
                if (i != itemCount - 1 && !deadCard) {
                    addDivider(payTypeContainer2);
                }
            }
            // Each deferred row is appended after a divider, below all other rows.
            for (View deadCard : deadCardViews) {
                addDivider(payTypeContainer2);
                payTypeContainer2.addView(deadCard);
            }
            // When collapsed, the show-more row always comes last, after a divider.
            if (isCollapsed) {
                addDivider(payTypeContainer2);
                payTypeContainer2.addView(payTypeContainer);
            }
        }
        // When nothing was added, the discount area is hidden as well.
        if (payTypeContainer2.getChildCount() == 0) {
            discountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds debit card rows first when code 2 is present and credit card rows after them when code
     * 1 is present; a divider between the two groups is added only when both lists are non-empty
     * and both codes are selected.
     */
    private void updateSpecialLabels(List<Integer> mSelectedPayTypeList) {
        if (mSelectedPayTypeList.contains(2)) {
            addCardItems(payOrderContext.debitCardList);
        }
        boolean specialVisible = !ToastUtil.isEmpty(payOrderContext.creditCardList)
                && mSelectedPayTypeList.contains(1);
        boolean debitVisible = !ToastUtil.isEmpty(payOrderContext.debitCardList)
                && mSelectedPayTypeList.contains(2);
        if (specialVisible && debitVisible) {
            addDivider(payTypeContainer2);
        }
        if (mSelectedPayTypeList.contains(1)) {
            addCardItems(payOrderContext.creditCardList);
        }
    }

}
