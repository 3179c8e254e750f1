/*
 * A payment-method screen that lists saved cards, third-party wallets, a take-spend option,
 * discounts and card points, and submits the chosen payment. Selection handlers build a
 * PayInfoModel and push it into the shared payModel through the updatePayDiscount,
 * updateSelectPayData and updatePayInfoWithDefaults calls. pay() leads to startPay, which sets
 * payModel.payFlag and then either runs a PayPointPresenter whose callback calls doPay, or calls
 * doPay directly. doPay builds the submit model, adds the selected discount and used points,
 * clears the handler flags and shows a loading indicator before the submit call. The point view,
 * card holder, discount presenter and half-screen fragments are shared state that several of these
 * steps read.
 */
package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PaySpanFormatter;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.presenter.InstallmentLoader;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayTypePresenter2;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeItemHolder;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.sdk.base.PayFailureCallback;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.viewholder.BankInfoHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.FoundationContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for card, discount, SMS, face-auth, key-back, third-party status,
 * scroll and dialog events, so most of its public methods are driven by other components, not by
 * its own code.
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IDiscountCallback,
        IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus,
        OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener, IOrderExtendResultListener,
        IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent ,
        CtripSpaceAndCancelCallBack{

    /**
     * Holds the last value given to setCardOperateType, which also uses it to recompute
     * cardViewPageModel.isNewCard.
     */
    protected PayCardOperateEnum cardOperateType;

    private OnBankSelectListener bankSelectListener;

    private View rootView;

    private PayTypeContentScrollView contentScrollView;
    private Context appContext;

    private LinearLayout payTypeContainer;

    private TakeSpendListView takeSpendListView;

    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;

    private TakeSpendStagePresenter takeSpendPresenter;

    private CardViewHolder cardViewHolder;
    private LinearLayout payTypeContainer2;
    private BankInfoHolder bankInfoHolder;
    private LinearLayout discountContainer;

    /**
     * Used by refreshInstallmentView as the pay types to bind whenever payModel has no specified
     * pay types.
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();

    private ArrayList<View> itemViews = new ArrayList<>();

    private ViewGroup contentContainer;
    private View extraView;

    private PayTypePresenter2 noticePresenter;

    private com.lantalio.spider.pay.view.PayViewHelper payViewHelper;

    private CtripTextView submitTextView;

    /**
     * Overwritten by pay() with cardViewPageModel.saveAsUsedCard when that page model exists;
     * otherwise it keeps its previous value, initially true.
     */
    private boolean cardPayEnabled = true;

    private PayFailureCallback dialogHandler = null;

    private FragmentHandler fragmentHandler = null;
    /**
     * Set by onTakeSpendSelected: false when take-spend was already the selected type, true when
     * the selection changes to it.
     */
    public boolean needReloadStage;

    private InstallmentLoader installmentPresenter2;
    /**
     * Set to true by reloadInstallmentData only when an installment loader exists; nothing in this
     * class resets it.
     */
    public boolean isCurrentInstallemntLoaded = false;

    private DiscountPresenter discountPresenter2;

    private ThirdBackflowPresenter thirdBackflowPresenter;

    /**
     * Created lazily by initHandleHelper and reused; resetHandleHelper clears its handling and
     * cancelled flags before each submit.
     */
    private PayHandleHelper payHandler = null;

    /**
     * Replaced by a new instance on each startPay call without the card-fee flag; submitPay uses
     * its pay view to show loading while a payment is running.
     */
    private PayPointPresenter payPresenter = null;

    private PayTypePointInfoView pointInfoView;

    private View headerView;

    /**
     * Points at pointInfoView once a card that supports points has been shown by updatePointView.
     */
    private View activePointView = null;

    private String currentTag;

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment in memory.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (fragmentRef == null) {
                return;
            }

            // get() returns null once the fragment has been garbage collected; the message is then
            // dropped.
            PayTypeFragment fr = fragmentRef.get();
            if (fr == null) {
                return;
            }

            // Only what == 4096 is acted on; any other message is ignored after the base handling.
            if (msg.what == 4096) {
                fr.cancelThirdPayWaiting();
            }
        }
    }
    /**
     * Adds one row per card to payTypeContainer2, with a divider between rows but none after the
     * last, so 3 cards give 2 dividers; an empty list adds nothing.
     */
    private void addCardItems(List<CreditCardViewItemModel> cards) {
        if (ToastUtil.isListEmpty(cards)) return;
        for (int i = 0; i < cards.size(); i++) {
            CreditCardViewItemModel cardModel = cards.get(i);

            LinearLayout cardView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_type_item, null);
            // Each row holder receives the amount still to pay, so the row can compare it against
            // the card.
            final PayTypeItemHolder itemHolder = new PayTypeItemHolder(cardView, cardModel, payModel.payAmountModel.getStillNeedToPay().priceValue);
            itemHolder.initView();
            itemHolder.setTipText(payModel.getStringFromTextList("31000101-34"));
            // The second argument is true only when the list holds exactly one card.
            itemHolder.setStyle(payModel.isGuarantee, cards.size() == 1);
            itemHolder.setSubText(payModel.getStringFromTextList("31000101-16"));
            itemHolder.bindView();

            payTypeContainer2.addView(cardView);
            if (i != cards.size() - 1) {
                addDivider(payTypeContainer2);
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is forwarded to the choice listener only when the holder reports the
                    // row as clickable for this fragment; otherwise it is ignored.
                    if(itemHolder.canClick(PayTypeFragment.this)) {
                        getSelectInfoPresenter().getChoiceListener().onChoiceListener(cardModel);
                    }

                }
            });
        }
    }
    private TextView couponTipText;
    private SVGImageView couponTipIcon;
    private View limitHintLayout;
    private SVGImageView limitHintIcon;
    private TextView amountText;

    /**
     * Appends a 1-pixel-high full-width line, inset DP_54 on the left and DP_15 on the right, in
     * the divider colour.
     */
    private void addDivider(LinearLayout ll) {
        View v = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        layoutParams.leftMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_54);
        layoutParams.rightMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_15);
        v.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_ui_bg_divider));
        ll.addView(v, layoutParams);
    }
    // pay type 14 needs NFC on the device
    private boolean checkSamsungPayNfc(int payType) {
        // Any other pay type passes without an NFC check; when blocked, an error alert is shown
        // and false tells the caller to stop.
        if (14 == payType
                && !InstallWechatDialogUtil.isNfcEnabled(appContext)) {
            String title = PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc);
            String ok = PayResourcesUtilKt.getString(R.string.pay_common_iknow);
            AlertUtils.showErrorInfo(getActivity(), title, ok, "");
            return false;
        }
        return true;
    }

    /**
     * A null model returns at once. The brand id falls back to an empty string when the wallet has
     * no info model.
     */
    private void payWithThirdPay(ThirdPayViewModel thirdPayViewModel, PDiscountInformationModel discountInfoModel) {
        if (thirdPayViewModel == null) {
            return;
        }

        PayInfoModel infoModel = new PayInfoModel(thirdPayViewModel.payType, null,
                (thirdPayViewModel.infoModel == null ? "" : thirdPayViewModel.infoModel.brandId));

        // The NFC check runs before selectedThirdPay is stored, so a blocked wallet leaves the
        // previous selection in payModel untouched.
        if (!checkSamsungPayNfc(thirdPayViewModel.payType)) {
            return;
        }

        payModel.selectedThirdPay = thirdPayViewModel;

        // Discount handling runs first, then the selection and the defaults are written, all with
        // the same info model.
        updatePayDiscount(infoModel, discountInfoModel);
        updateSelectPayData(infoModel);
        updatePayInfoWithDefaults(infoModel);
    }

    /**
     * Builds a type-512 info model with the finance brand id, or an empty string when there is
     * none.
     */
    private void onTakeSpendSelected(TakeSpendViewModel takeSpendViewModel) {
        PayInfoModel infoModel = new PayInfoModel(512, null,
                (takeSpendViewModel.financeExtendPayWayInformationModel == null ? ""
                        : takeSpendViewModel.financeExtendPayWayInformationModel.brandId));

        // Choosing take-spend again while it is already selected only applies default selection
        // data and sets needReloadStage to false; switching to it from another type does a full
        // selection update and asks for a stage reload.
        if (payModel.selectPayInfo.selectPayType == infoModel.selectPayType && infoModel.selectPayType == 512) {
            needReloadStage = false;
            updateDetaultSelectPayData(infoModel);
        } else {
            needReloadStage = true;
            updateSelectPayData(infoModel);
        }

        updatePayInfoWithDefaults(infoModel);
    }

    /**
     * initTakeSpendStagePresenter runs first so that reset never acts on a missing presenter.
     */
    private void resetStage() {
        initTakeSpendStagePresenter();
        takeSpendPresenter.reset();
    }

    /**
     * While loading, the installment views are shown and the submit button is disabled. Their
     * spinner appears only when isLoaded is true and payModel.showInstallmentLoading is set.
     * Passing false only stops the scroll-view loading and re-enables submit; the installment
     * views keep their visibility.
     */
    public void setInstallmentLoading(boolean show, boolean isLoaded) {
        contentScrollView.setLoading(show);
        if (show) {
            setPayOuterInstallmentView(View.VISIBLE);
            getPayInstallmentView().setVisibility(View.VISIBLE);
            if (isLoaded) {
                getPayInstallmentView().showLoading(payModel.showInstallmentLoading);
            } else {
                getPayInstallmentView().showLoading(false);
            }
        }
        submitTextView.setEnabled(!show);
    }

    private void logPayAction(String value) {
        // Empty or null action names are not logged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PayLogUtil.logAction(value, payModel.orderInfoModel.payOrderCommModel.getOrderId(), payModel.orderInfoModel.payOrderCommModel.getRequestId(), payModel.busType + "");
    }

    @Override
    public void calculateUsedPointAmount() {
        // Points count only when a card holder exists and the point view is on screen; otherwise
        // the used amount is reset to 0.
        if (cardViewHolder != null && pointInfoView.isShown()) {
            payModel.usedPointAmount = cardViewHolder.getUsedPointAmount();
        } else {
            payModel.usedPointAmount = 0L;
        }
    }

    public void showTakeSpendUnUseView() {
        StageUtil.showUnUseView(getActivity(), PayInfoUtil.getTakeSpendInfo(payModel));
    }

    /**
     * Multiplies the amount still to pay by foreignCardFeeRate and divides by 10000. The result is
     * formatted with toDecimalString, parsed back to a float, rounded to a whole number and
     * multiplied by 100; a parsed 6.17 becomes 6, then 600. Any exception in this chain is logged
     * and gives 0.
     */
    private int getForeignCardFee() {
        float fee = 0;
        try {
            fee = Float.valueOf(PayAmountUtilsKt.toDecimalString(payModel.payAmountModel.getStillNeedToPay().priceValue * payModel.foreignCardFeeRate / 10000L));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.payLogDevTrace("o_pay_card_foreign_fee_error", "error info" + e.getMessage());
            return 0;
        }
        return Math.round(fee) * 100;
    }

    /**
     * Copies the save-as-used-card choice into cardPayEnabled when the card page model exists,
     * then starts a payment with flag 2 and no card-fee flag.
     */
    @Override
    public void pay() {
        if (payModel != null && payModel.cardViewPageModel != null) {
            cardPayEnabled = payModel.cardViewPageModel.saveAsUsedCard;
        }
        startPayDefault(false);
    }

    private void startPayDefault(boolean showCardFeeAlert) {
        startPay(showCardFeeAlert, 2);
    }

    /**
     * With showCardFeeAlert false, a new PayPointPresenter starts first and doPay runs only from
     * its callback. With true, doPay runs at once. The use type is Guarantee for guarantee orders
     * and Pay otherwise.
     */
    protected void startPay(boolean showCardFeeAlert, int payFlag) {
        final String payTitle = PayResourcesUtilKt.getString(R.string.pay_progress_dialog_content);

        final BasicUseTypeEnum useType;
        if (payModel.isGuarantee) {
            useType = BasicUseTypeEnum.Guarantee;
        } else {
            useType = BasicUseTypeEnum.Pay;
        }
        payModel.payFlag = payFlag;

        // Every flag except 128 gains bit 1 when the bank info holder is selected, so the default
        // flag 2 becomes 3.
        if (payFlag != 128) {
            if (this.bankInfoHolder.isSelected()) {
                payModel.payFlag |= 1;
            }
        }

        if (!showCardFeeAlert) {
            payPresenter = new PayPointPresenter(payModel, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    doPay(useType, payTitle);
                }
            });
            payPresenter.start(getActivity());
        } else {
            doPay(useType, payTitle);
        }
    }

    /**
     * Loading text passed to showThirdPayProgress when no other loading view takes the request;
     * doPay sets it on each submit.
     */
    private String currentAlertText = "";

    /**
     * The submit model is rebuilt on every call, so the discount and used points must be set after
     * buildSubmitModel or they would be lost.
     */
    private void doPay(BasicUseTypeEnum useType, String payTitle) {
        currentAlertText = payTitle;

        payModel.submitModel = InstallWechatDialogUtil.buildSubmitModel(payModel);
        if (discountPresenter2 != null) {
            payModel.submitModel.discount = discountPresenter2.getSelectedDiscount();
        }
        // Uses the same rule as calculateUsedPointAmount: points are sent only when the holder
        // exists and the point view is shown.
        if (cardViewHolder != null && pointInfoView.isShown()) {
            payModel.submitModel.usedPointAmount = cardViewHolder.getUsedPointAmount();
        } else {
            payModel.submitModel.usedPointAmount = 0L;
        }
        //初始化重置payHandler
        resetHandleHelper();
        // Loading is shown before the submit request, with paymentSubmitCallback receiving the
        // result.
        submitPay();
        com.lantalio.spider.pay.submit.PaySubmitUtil.submit(this.getContext(), payModel, useType,
                payModel.submitModel, payModel.submitExtraModel, paymentSubmitCallback, null, "", payModel.submitExtraInfo);
    }

    /**
     * Fragments that are not PayBaseHalfScreenFragment, including null, are ignored. Matching ones
     * get the success callback and show their hook icon.
     */
    private void setHalfScreenCallback(Fragment fragment, CtripDialogHandleEvent event) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;
            cardHalfFragment.setPaySuccessCallBack(event);
            cardHalfFragment.showHookIcon();
        }
    }

    /**
     * Hides the loading on both the no-card and the card-input half screens; missing fragments are
     * skipped by the instanceof check.
     */
    private void hideHalfScreenFragments() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        Fragment noCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getNoCardTag());
        Fragment inputCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        hidePayLoadingFragment(noCardFragment);
        hidePayLoadingFragment(inputCardFragment);
    }

    /**
     * Only the card-input half screen is refreshed, and only when it is found by its tag.
     */
    private void refreshCardSubmitButton() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        PayCardHalfFragment inputCardHalfFragment = (PayCardHalfFragment) fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        if (inputCardHalfFragment != null) {
            inputCardHalfFragment.updateHalfScreenSubmitBtn();
        }
    }

    /**
     * Returns true when at least one of the two half screens took the loading request.
     */
    private boolean showHalfScreenLoadingIfVisible() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        Fragment noCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getNoCardTag());
        Fragment inputCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        boolean dealt = showPayLoadingFragment(noCardFragment);
        // The call is placed before || so it runs even when the first fragment already showed
        // loading, which lets both visible half screens show it.
        dealt = showPayLoadingFragment(inputCardFragment) || dealt;
        return dealt;
    }

    private void hidePayLoadingFragment(Fragment fragment) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;

            cardHalfFragment.hidePayLoading();
        }
    }

    /**
     * A half screen shows loading only while it is visible and not being removed; otherwise the
     * caller falls back to another loading view.
     */
    private boolean showPayLoadingFragment(Fragment fragment) {
        if (fragment instanceof PayBaseHalfScreenFragment
                && fragment.isVisible() && !fragment.isRemoving()) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;

            cardHalfFragment.showPayLoading();
            return true;
        }
        return false;
    }

    /**
     * Shows loading in the first place that accepts it: the point presenter's view while a payment
     * is running, then a visible half screen, then the dialog helper, and last a progress dialog
     * with currentAlertText.
     */
    private void submitPay() {
        if (isPaymentRunning()) {
            // If a payment is running but there is no presenter view, the other loading options
            // are still tried.
            if (payPresenter != null && payPresenter.getPayView() != null) {
                payPresenter.getPayView().showLoading();
                return;
            }
        }
        if (showHalfScreenLoadingIfVisible()) {
            return;
        }
        if (PayTypeDialogUtil.showPayLoading(getFragmentManager())) {
            return;
        }
        showThirdPayProgress(currentAlertText);
    }


    /**
     * @return true：正在进行支付，false：无任务正在进行
     */
    private boolean isPaymentRunning() {
        // A null result from the helper is treated as no payment running.
        Boolean result = DialogFragmentUtils.isPayRunning(getFragmentManager());
        return result != null && result;
    }

    /**
     * 初始化handleHelper标记
     */
    private void resetHandleHelper() {
        // Reads the field into a local once so the null check and both writes use the same
        // instance.
        PayHandleHelper payHandler = this.payHandler;
        if (payHandler != null) {
            payHandler.handling = false;
            payHandler.cancelled = false;
        }
    }

    /**
     * Creates the helper only once; later calls keep the existing instance.
     */
    private void initHandleHelper() {
        if (payHandler == null) {
            payHandler = new PayHandleHelper(PayTypeFragment.this, payModel);
        }
    }

    @Override
    public void go2CardBinWithDiscount(final PDiscountInformationModel discountInfoModel, final CharSequence discountDescript, String cardNo, boolean isAlertHuabeiMsg) {
        // The last argument is true exactly when no discount was passed in.
        getSelectInfoPresenter().goToCardBin(discountInfoModel, discountDescript, cardNo, isAlertHuabeiMsg, discountInfoModel == null);
    }

    private void updatePayDiscount(final PayInfoModel infoModel, final PDiscountInformationModel discountInfoModel) {
        // With no travel money used and no discount, the pay type is handled directly. With travel
        // money used and the discount area visible, a gift-card notice is shown first. Any other
        // case, for example no travel money but a discount given, does nothing here.
        if (payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee() <= 0 && discountInfoModel == null) {
            handleSelectedPayType(infoModel);
        } else if (payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee() > 0 && discountContainer.getVisibility() == View.VISIBLE) {
            showGiftCardNoticeDialog(infoModel);
        }
    }
    /**
     * Always shows the scroll view. The discount area and the card binding appear only when
     * payModel.payTypes is above 1. In that case specifiedPayTypes are bound when present,
     * otherwise selectedPayTypes.
     */
    private void refreshInstallmentView() {
        int payTypeCount = this.payModel.payTypes;
        contentScrollView.setVisibility(View.VISIBLE);
        if (payTypeCount > 1) {
            this.discountContainer.setVisibility(View.VISIBLE);
            if (payModel.hasSpecifiedPayTypes) {
                this.bindSelectedCard(payModel.specifiedPayTypes, payModel.hasSpecifiedPayTypes);
            } else {
                this.bindSelectedCard(this.selectedPayTypes, payModel.hasSpecifiedPayTypes);
            }
        } else {
            this.discountContainer.setVisibility(View.GONE);
        }
    }

    private void refreshInstallmentInfo() {
        this.getOrderDetailViewHolder().updateInstallment();
    }

    private void showMyAccountTip() {
        // No tip is shown when there is no account info.
        if (payModel.myAccountInfo == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.pay_my_account);
        String tip = payModel.getStringFromTextList("31000102-MyAccount-PayTip");
        // The {0} placeholder in the text resource is replaced with the account name, and the same
        // name is passed as the span to draw in the highlight colour.
        Spanned result = PaySpanFormatter.Companion.getBuilder(new PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(tip.replace("{0}", payModel.myAccountInfo.name),
                        payModel.myAccountInfo.name);

        // The stub is replaced by the inflated TextView, which then receives the formatted text.
        TextView myAccountPayTip = (TextView) viewStub.inflate();
        myAccountPayTip.setText(result);
    }

    private void initRestrictCardView() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.pay_viewstub_restrict);
        // The restrict-card fields are filled only when the stub is found; otherwise they keep
        // their current values.
        if (viewStub != null) {
            View parent = viewStub.inflate();

            limitHintLayout = parent.findViewById(R.id.pay_ll_restrict_card_layout);
            limitHintIcon = (SVGImageView) parent.findViewById(R.id.pay_svg_restrict_card);
            amountText = (TextView) parent.findViewById(R.id.pay_restrict_card_layout);
        }
    }

    private void trackPaymentType() {
        // Pre-submits only when the pay types include CASH, using a new empty
        // OrderSubmitPaymentModel.
        if (PaymentType.containPayType(payModel.payTypes,
                PaymentType.CASH)) {
           com.lantalio.spider.pay.submit.PaySubmitUtil.Companion.preSubmit(payModel, payModel.busType, new OrderSubmitPaymentModel(), 3);
        }
    }
    /**
     * Returns true when the card supports points, after binding it to a CardViewHolder created
     * once and then reused. Otherwise it hides the header, clears the holder's card and zeroes the
     * shared point amount, returning false.
     */
    private boolean updatePointView(CreditCardViewItemModel cardModel, boolean isFrontEndSelect) {
        if (cardModel.pointInfo.pointSupported) {
            activePointView = pointInfoView;
            boolean isPointShown = false;
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
                // The logged showPoint value is true only when a header view exists to be made
                // visible.
                isPointShown = true;
            }
            if (cardViewHolder == null) {
                cardViewHolder = new CardViewHolder(pointInfoView, fragmentPointAbility, payModel);
            }
            PayLogUtil.logDevTrace("o_pay_showPoint", payModel.orderInfoModel.payOrderCommModel.getOrderId(),
                    payModel.orderInfoModel.payOrderCommModel.getRequestId(), "",
                    "showPoint=" + isPointShown);
            cardViewHolder.setCardModel(cardModel);
            cardViewHolder.setPayAmount(payModel.payAmountModel.getStillNeedToPay().priceValue);
            cardViewHolder.setFrontEndSelect(isFrontEndSelect);
            cardViewHolder.refresh();
            return true;
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            if (cardViewHolder != null) {
                cardViewHolder.setCardModel((CreditCardViewItemModel) null);
            }
            com.lantalio.spider.pay.amount.PayAmountHolder.Companion.getInstance().setPointAmount(0L);
        }
        return false;
    }

    /**
     * 重新加载分期
     */
    public void reloadInstallmentData() {
        PDiscountInformationModel discountInfo = null;
        if (discountPresenter2 != null) {
            discountInfo = discountPresenter2.getSelectedDiscount();
        }
        if (installmentPresenter2 != null) {
            isCurrentInstallemntLoaded = true;
            // The installment base is the main order amount minus the travel money used; with
            // 10000 and 2500 the loader gets 7500. When no discount presenter exists, a null
            // discount is passed.
            installmentPresenter2.loadInstallment(payModel.orderInfoModel.mainOrderAmount.priceValue - payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee(), discountInfo);
        }
    }

    public void handleInstallmentCostAmount(CreditCardViewItemModel selectedInfoModel) {
        // The shared flag is set only when a card is given, it has an installment cost under
        // stageRuleInfo, and stageCostAmount is above 0; otherwise it is cleared.
        if (selectedInfoModel != null && PayCardCheckUtil.PayStageUtil.hasInstallmentCost(selectedInfoModel, payModel.stageRuleInfo) && payModel.stageCostAmount > 0) {
            com.lantalio.spider.pay.amount.PayAmountHolder.Companion.getInstance().setHasInstallmentCost(true);
        } else {
            com.lantalio.spider.pay.amount.PayAmountHolder.Companion.getInstance().setHasInstallmentCost(false);
        }
    }
    /**
     * 设置当前卡片操作类型，并根据卡片校验类型，更新新卡老卡标记
     */
    private void setCardOperateType(PayCardOperateEnum cardOperateType) {
        // The field must be stored first because isNewCard is computed from it and from the
        // selected card's verify model.
        this.cardOperateType = cardOperateType;

        payModel.cardViewPageModel.isNewCard = com.lantalio.spider.pay.card.CardOperateUtil.Companion.isNewCard(this.cardOperateType,
                payModel.cardViewPageModel.selectCreditCard.verifyModel);
    }


    private void clearPointSwitch() {
        // Unchecks the switch only when the point view exists, is on screen and is checked.
        if (pointInfoView != null && pointInfoView.isShown() && pointInfoView.getSwitch().isChecked()) {
            pointInfoView.getSwitch().setChecked(false);
        }
    }

    private boolean isPointSwitchChecked() {
        // Requires pointInfoView to be set; false when the view is hidden or the switch is off.
        return pointInfoView.isShown() && pointInfoView.getSwitch().isChecked();
    }

    @Override
    public void showDiscountAlertHandler(CharSequence title, final ArrayList<PDiscountInformationModel> models,
                                         final CtripDialogHandleEvent continueCallback, Integer source) {
        // The current discount item is removed unless the source is 31 or 32; a null source also
        // removes it.
        if (source == null || (source != 31 && source != 32)) {
            removeDiscountItem();
        }
        // Refreshes the card-input half screen's submit button before the alert opens.
        refreshCardSubmitButton();
        final boolean isShowInstallment;
        final CtripDialogHandleEvent jumpEvent;
        CardInstallmentDetailModel installmentDetailModel = payModel.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel;
        // A selected card with more than 0 installments gets a jump event that closes the half
        // screen and shows installments. With no installment detail, both the jump event and the
        // installment flag stay off.
        if (installmentDetailModel != null && installmentDetailModel.insNum > 0) {
            jumpEvent = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    DialogFragmentUtils.dismissHalfScreen(getFragmentManager());
                }
            };
            isShowInstallment = true;
        } else {
            jumpEvent = null;
            isShowInstallment = false;
        }
        // True only when an installment detail exists with 0 installments; null detail gives
        // false.
        final boolean showPayOnly = installmentDetailModel != null && installmentDetailModel.insNum == 0;
        showDiscountAlert(title, models, new PayDiscountPresenter.DiscountActionListener() {
            @Override
            public void onContinue() {
                // Continuing without a discount gives it up and clears the half screen's discount
                // before the caller's continue callback runs.
                gaveUpDiscount();
                refreshHalfScreenDiscount((PDiscountInformationModel) null);
                if (continueCallback != null) {
                    continueCallback.callBack();
                }
            }

            @Override
            public void onChooseDiscount(PDiscountInformationModel discountInformationModel) {
                // Coupon views are updated and the point switch is turned off whatever the later
                // branch is.
                updateCouponViews(discountInformationModel);
                clearPointSwitch();
                // Because && binds tighter than ||, continuing needs a null discount, or neither
                // installments nor pay-only; for example, 3 installments with a chosen discount
                // closes the half screen instead.
                if (!isShowInstallment && !showPayOnly || discountInformationModel == null) {
                    refreshHalfScreenDiscount(discountInformationModel);
                    if (continueCallback != null) {
                        continueCallback.callBack();
                    }
                } else {
                    DialogFragmentUtils.dismissHalfScreen(getFragmentManager());
                }
            }

            @Override
            public void onCancel() {
                // Cancelling closes the half screen and, when a discount presenter exists, resets
                // its discount.
                DialogFragmentUtils.dismissHalfScreen(getFragmentManager());
                if (discountPresenter2 != null) {
                    discountPresenter2.resetDiscount();
                }
            }
        }, 2, -1, jumpEvent, isShowInstallment);
    }

}
