/*
 * Drives the payment-method selection screen. It lazily builds view holders from view stubs in
 * rootView, builds notice dialogs on request by a string key, and turns a chosen bank card into a
 * PayInfoModel that refreshes the submit button, info bar, installment and expiry views. The
 * selection lives in the inherited payOrderContext, while cardAmountLimited and cardOperateType
 * are set before the refresh reads them. initPayTypeData must run before onBankSelected, because
 * it creates the fragmentHandler that onBankSelected posts its delayed card binding to.
 */
package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.lantalio.spider.pay.bankcard.BankCardViewHolder;
import com.lantalio.spider.pay.installment.InstallmentHelper;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.fragment.PayBankHelpHalfFragment;
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.fragment.DescriptionFragment;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.CardSubmitPresenter;
import ctrip.android.pay.submit.LightCardPaymentPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayCurrencySelectDialog;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PayPaymentNoticeDialog;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayCardUtil;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.PayRiskChecker;
import ctrip.android.pay.view.viewholder.BankViewHolder;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.android.pay.view.viewholder.ExpiredCardViewHolder;
import ctrip.android.pay.view.viewholder.OrderDetailViewHolder;
import ctrip.android.pay.view.viewholder.PayTypeViewHolder;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements many callback interfaces so that it can pass itself as the listener, for
 * example as bankSelectListener in initPayTypeData.
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IDiscountCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IGoDescriptionView,
        IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener,
        IOrderExtendResultListener, IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack {

    /**
     * Root layout searched with findViewById for the view stubs, so it must be set before either
     * lazy view-holder getter runs.
     */
    private View rootView;

    private PaySelectInfoBar selectInfoBar;

    /**
     * When true, updatePayInfoWithDefaults refreshes discountViewHolder before the main pay-info
     * refresh.
     */
    private boolean additionInfoExpanded;

    /**
     * Set back to no card in updatePayInfoView whenever the selected pay type is not 2 or the card
     * is over the amount limit.
     */
    private CardViewHolder cardViewHolder;
    private CardInfoViewHolder discountViewHolder;
    private BankViewHolder bankViewHolder;
    private PayTypeViewHolder payTypeViewHolder;
    /**
     * Expiry prompt holder. handleExpiredView creates it on first use and hides it whenever its
     * show condition fails.
     */
    private ExpiredCardViewHolder cardViewHolder2;
    /**
     * Written through setCardOperateType in onBankSelected and in the expiry prompt callback;
     * handleExpiredView shows the prompt only while this is CHECK.
     */
    protected PayCardOperateEnum cardOperateType;

    private CtripTextView submitTextView;
    private FrameLayout cardFrameLayout;
    private LinearLayout discountLayout;
    private LinearLayout payExplainContainer;
    private LinearLayout extraInfoLayout;
    private PayNoticeDialog noticeDialog;
    private PayTypePointInfoView pointInfoView;
    private View headerView;
    private ViewGroup contentContainer;

    /**
     * Cleared at the start of each initPayTypeData and set only by updateAutoSelectState.
     */
    private boolean autoSelectEnabled = false;

    /**
     * 默认选中的支付方式
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();

    /**
     * 是否超过信用卡普通支付限制
     */
    private boolean cardAmountLimited = false;

    /**
     * Holds the activity and is assigned in initPayTypeData, so it stays null until that method
     * runs.
     */
    private Context appContext;

    /**
     * Stays null until initPayTypeData runs, and onBankSelected posts to it without a null check.
     */
    private FragmentHandler fragmentHandler = null;

    private InstallmentHelper installmentHelper;

    private CardSubmitPresenter cardSubmitPresenter;

    private BankCardViewHolder bankCardViewHolder;

    private OnBankSelectListener bankSelectListener;

    private LightCardPaymentPresenter.ViewRole lightCardViewRole;

    /**
     * Extra fee passed to the currency dialog; when positive it replaces
     * foreignCardCharge.priceValue once a currency is confirmed.
     */
    private int foreignCardFee;

    private String selectedKey = "";

    private boolean firstShow = true;

    /**
     * Static handler that holds the fragment only through a WeakReference, so pending messages do
     * not keep a destroyed fragment in memory.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            // The reference is set once here; handleMessage still guards against a null reference
            // and a cleared referent.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (null == fragmentRef) {
                return;
            }

            // get() returns null once the fragment has been garbage collected, and the message is
            // then dropped.
            PayTypeFragment fragment = fragmentRef.get();

            if (null == fragment) {
                return;
            }

            // Only message code 4096 is handled; it calls cancelThirdPayWaiting, and all other
            // codes are ignored.
            switch (msg.what) {
                case 4096:
                    fragment.cancelThirdPayWaiting();
                    break;
            }
        }
    }

    /**
     * Creates the holder on first call from the pay_type_title stub and the order context, and
     * binds data only at that point. Later calls return the same instance without rebinding.
     */
    private PayTypeViewHolder getPayTypeViewHolder() {
        if (payTypeViewHolder == null) {
            payTypeViewHolder = new PayTypeViewHolder(getContext(), getLifecycle(),
                    payOrderContext.titleData,
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout(),
                    (ViewStub) rootView.findViewById(R.id.pay_type_title),
                    InstallWechatDialogUtil.isBusTypeSupported(payOrderContext.busType) && payOrderContext.showTitleTip,
                    payOrderContext.textList);
            // bindData runs once per holder, so later changes to payOrderContext are not pushed
            // into this holder by this getter.
            payTypeViewHolder.bindData(rootView, payOrderContext);
        }
        return payTypeViewHolder;
    }

    /**
     * Lazily builds a BankViewHolder over the order-detail stubs and returns its inner holder on
     * every call.
     */
    private OrderDetailViewHolder getOrderDetailViewHolder() {
        if (bankViewHolder == null) {
            bankViewHolder = new BankViewHolder();
            // In the new layout the top order-detail stub is passed as null, so only the main stub
            // is inflated.
            bankViewHolder.init(getContext(),
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout(),
                    (ViewStub) rootView.findViewById(R.id.pay_type_orderdetailinfo),
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout() ? null : (ViewStub) rootView.findViewById(R.id.pay_type_top_orderdetailinfo),
                    payOrderContext);
        }
        return bankViewHolder.getViewHolder();
    }

    /**
     * Picks a soft-input mode by the fragment's class: listed password, verification and
     * half-screen fragments force the keyboard hidden, gift card and card-bin fragments resize the
     * window, and any other fragment receives the given mode.
     */
    private void adjustSoftInputMode(Fragment fragment, int softInputMode) {
        if (fragment instanceof PayTypeFragment
                || fragment instanceof PayPasswordFragment
                || fragment instanceof PayPhoneSetAndVerifyFragment
                || fragment instanceof RichVerifyHalfFragment
                || fragment instanceof DescriptionFragment
                || fragment instanceof PayCardHalfFragment
                || fragment instanceof PayBillAddressFragment
                || fragment instanceof PayBankHelpHalfFragment
                || fragment instanceof PayCertificationSelectFragemnt) {
            // The keyboard is dismissed first, and then the window is told to keep it hidden for
            // these fragments.
            CtripInputMethodManager.hideSoftInput(getActivity());
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (fragment instanceof GiftCardFragment || fragment instanceof CardBinFragment) {
            // Resize mode lets the window shrink around the keyboard for the two input-heavy
            // fragments.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    /**
     * A reload does the same as handlePay.
     */
    private void reloadPayTypeView() {

        handlePay();
    }

    private boolean isSpecialPayType() {
        // True only when the order supports special pay and the selected pay type is 0 or 8; any
        // other type returns false.
        return payOrderContext.supportSpecialPay && (payOrderContext.selectPayInfo.selectPayType == 0 || payOrderContext.selectPayInfo.selectPayType == 8);
    }

    /**
     * Checks the card already held in selectPayInfo.
     */
    public boolean checkCardAmountLimit() {
        return checkCardAmountLimit(payOrderContext.selectPayInfo.selectCardModel);
    }

    /**
     * Records the result in cardAmountLimited as well as returning it, because updatePayInfoView
     * later reads the field.
     */
    public boolean checkCardAmountLimit(CreditCardViewItemModel creditCardViewItemModel) {
        // The limit applies only to pay type 2; any other type clears the flag.
        if (payOrderContext.selectPayInfo.selectPayType != 2) {
            cardAmountLimited = false;
            return cardAmountLimited;
        }
        // Compares the card against the amount still to pay, taken from
        // orderAmountInfo.getStillNeedToPay().
        cardAmountLimited = OrdinaryPayCardUtil.isOverAmountLimit(creditCardViewItemModel, payOrderContext.orderAmountInfo.getStillNeedToPay().priceValue);

        return cardAmountLimited;
    }

    @Override
    public void onChoiceListener(CreditCardViewItemModel item) {
        PaymentCardTypeCategoryEnum cardTypeEnum = item.cardTypeCategory;
        // Items without a card category are ignored.
        if (cardTypeEnum == null) {
            return;
        }

        // Only the DC, CCD and CCY categories close the choice dialog and select the card; other
        // categories do nothing.
        switch (cardTypeEnum) {
            case DC:
            case CCD:
            case CCY:
                InstallWechatDialogUtil.closeChoiceDialog(getActivity());
                // Selects the card with forced verification, no discount model and the point info
                // shown.
                onBankSelected(item, true, null, true);
                break;
        }
    }

    /**
     * 初始化选择支付方式所需要的相关数据集合
     */
    protected void initPayTypeData() {
        // The handler is created here, so anything that posts to it must run after this method.
        fragmentHandler = new FragmentHandler(this);
        bankSelectListener = this;

        // Stores the activity, which is null if the fragment is not attached.
        appContext = getActivity();
        if (payOrderContext != null) {
            if (payOrderContext.defaultPayInfo != null) {
                // Applies the context's default selection before auto-select is evaluated.
                updateDetaultSelectPayData(payOrderContext.defaultPayInfo);
            }

            // Reset first so that auto-select stays off unless needAutoSelect asks for it.
            autoSelectEnabled = false;
            if (payOrderContext.needAutoSelect) {
                updateAutoSelectState();
            }

            // A non-empty default type list replaces selectedPayTypes. More than one default type
            // turns auto-select back off, even if updateAutoSelectState enabled it.
            if (!ToastUtil.isEmpty(payOrderContext.defaultPayTypes)) {
                selectedPayTypes = payOrderContext.defaultPayTypes;
                if (selectedPayTypes.size() > 1) {
                    autoSelectEnabled = false;
                }
            }
        }
        // Runs after the defaults are applied so that the limit flag matches the default
        // selection.
        checkCardAmountLimit();
    }

    private void updateAutoSelectState() {
        // Auto-select needs a selectable default and an empty discountInfoList; any discount
        // disables it.
        autoSelectEnabled = isDefaultSelectable() && ToastUtil.isEmpty(payOrderContext.discountInfoList);
    }

    /**
     * Returns true when the first availability check passes and type 2 is not in selectedPayTypes,
     * or when the second check passes and type 1 is not there. A null context gives false.
     */
    private boolean isDefaultSelectable() {
        if (payOrderContext != null) {

            if (InstallWechatDialogUtil.isPayTypeAvailable(true, payOrderContext) && !InstallWechatDialogUtil.containsPayType(2, selectedPayTypes)) {
                return true;
            } else if (InstallWechatDialogUtil.isPayTypeAvailable(false, payOrderContext) && !InstallWechatDialogUtil.containsPayType(1, selectedPayTypes)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns this fragment once initPayTypeData has assigned it, and null before then.
     */
    public OnBankSelectListener getBankSelectListener() {
        return bankSelectListener;
    }

    public View.OnClickListener getPayTypeSelectListener() {

        return payTypeClickListener;
    }

    /**
     * 重写基类的getCustomerView，通过key来创建自定义的Dialog
     *
     * @param key 根据key来识别是哪个Dialog
     * @return 自定义视图
     */
    @Override
    public View getCustomerView(String key) {
        // key.equals is called on the argument, so key must be non-null.
        if (key.equals("cash_pay_notice")) {
            // Each call builds a new dialog 200dp tall, centred, with 15dp side margins.
            final PayNoticeDialog dialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtil.getPixelFromDip(200), Gravity.CENTER);
            mLP.leftMargin = DeviceUtil.getPixelFromDip(15);
            mLP.rightMargin = DeviceUtil.getPixelFromDip(15);

            dialog.setLayoutParams(mLP);
            dialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming starts payment through startPay with the flag false and code 16.
                    startPay(false, 16);
                }

            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel removes the dialog fragment by the same tag it was built for.
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "cash_pay_notice");
                }
            });

            SpannableString spannableString = new SpannableString(
                    payOrderContext.cashPayNotice);
            // One grey 14sp style spans the whole cash-pay notice text.
            spannableString.setSpan(
                    new TextAppearanceSpan(getActivity(),
                            R.style.pay_text_14_666666), 0,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setTitleNotice(getString(R.string.creditcard_cash_pay_notice));
            // The same 7dp dimension is passed as both padding values of the notice content.
            int padding7 = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_7);
            dialog.setNoticeContent(spannableString, padding7, padding7);
            dialog.setDialogTitle(getString(R.string.creditcard_cash_pay));
            dialog.setSubmitBtnText("确认使用线下付款");
            return dialog;
        } else if (key.equals("integral_guarantee_notice")) {
            String sb1 = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_prefix);
            // The guarantee amount is padded with a space on each side, so an amount of 100 gives
            // " 100 ", which is 5 characters.
            String sb2 = " " + payOrderContext.integralGuaranteeAmount + " ";
            String sb3 = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_postfix);
            SpannableString spannableString = new SpannableString(sb1 + sb2
                    + sb3);
            // Three adjacent spans style the text. With prefix length p and the 5-character middle
            // above, black covers [0,p), orange covers [p,p+5) and black covers [p+5,p+5+suffix
            // length).
            spannableString.setSpan(
                    new TextAppearanceSpan(getActivity(),
                            R.style.pay_text_14_000000), 0,
                    sb1.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getActivity(),
                            R.style.pay_text_14_ff6600), sb1.length(), sb1.length()
                            + sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getActivity(),
                            R.style.pay_text_14_000000), sb1.length() + sb2.length(),
                    sb1.length() + sb2.length() + sb3.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final PayNoticeDialog dialog = new PayNoticeDialog(getActivity());
            FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtil.getPixelFromDip(180), Gravity.CENTER);
            mLP.leftMargin = DeviceUtil.getPixelFromDip(15);
            mLP.rightMargin = DeviceUtil.getPixelFromDip(15);

            dialog.setLayoutParams(mLP);
            dialog.setNoticeContent(spannableString);
            dialog.setDialogTitle("积分担保");
            dialog.setSubmitBtnText("确认使用积分担保");
            dialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming calls payIntegralGuarantee with false.
                    payIntegralGuarantee(false);
                }

            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "integral_guarantee_notice");
                }
            });
            return dialog;
        } else if (key.equals("currency_select_notice")) {
            final PayCurrencySelectDialog currencySelectDialog = new PayCurrencySelectDialog(getContext());
            currencySelectDialog.setCurrencySelectVisible(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of steps matters. The chosen currency is stored first, the trace
                    // logs the fee value held before the override, the positive foreignCardFee
                    // then replaces the charge, pay() runs, and the dialog is dismissed last.
                    payOrderContext.currencyInfo.currencySelect = currencySelectDialog.getSelectCurrency();
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", "" + payOrderContext.foreignCardCharge.priceValue));
                    if (foreignCardFee > 0) {
                        payOrderContext.foreignCardCharge.priceValue = foreignCardFee;
                    }
                    pay();
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "currency_select_notice");
                }
            });
            // The copy, the payment currency and the fee are passed in before the selectable
            // currency list is set.
            currencySelectDialog.setCopywriter(payOrderContext.currencyInfo.payDisplaySettingsList, payOrderContext.payCurrency, foreignCardFee);
            currencySelectDialog.setCurrencySelectInfo(payOrderContext.currencyInfo.payTransInformationList);
            currencySelectDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling logs the action and dismisses the dialog without paying.
                    logPayAction("c_pay_foreign_dcccancel");
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "currency_select_notice");
                }
            });
            return currencySelectDialog;
        } else if ("thirdpay_giftcard_notice".equals(key)) {

            // Returns the held noticeDialog instance instead of building a new view.
            return noticeDialog;

        } else if ("payment_notice".equals(key)) {
            // The dialog receives the fragment manager and its own tag.
            PayPaymentNoticeDialog paymentNoticeDialog = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), "payment_notice");
            paymentNoticeDialog.setTvPaymentNoticeContent(payOrderContext.paymentNoticeContent);
            return paymentNoticeDialog;
        }

        // Any unknown key gives no custom view.
        return null;
    }

    private boolean checkPayTypeAllowed(int payType) {


        // Types 2 and 1 return false straight away. Any other type is decided by
        // PayRiskChecker.canPay with this fragment as the view.
        return (payType == 2 || payType == 1)
                ? false : PayRiskChecker.canPay(payOrderContext, this);

    }


    @Override
    public void onBankSelected(CreditCardViewItemModel creditCardViewItemModel, boolean isForceVerify, PDiscountInformationModel pDiscountInformationModel, boolean showPointInfo) {
        // A null card ends the selection with no state change.
        if (creditCardViewItemModel == null) {
            return;
        }

        // Runs first so that cardAmountLimited reflects this card before updatePayInfoView reads
        // it.
        checkCardAmountLimit(creditCardViewItemModel);

        PaymentCardTypeCategoryEnum cardTypeEnum = creditCardViewItemModel.cardTypeCategory;
        PayInfoModel payInfoModel = new PayInfoModel();
        // Only a card with a category sets pay type 2 and picks an operate type. Otherwise the
        // model keeps its default type, and updatePayInfoView treats 0 as no selection.
        if (cardTypeEnum != null) {
            payInfoModel.selectPayType = 2;
            // Bit 1 of cardStatusBitMap decides the path. When it is clear the card is always
            // treated as ADD. When it is set, the checks run in order: verification needed gives
            // ADD, expired gives UPDATE, and going-expired or normal gives CHECK.
            if ((creditCardViewItemModel.cardStatusBitMap & 1) == 1) {
                if (creditCardViewItemModel.verifyModel.isNeedVerifyCardInfo()) {
                    setCardOperateType(PayCardOperateEnum.ADD);
                } else if (creditCardViewItemModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.EXPIRED || creditCardViewItemModel.verifyModel.isExpired()) {
                    setCardOperateType(PayCardOperateEnum.UPDATE);
                } else if (creditCardViewItemModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED) {
                    setCardOperateType(PayCardOperateEnum.CHECK);
                } else if (creditCardViewItemModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL) {
                    setCardOperateType(PayCardOperateEnum.CHECK);
                }
            } else {
                setCardOperateType(PayCardOperateEnum.ADD);
            }
        }
        // A clone is stored, so later edits to the selection do not change the list item passed
        // in.
        payInfoModel.selectCardModel = creditCardViewItemModel.clone();
        payInfoModel.brandId = creditCardViewItemModel.brandId;

        // The selection data is updated before the views are refreshed from the same model.
        updateSelectPayData(payInfoModel);

        updatePayInfoWithDefaults(payInfoModel);
        // The point info is bound after a 500 ms delay, and only when the point view is missing or
        // hidden and the card does not support installments.
        if (showPointInfo) {
            if ((pointInfoView == null || !pointInfoView.isShown())
                    && !PayCardCheckUtil.PayStageUtil.isStageSupported(payOrderContext.selectPayInfo
                    .selectCardModel, payOrderContext.stageInfo)) {
                fragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindSelectedCard(0, true);
                    }
                }, 500L);
            }
        }
    }

    private void updatePayInfoWithDefaults(PayInfoModel model) {
        // The discount holder is refreshed only while the addition info is expanded and the holder
        // exists.
        if (additionInfoExpanded && discountViewHolder != null) {

            discountViewHolder.updateView(true);
        }
        updatePayInfoView(model, false, false);
    }

    private void updatePayInfoView(PayInfoModel model, boolean needCheckIntegral, boolean isCreditCardModel) {
        // Cleared on every refresh and set again only when the installment layout is shown below.
        PayCardCheckUtil.PayStageUtil.setStageShown(false);

        // A null model or pay type 0 takes the else branch, which shows the discount layout and
        // hides the explanation, the submit button and the installment view.
        if (model != null && model.selectPayType != 0) {
            discountLayout.setVisibility(View.GONE);
            payExplainContainer.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.VISIBLE);
            setPayOuterInstallmentView(View.GONE);

            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }

            // The info bar is filled before the style and the icon layout type 0x1000 are applied.
            selectInfoBar.updatePayTypeInfo(model, payOrderContext, false, true);

            updateChoiceStyle();
            selectInfoBar.setIconLayoutType(0x1000);

            refreshLimitHint(model);
            updateTravelMoneyText(model);

            // Pay type 512 refreshes its own view, which manages the submit state. Every other
            // type refreshes the bank card presenter and enables submit.
            if (model.selectPayType == 512) {
                refreshTakeSpendView();
            } else {
                if (bankCardViewHolder != null && bankCardViewHolder.getPresenter() != null) {
                    bankCardViewHolder.getPresenter().refreshView();
                }
                submitTextView.setEnabled(true);
            }

            refreshInfoBarBackground(model, isCreditCardModel);

            // The card-specific UI runs only for type 2 cards within the amount limit. Over-limit
            // cards take the branch that clears the card views.
            if (model.selectPayType == 2 && !cardAmountLimited) {
                // A flash travel card whose balance is below the amount still to pay disables
                // submit and skips the expiry, point and installment views.
                if (model.selectCardModel.isFlashTravelCard()
                        && model.selectCardModel.isBalanceNotEnough(payOrderContext.orderAmountInfo.getStillNeedToPay().priceValue)) {
                    submitTextView.setEnabled(false);
                } else {
                    if (payOrderContext != null) {
                        if (payOrderContext.cardPayInfo != null && payOrderContext.cardPayInfo.selectCreditCard != null) {
                            // Clears the reference ID of the context's selected credit card on
                            // each refresh of a usable card.
                            payOrderContext.cardPayInfo.selectCreditCard.referenceID = "";
                        }
                    }
                    // 针对信用卡即将到期状态的UI
                    handleExpiredView(model.selectCardModel);
                    updatePointView(model.selectCardModel, isCreditCardModel);
                    // The installment layout appears only when the card supports installments and
                    // the amount to pay is within its range; in both cases data is reloaded and
                    // the shown flag is set.
                    if (PayCardCheckUtil.PayStageUtil.isStageSupported(model.selectCardModel,
                            payOrderContext.stageInfo) && PayCardCheckUtil.PayStageUtil.isAmountInRange(model.selectCardModel, payOrderContext.orderAmountInfo.getStillNeedToPay().priceValue)) {
                        inflateCardInstallmentLayout();
                        reloadInstallmentData();
                        PayCardCheckUtil.PayStageUtil.setStageShown(true);
                    } else {
                        setPayOuterInstallmentView(View.GONE);
                    }
                }
                // 针对信用卡金额门限的分期信息展示UI的渲染
                handleInstallmentCostAmount(model.selectCardModel);
            } else {
                // Leaving the card path clears the card holder, hides the expiry prompt and resets
                // the installment helper, so no card state stays on screen.
                if (cardViewHolder != null) {
                    cardViewHolder.setCardModel((CreditCardViewItemModel) null);
                }

                if (cardViewHolder2 != null) {
                    cardViewHolder2.hide();
                }


                if (installmentHelper != null) {
                    installmentHelper.reset();
                }

                // Type 512 keeps its outer installment view; every other type hides it.
                if (model.selectPayType != 512) {
                    setPayOuterInstallmentView(View.GONE);
                }

                handleInstallmentCostAmount(null);
            }

            refreshCardBinView(isCreditCardModel);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            payExplainContainer.setVisibility(View.GONE);
            submitTextView.setVisibility(View.GONE);
            setPayOuterInstallmentView(View.GONE);
            refreshCardBinView(isCreditCardModel);
            handleInstallmentCostAmount(null);
        }

        // The promise image is updated on both branches, including for a null model.
        updatePromiseImage(model);
    }


    public void handleExpiredView(CreditCardViewItemModel creditCardViewItemModel) {
        // The prompt shows only for a going-expired card while the operate type is CHECK. A null
        // card or any other state hides an existing prompt and returns.
        if (creditCardViewItemModel == null || !(creditCardViewItemModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED && cardOperateType == PayCardOperateEnum.CHECK)) {
            if (cardViewHolder2 != null) {
                cardViewHolder2.hide();
            }
            return;
        }
        if (cardViewHolder2 == null) {
            // The holder is created once, and its callback reads the current field values when it
            // runs.
            cardViewHolder2 = new ExpiredCardViewHolder(rootView, getContext(), new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    // The callback marks the prompt as updating and passes it the previous operate
                    // type. It then switches both the fragment and the selected card to UPDATE and
                    // rebinds the selected card at once.
                    cardViewHolder2.setUpdating(true);
                    cardViewHolder2.setOperateType(cardOperateType);
                    setCardOperateType(PayCardOperateEnum.UPDATE);
                    payOrderContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
                    bindSelectedCard(0, true);
                }
            });
            cardViewHolder2.initView();
        }
        // Shown on every call that passes the condition, including the first one after creation.
        cardViewHolder2.show();
    }

}
