/*
 * Builds and refreshes the pay-type selection screen. initViews looks up the views, inflates the
 * marketing and gift-card stubs, primes the shared submit-button builder and then calls
 * initDefaultPayInfoLayout. That method shows either the one pre-selected pay type or the full
 * list of pay types. Most state is read from and written to the shared payModel (selectPayInfo,
 * takeSpendViewModel, giftCardViewModel, stageViewModel), and the gift-card callbacks change it
 * before calling refreshPayInfo and onPayInfoSelected. selectedPayTypes and autoSelectEnabled feed
 * isChoiceAllowed, which decides whether the selection bar can be changed. initViews expects
 * rootView and payModel to be set already, because almost every step reads them.
 */
package ctrip.android.pay.view.fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import com.lantalio.spider.pay.bankcard.BankCardViewHolder;
import com.lantalio.spider.pay.view.submit.SubmitButtonHelper;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.PayCurrencyUtil;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.utils.PayFinanceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.viewholder.BankInfoHolder;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements many callback interfaces so that the fragment itself can be handed to its view
 * holders and dialogs as their listener; CardInfoViewHolder, for example, receives this instance
 * in two listener slots.
 */
public class PayTypeFragment extends PayBaseFragment
        implements ICardAVerisonCallback, IDiscountCallback, IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener, IOrderExtendResultListener, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    private View bankListLine;
    private View bankListLineBlue;
    private LinearLayout payTypeContainer2;// 所有支付方式列表的父控件
    private TextView limitHintText;// 受限制的卡提示
    private InstallmentPresenter installmentPresenter;
    private CardViewHolder cardViewHolder;
    private OnBankSelectListener bankSelectListener;
    private LinearLayout discountContainer;
    private LinearLayout payEntryLayout;
    private LinearLayout payExplainLayout;
    private TextView securityExplainText;
    private CtripTextView ctvPayExplain;
    private LinearLayout warmTipLayout;
    private TextView discountView;
    protected TextView payTypeHintText;

    private BankInfoHolder bankInfoHolder;
    /**
     * Public flag set to true when a gift card is selected, or when a recommendation moves the
     * selection to pay type 512 from a different type; other code reads it to decide whether the
     * stage data must be loaded again.
     */
    public boolean needReloadStage;
    private TakeSpendListView takeSpendListView;
    private View limitHintLayout;
    private SVGImageView limitHintIcon;
    private TextView amountText;
    private CtripTextView submitTextView;
    private PayTypePointInfoView pointInfoView;
    private View headerView;
    private ViewStub extraInfoStub;
    //营销信息ViewHolder
    private CardInfoViewHolder discountViewHolder;
    private PaySelectInfoBar selectInfoBar;
    private LinearLayout discountLayout;
    private TextView couponTipText;
    private SVGImageView svgIcon;
    private LinearLayout additionInfoLayout;
    private LinearLayout bestDiscountLayout;

    //主动营销提示点
    private View discountTipPoint;

    private View contentView;
    private PayTakeSpendTextView takeSpendTextView;
    private LinearLayout payExplainContainer;

    private View rootView;
    private PayTypeContentScrollView contentScrollView;
    private TakeSpendStagePresenter takeSpendPresenter;

    private BankCardViewHolder bankCardViewHolder;

    private FrameLayout cardFrameLayout;

    private View creditCardFrame;

    private final String logTag = getClass().getSimpleName();

    /**
     * Starts false; isChoiceAllowed returns this value whenever selectedPayTypes contains type 1
     * or type 2.
     */
    private boolean autoSelectEnabled = false;
    /**
     * Read by updateChoiceStyle just after checkCardAmountLimit runs; while true, the dimmed style
     * for a card with too little balance is not applied.
     */
    private boolean cardAmountLimited = false;
    /**
     * Pay type codes in play for this screen. updateSecurityExplain looks for code 1, and
     * isChoiceAllowed looks for codes 1 and 2.
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();

    private PayHandleHelper payHandler = null;
    private PayPointPresenter payPresenter = null;

    /**
     * Recomputed by refreshChoiceState as the negation of isChoiceAllowed. Example: if hasPayTypes
     * accepts the list, the list contains 1 and autoSelectEnabled is false, then isChoiceAllowed
     * returns false, this becomes true, and the bar gets the enabled change-choice style.
     */
    private boolean choiceChangeable = true;

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable. Only message code 4096 is acted on; any other code is ignored after the
     * base handling.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PayTypeFragment> fragmentReference = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            WeakReference<PayTypeFragment> reference = fragmentReference;
            // Guards the case where no reference was stored.
            if (reference == null) {
                return;
            }
            PayTypeFragment fragment = reference.get();
            // The fragment may already have been garbage collected; the message is then dropped
            // silently.
            if (fragment == null) {
                return;
            }
            if (message.what == 4096) {
                fragment.handleRefreshMessage();
            }
        }
    }

    /**
     * Wires up every view the screen uses and applies theme resources. Order matters: the lookups
     * must finish before initDefaultPayInfoLayout, which shows and hides many of these fields.
     * Some lookups go through rootView rather than the passed view, so rootView must be assigned
     * before this runs.
     */
    private void initViews(View view) {
        setCardOperateType(PayCardOperateEnum.CHECK);
        contentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
        contentScrollView.setOnScrollListener(this);

        //初始化分期付款原容器
        cardFrameLayout = (FrameLayout) Views.findViewById(rootView, R.id.pay_fl_outer_installment_view);
        // Runs right after cardFrameLayout is assigned, so it can see the installment container.
        refreshAdditionInfoHeight();

        bankListLine = view.findViewById(R.id.vBankListLine);
        payTypeContainer2 = (LinearLayout) view.findViewById(R.id.llPayType);
        discountContainer = (LinearLayout) view.findViewById(R.id.llPayTypeParent);
        payEntryLayout = (LinearLayout) view.findViewById(R.id.llCtvSecurityExplain);
        securityExplainText = (TextView) Views.findViewById(view, R.id.ctvSecurityExplain);
        ctvPayExplain = (CtripTextView) view.findViewById(R.id.ctvPayExplain);
        payExplainLayout = (LinearLayout) view.findViewById(R.id.llCtvPayExplain);
        warmTipLayout = (LinearLayout) view.findViewById(R.id.llCtvWarmTip);
        discountView = (TextView) Views.findViewById(view, R.id.ctvWarmTip);

        //营销信息
        if (payModel.subInfoModel != null && payModel.subInfoModel.isValidate()) {
            ViewStub vs_pay_discouont_parent = (ViewStub) view.findViewById(R.id.vs_pay_discouont_parent);
            LinearLayout discountViewGroup = (LinearLayout) vs_pay_discouont_parent.inflate();
            discountViewHolder = new CardInfoViewHolder(discountViewGroup, this, payModel, this, payModel.subInfoModel, rootView);
        }

        // Must come before initDefaultPayInfoLayout, which needs payExplainContainer. It also ends
        // with refreshChoiceState, which reads payModel.selectPayInfo.
        initPayTypeViews(view);

        limitHintText = (TextView) view.findViewById(R.id.is_restrict_layout);
        payTypeHintText = (TextView) rootView.findViewById(R.id.pay_type_hint);
        bankListLineBlue = view.findViewById(R.id.vBankListLineBlue);
        creditCardFrame = view.findViewById(R.id.creditcard_frame);

        initGiftCardView(view);

        submitTextView = (CtripTextView) view.findViewById(R.id.ctvSubmit);

        pointInfoView = (PayTypePointInfoView) Views.findViewById(rootView, R.id.layout_pay_type_info_area_point_b);
        headerView = Views.findViewById(rootView, R.id.pay_ll_type_info_area_point);
        extraInfoStub = (ViewStub) Views.findViewById(rootView, R.id.pay_ll_type_info_area_installment);

        // Only chains setters on a fresh builder: currency symbol from the main currency, the main
        // order amount, the guarantee flag and whether take-spend can be activated. No build call
        // is made here.
        SubmitButtonHelper.getInstance().newBuilder().setSubmitView(submitTextView)
                .setCurrency(PayCurrencyUtil.getCurrencySymbol(payModel.orderInfoModel.mainCurrency)).setAmount(payModel.orderInfoModel.mainOrderAmount.priceValue)
                .setGuarantee(payModel.isGuarantee)
                .setCanActivate(payModel.takeSpendViewModel.canActivate);

        showMyAccountTip();
        refreshInstallmentInfo();

        // Both explain rows start hidden. updateSecurityExplain only ever makes them visible, so
        // this reset is what keeps them hidden for non-credit-card selections.
        payExplainLayout.setVisibility(View.GONE);
        payEntryLayout.setVisibility(View.GONE);
        // The explain rows and the pay-type view data are bound only while no pay result exists
        // yet.
        if(payModel.payResultModel == null){
            updateSecurityExplain();
            getPayTypeViewHolder().bindPayTypeData(payModel.payTypeViewData);
        }
        // Every view it touches (submit button, containers, divider lines) has been assigned by
        // this point.
        initDefaultPayInfoLayout();

        // For hotel bookings that are guarantees, the submit button carries a string resource id
        // as its tag, which other code can read to tell this case apart.
        if (InstallWechatDialogUtil.isHotelBusType(payModel.busType) && payModel.isGuarantee) {
            submitTextView.setTag(R.string.hotel_order_assure);
        }

        updateBaiduDisplay();

        // The same themed divider resource is applied to all three divider views so they match the
        // current theme.
        int dividerId = CodeBasedThemeHelper.getResId(5);
        bankListLineBlue.setBackgroundResource(dividerId);
        Views.findViewById(view, R.id.view_pay_desc_divider).setBackgroundResource(dividerId);
        Views.findViewById(view, R.id.view_pay_desc_security_divider).setBackgroundResource(dividerId);

        submitTextView.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        TextViewCompat.setTextAppearance(ctvPayExplain, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(securityExplainText, CodeBasedThemeHelper.getStyleId(5));
        TextViewCompat.setTextAppearance(discountView, CodeBasedThemeHelper.getStyleId(5));

        if (!payModel.skipLayoutPost) {
            view.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Makes the security-entry and pay-explain rows visible when credit card type 1 is among
     * selectedPayTypes; it never hides them. Example: for selectedPayTypes [2, 1] the loop stops
     * at 1 and the entry row is shown; with a non-empty payExplainText the explain row is shown
     * too.
     */
    private void updateSecurityExplain(){
        boolean isCreditCardPayType = false;
        if(selectedPayTypes != null){
            for (Integer payType : selectedPayTypes) {
                if(1 == payType){
                    isCreditCardPayType = true;
                    break;
                }
            }
        }
        if(isCreditCardPayType && payEntryLayout != null){
            payEntryLayout.setVisibility(View.VISIBLE);
        }
        // The explain row also needs non-empty explain text. Only in the guarantee case is its
        // text replaced; otherwise the view keeps whatever text it already has.
        if(isCreditCardPayType && !TextUtils.isEmpty(payModel.payExplainText) && payExplainLayout != null){
            payExplainLayout.setVisibility(View.VISIBLE);
            if(payModel.isGuarantee && ctvPayExplain != null){
                ctvPayExplain.setText(R.string.pay_creditcard_guarantee_instruction);
            }

        }
    }

    /**
     * Creates the gift-card holder over its stub. Its callback either reruns the pay-info refresh
     * after a gift-card change or opens the gift-card fragment.
     */
    private void initGiftCardView(View view) {
        ViewStub vs_gift_card_view = (ViewStub) view.findViewById(R.id.vs_gift_card_view);
        bankInfoHolder = new BankInfoHolder(getActivity(), vs_gift_card_view, payModel.giftCardViewModel, payModel.orderInfoModel, PayInfoUtil.getPayInfo(payModel), new GiftCardViewHolderCallBack() {
            @Override
            public void submitFromGiftCardFragment(boolean isSelectGiftCard) {
                // The take-spend info is rebuilt from the amount still to pay before the early
                // return below, so the model is updated even when the refresh is skipped.
                payModel.takeSpendViewModel.info = PayFinanceUtil.buildTakeSpendInfo(payModel.giftCardViewModel.getStillNeedToPay().priceValue,
                        payModel.orderInfoModel.mainOrderAmount.priceValue,
                        payModel.takeSpendViewModel.financeExtendPayWayInformationModel
                );
                // With pay type 512 selected and the gift card being deselected, the refresh and
                // selection steps are skipped.
                if (payModel.selectPayInfo.selectPayType == 512 && !isSelectGiftCard) {
                    //如果选中的透支支付，不需要走过去支付就return
                    return;
                }
                // Selecting a gift card changes the amount to pay, so the stage data is marked for
                // reload and the stage count goes back to its original value.
                if (isSelectGiftCard) {
                    needReloadStage = true;
                    payModel.stageViewModel.hasLoadedStageAgo = false;
                    payModel.stageViewModel.isFirstLoad = true;
                    payModel.takeSpendViewModel.takeSpendStageCount = payModel.originalStageCount;
                }
                // The refresh runs before onPayInfoSelected, so listeners see the updated pay
                // info.
                refreshPayInfo(payModel.selectPayInfo, true, isSelectGiftCard);
                onPayInfoSelected(payModel.selectPayInfo);

            }

            @Override
            public void goGiftCardFragment() {
                // getActivity is null once the fragment is detached; nothing is opened then.
                if (getActivity() != null) {
                    // The current gift-card selection is passed in, and onFinishClick writes the
                    // user's choice back into the holder.
                    GiftCardFragment giftCardFragment = GiftCardFragment.getInstance(payModel, Boolean.valueOf(bankInfoHolder.isGiftCardSelected()), new GiftCardFragment.OnFinishClickListener() {
                        @Override
                        public void onFinishClick(boolean isShowGiftCard) {
                            bankInfoHolder.setGiftCardSelected(isShowGiftCard);
                        }

                        @Override
                        public void reloadPage() {
                            PayTypeFragment.this.reloadFragment();
                        }

                        @Override
                        public void paymentSuccess() {

                            PayTypeFragment.this.startPayment();
                        }
                    });
                    CtripFragmentUtil.addFragment(getFragmentManager(), giftCardFragment, "GiftCardFragment");
                }
            }
        });
    }

    /**
     * Shows the third-party wallet hint row only when that wallet type is supported and hint text
     * is present; in every other case both the text and the icon are hidden.
     */
    private void updateBaiduDisplay() {
        //baidu
        ViewGroup mBaiduDisplayLayout = (ViewGroup) rootView.findViewById(R.id.pay_ll_baidu_display);
        TextView mBaiduDisplayText = (TextView) mBaiduDisplayLayout.findViewById(R.id.pay_txt_baidu_display);
        SVGImageView mBaiduDisplayIcon = (SVGImageView) mBaiduDisplayLayout.findViewById(R.id.pay_img_baidu_display);
        boolean isCanShowDisplay = PaymentType.containPayType(payModel.supportPayTypes, PaymentType.THIRD_BAIDU_WALLET);
        boolean isEnableStyle = !TextUtils.isEmpty(payModel.baiduDisplayText);
        if (isCanShowDisplay && isEnableStyle) {
            mBaiduDisplayText.setVisibility(View.VISIBLE);
            mBaiduDisplayIcon.setVisibility(View.VISIBLE);
            mBaiduDisplayText.setText(payModel.baiduDisplayText);
        } else {
            mBaiduDisplayText.setVisibility(View.GONE);
            mBaiduDisplayIcon.setVisibility(View.GONE);
        }
    }

    //根据推荐类别选中对应的支付方式
    private void selectRecommendPayType(RecommendViewModel recommendVM) {
        // Maps a recommendation category to a pay type code and applies it. Example: category 12
        // while the current type is 4 gives type 512 and sets needReloadStage. Any category
        // without a case is logged and ignored, leaving the selection unchanged.
        PayInfoModel payInfoModel = new PayInfoModel();
        payInfoModel.brandId = recommendVM.getBrandId();
        switch (recommendVM.recommendCategory) {
            case 3:
                payInfoModel.selectPayType = 4;
                break;
            case 4:
                payInfoModel.selectPayType = 8;
                break;
            case 5:
                payInfoModel.selectPayType = 16;
                break;
            case 6:
                payInfoModel.selectPayType = 128;
                break;
            case 7:
                payInfoModel.selectPayType = 256;
                break;
            case 10:
                payInfoModel.selectPayType = 8192;
                break;
            case 12: {
                payInfoModel.selectPayType = 512;
                // The stage reload is requested only when moving to 512 from another type;
                // choosing 512 again does not force a reload.
                if (payModel.selectPayInfo.selectPayType != 512) {
                    needReloadStage = true;
                }
                break;
            }
            case 13:
                payInfoModel.selectPayType = 1024;
                break;
            case 14:
                payInfoModel.selectPayType = 2048;
                break;
            case 18:
                payInfoModel.selectPayType = 524288;
                break;
            case 19:
                payInfoModel.selectPayType = 131072;
                break;
            case 21:
                payInfoModel.selectPayType = 32768;
                break;
            case 22:
                payInfoModel.selectPayType = 65536;
                break;
            default:
                LogUtil.d(logTag, "no such pay type" + recommendVM.recommendCategory);
                return;
        }
        // The selection data is updated first, then the pay-info defaults are applied to the same
        // new model.
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    /**
     * Looks up the selection bar and the marketing tip views, then sets the bar's label width and
     * value alignment.
     */
    private void initPayTypeViews(View view) {
        payExplainContainer = (LinearLayout) Views.findViewById(view, R.id.ll_pay_selected_pay_type);

        selectInfoBar = (PaySelectInfoBar) view.findViewById(R.id.pay_cibPayType);
        discountLayout = (LinearLayout) view.findViewById(R.id.pay_coupon_tip_parent_ll);
        // The Byte tag holds the marketing state; it starts at 0 so later readers always find a
        // value.
        discountLayout.setTag(Byte.valueOf((byte) 0));// 给营销赋初值

        couponTipText = (TextView) discountLayout.findViewById(R.id.pay_coupon_tip_tv);
        svgIcon = (SVGImageView) discountLayout.findViewById(R.id.svg_pay_type_discount_tip_logo);
        additionInfoLayout = (LinearLayout) discountLayout.findViewById(R.id.lin_no_discount);
        bestDiscountLayout = (LinearLayout) discountLayout.findViewById(R.id.linear_best_discount);
        discountTipPoint = Views.findViewById(view, R.id.ll_pay_type_discount_tip_point);

        contentView = Views.findViewById(view, R.id.pay_raise_in_counter_layout);
        takeSpendTextView = (PayTakeSpendTextView) Views.findViewById(contentView, R.id.pay_tv_takespend_rasie);

        selectInfoBar.setLabelWidth(PaySelectInfoBar.defaultLabelWidth);
        selectInfoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Must run last, after selectInfoBar is assigned, because refreshChoiceState returns early
        // while the bar is null.
        refreshChoiceState();
    }

    /**
     * Shows the overdraft banner only when it is not hidden, pay type 512 is selected, and the
     * extend model exists and passes canShowOverDraft. This method never hides the banner.
     */
    private void updateOverDraftDisplay() {
        FinanceExtendPayWayInformationModel extendPayWayInformationModel = payModel.takeSpendViewModel.financeExtendPayWayInformationModel;
        if (payModel.hideOverDraftTip || payModel.selectPayInfo == null || payModel.selectPayInfo.selectPayType != 512
                || extendPayWayInformationModel == null || !PayFinanceUtil.canShowOverDraft(extendPayWayInformationModel)) {
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(getResources().getColor(R.color.pay_color_F2FBF8));
        // Ten dp is converted to pixels for the current screen density and used as left padding
        // only.
        int left = DensityUtil.dp2px(getContext(), 10.0F);
        contentView.setPadding(left, 0, 0, 0);
        takeSpendTextView.setText(extendPayWayInformationModel.overDraftText);
    }

    private void refreshChoiceState() {
        // The bar does not exist until initPayTypeViews has run; calls made before that do
        // nothing.
        if (selectInfoBar == null) {
            return;
        }
        // Note the negation: when isChoiceAllowed returns true, the bar is shown as a single,
        // disabled choice.
        choiceChangeable = !isChoiceAllowed();
        updateChoiceStyle();
    }

    /**
     * Applies the enabled or disabled style to the bar, then decides whether the selected card
     * should be dimmed.
     */
    private void updateChoiceStyle() {
        // 可选状态的信息栏
        if (choiceChangeable) {
            selectInfoBar.setChangeChoiceStyle();
            selectInfoBar.setEnabled(true);
        } else {
            selectInfoBar.setSingleChoiceStyle();
            selectInfoBar.setEnabled(false);
        }
        // Must run before the check below, which reads the cardAmountLimited value it sets.
        checkCardAmountLimit();

        // 乘车卡
        CreditCardViewItemModel selectCard = payModel.selectPayInfo.selectCardModel;
        // The choice is dimmed only for type 2 with a flash travel card that is not amount-limited
        // and whose balance is below the amount still to pay after gift cards.
        if (payModel.selectPayInfo.selectPayType == 2 && selectCard != null && selectCard.isFlashTravelCard()
                && !cardAmountLimited && selectCard.isBalanceNotEnough(payModel.giftCardViewModel.getStillNeedToPay().priceValue)) {
            selectInfoBar.setPayTypeChoiceAlpha(true);
        } else {
            selectInfoBar.setPayTypeChoiceAlpha(false);
        }
    }

    /**
     * Returns autoSelectEnabled when type 1 or type 2 is present, true for any other non-empty set
     * of types that hasPayTypes accepts, and false otherwise.
     */
    private boolean isChoiceAllowed() {
        if (InstallWechatDialogUtil.hasPayTypes(selectedPayTypes)) {
            if (InstallWechatDialogUtil.containsPayType(1, selectedPayTypes)) {
                return autoSelectEnabled;
            } else if (InstallWechatDialogUtil.containsPayType(2, selectedPayTypes)) {
                return autoSelectEnabled;
            }
            return true;
        }

        return false;
    }

    /**
     * Chooses between two layouts. With a pre-selected type (selectPayType not 0) it shows the
     * explain row and submit button and applies that type. With none it shows the full list, the
     * limited-type hint and the card-bin view. Each branch logs which default was used.
     */
    public void initDefaultPayInfoLayout() {
        if (payModel.selectPayInfo.selectPayType != 0) {
            // The brand id is logged only when it is non-null and non-empty; otherwise an empty
            // string is logged.
            if (payModel.selectPayInfo.brandId != null
                    && payModel.selectPayInfo.brandId.length() > 0) {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "" + payModel.selectPayInfo.brandId,
                        "" + payModel.orderInfoModel.payOrderCommModel.getOrderId(),
                        payModel.orderInfoModel.payOrderCommModel.getRequestId(), "" + payModel.busType);
            } else {
                PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "",
                        "" + payModel.orderInfoModel.payOrderCommModel.getOrderId(),
                        payModel.orderInfoModel.payOrderCommModel.getRequestId(), "" + payModel.busType);
            }
            payExplainContainer.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.VISIBLE);
            discountContainer.setVisibility(View.GONE);

            // Non-card types are applied through updatePayInfoWithDefaults with a null card. Type
            // 2 goes through the bank-select listener, and only when a card model is present.
            if (payModel.selectPayInfo.selectPayType != 2) {
                updateOverDraftDisplay();
                updatePayInfoWithDefaults(new PayInfoModel(payModel.selectPayInfo.selectPayType, null, payModel.selectPayInfo.brandId));
            } else if (payModel.selectPayInfo.selectCardModel != null) {
                if (bankSelectListener != null) {
                    // The second argument is true when bit 0 of cardStatusBitMap is set. Example:
                    // a bitmap of 5 gives 5 & 1 = 1, so true; a bitmap of 4 gives false.
                    bankSelectListener.onBankSelected(payModel.selectPayInfo.selectCardModel,
                            (payModel.selectPayInfo.selectCardModel.cardStatusBitMap & 1) == 1, null, false);
                }
            }
        } else {
            PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "NoDefaultPayType",
                    "" + payModel.orderInfoModel.payOrderCommModel.getOrderId(),
                    payModel.orderInfoModel.payOrderCommModel.getRequestId(), "" + payModel.busType);
            // List mode: the pay-type list is shown, while the submit button, the explain row and
            // both divider lines are hidden.
            discountContainer.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.GONE);
            payExplainContainer.setVisibility(View.GONE);
            bankListLine.setVisibility(View.GONE);
            bankListLineBlue.setVisibility(View.GONE);

            refreshInstallmentView();

            if (payModel.hasLimitedPayType) {
                if (!payModel.hideLimitedHint && discountContainer.getVisibility() == View.VISIBLE) {
                    initRestrictCardView();

                    // The richer hint layout is used only when initRestrictCardView has produced
                    // all three of its views; otherwise the plain limitHintText is shown instead.
                    if (limitHintLayout != null && limitHintIcon != null && amountText != null) {
                        limitHintLayout.setVisibility(View.VISIBLE);
                        amountText.setText(getString(R.string.pay_type_limited_hint));
                        limitHintIcon.setSvgSrc(R.raw.pay_bank_limit, getContext());
                        limitHintIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
                        clearLimitText();
                    } else {
                        limitHintText.setVisibility(View.VISIBLE);
                        // With a single pay type, the hint text is left unchanged even though the
                        // view is made visible.
                        if (!InstallWechatDialogUtil.isSinglePayType(selectedPayTypes)) {
                            limitHintText.setText(getString(R.string.pay_type_limited_hint));
                        }
                    }
                }
            } else {
                // Without limited pay types, both the hint text and the hint layout are cleared.
                clearLimitText();
                hideLimitLayout();
            }
            refreshCardBinView(false);
        }
    }
}
