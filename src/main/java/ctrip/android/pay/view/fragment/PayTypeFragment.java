package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lantalio.spider.pay.bankcard.BankCardPresenter;
import com.lantalio.spider.pay.cardpay.CardPayAction;
import com.lantalio.spider.pay.cardview.BankCardViewHolder;
import com.lantalio.spider.pay.installment.InstallmentHelper;
import com.lantalio.spider.pay.order.PayOrderContext;
import com.lantalio.spider.pay.toast.PaySuccessToast;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.presenter.InstallmentLoader;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.CardBinPresenter;
import ctrip.android.pay.presenter.CouponPresenter;
import ctrip.android.pay.presenter.HelpPayPresenter;
import ctrip.android.pay.presenter.LoanPayPresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.presenter.PayTypePresenter;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.submit.LightCardPaymentPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayViewUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayFailureCallback;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.android.pay.view.utils.PayRiskChecker;
import ctrip.android.pay.view.viewholder.BankInfoViewHolder;
import ctrip.android.pay.view.viewholder.BankViewHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewholder.ExpiredCardViewHolder;
import ctrip.android.pay.view.viewholder.PayTypeViewHolder;
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment-type screen. It implements the many callbacks its presenters, dialogs and half screens
 * report back to, and sends them all through the one shared payOrderContext.
 */
public class PayTypeFragment extends PayBaseFragment implements
        ICardAVerisonCallback,
        IDiscountCallback,
        IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback,
        IGoDescriptionView,
        IPayFaceAuthView,
        IOnKeyBackEvent,
        IThirdPayStatus,
        OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener,
        IAdditionInfoAnimChangeListener,
        IOrderExtendResultListener,
        IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    /**
     * Holds the fragment only through a WeakReference, so a message still queued after the
     * fragment is gone neither keeps it in memory nor reaches it.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Either link can be empty: the reference field, or the fragment once it has been
            // collected. Both cases drop the message.
            WeakReference<PayTypeFragment> ref = fragmentRef;
            if(ref == null) return;
            PayTypeFragment fragment = ref.get();
            if(fragment == null)  return;
            // Only what == 4096 is handled: it ends the third-party payment wait. Any other
            // message is ignored.
            if (msg.what == 4096) {
                fragment.cancelThirdPayWaiting();
            }
        }
    }

    public static final String ACTION_CODE_PREFIX = "PAY";
    public static final String FRAGMENT_TAG = "PayTypeFragment";
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";
    public static final String TAG_CUSTOM_PAYTYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim";
    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";
    private static boolean destroyed;

    /////////////////  UI element of PayTypeFragment //////////////////////////
    private LinearLayout payEntryLayout;
    private LinearLayout discountLayout;
    private TextView limitHintText;
    private SVGImageView limitHintIcon;
    private View limitHintLayout;
    private PaySelectInfoBar selectInfoBar;
    private TextView amountText;
    private View contentView;
    private View bankListLine;
    private PayTakeSpendTextView takeSpendTextView;
    private TextView discountTipText;
    private SVGImageView svgIcon;
    private View bankListLineBlue;
    private View creditCardFrame;
    private PayTypePointInfoView pointInfoView;
    private View headerView;
    private ViewStub extraInfoStub;
    private InstallmentHelper installmentHelper;
    private View extraView;
    private OnBankSelectListener bankSelectListener;
    private BankViewHolder bankViewHolder;
    private CardViewHolder cardViewHolder;
    private PayTypePresenter payTypePresenter;
    private LightCardPaymentPresenter.ViewRole viewRole;
    private PayTypeFragmentUtil.TakeSpendStageDelegate takeSpendDelegate;
    private int foreignCardFee;
    private PayTypeContentScrollView contentScrollView;
    private int contentScrollY;
    private int headerHeight;
    private View rootView;
    private boolean isNoticeEnabled;
    private boolean additionInfoExpanded;
    private int noticeDisplayMode;
    private LinearLayout payTypeContainer;
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;
    private TakeSpendStagePresenter takeSpendPresenter;
    private TakeSpendListView takeSpendListView;
    private HelpPayPresenter helpPayPresenter;
    private ThirdBackflowPresenter thirdBackflowPresenter;
    private LoanPayPresenter loanPresenter;
    private PayDiscountPresenter discountPresenter;
    private CardBinPresenter cardBinPresenter;
    private boolean hasTravelMoney;
    private DiscountViewHolder discountViewHolder;
    private BankCardPresenter bankCardPresenter;
    private boolean stageLoading;
    private String currentTag;
    private InstallmentPresenter installmentPresenter;
    private InstallmentLoader installmentLoader;
    private FrameLayout cardFrameLayout;
    private BankCardViewHolder bankCardViewHolder;
    private LinearLayout bestDiscountLayout;
    private LinearLayout payExplainLayout;
    protected PayCardOperateEnum cardOperateType;
    protected TextView payTypeHintText;
    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;
    private PayTypeViewHolder payTypeViewHolder;
    private CouponPresenter couponPresenter;
    private BankInfoViewHolder bankInfoViewHolder;
    private ExpiredCardViewHolder expiredCardViewHolder;
    private CardPayAction cardPayAction;
    private LinearLayout payTypeContainer2;
    private LinearLayout additionInfoLayout;
    public boolean needReloadStage;
    private View noticeView;
    private PayNoticeDialog noticeDialog;
    private CtripBaseDialogFragmentV2 riskDialogFragment;
    private ViewGroup rootContainer;
    private Context appContext;
    private CtripTextView submitTextView;
    private LinearLayout payExplainContainer;
    private TextView securityExplainText;
    private CtripTextView ctvPayExplain;
    private LinearLayout warmTipLayout;
    private LinearLayout discountContainer;
    private TextView couponTipText;

    /////////////////  Member of PayTypeFragment //////////////////////////
    private final String logTag = getClass().getSimpleName();
    private boolean choiceChangeable = true;
    private boolean cardPayEnabled = true;
    private boolean autoSelectEnabled = false;
    private boolean cardAmountLimited = false;
    private View activePointView = null;
    private ArrayList<View> pendingViews = new ArrayList<>();
    private List<Integer> selectedPayTypes = new ArrayList<>();

    ///////////////////////////// Callback/Listener/Handler  ////////////////////////
    private PayFailureCallback dialogHandler = null;
    private FragmentHandler fragmentHandler = null;
    public boolean isCurrentInstallemntLoaded = false;
    private PayHandleHelper payHandler = null;
    private PayPointPresenter payPointPresenter = null;
    private String currentAlertText = "";
    private boolean firstResume = true;
    public boolean isPWDHome = false;

    /**
     * One listener serves every clickable view on the screen and branches on the view id. Ids not
     * listed here do nothing.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops a second tap that comes too soon, so a quick double tap on submit cannot start
            // two payments.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int viewId = view.getId();
            int ctvSubmit = R.id.ctvSubmit;
            String defaultPromotionId = "";
            if (viewId == ctvSubmit) {
                // Pay type 262144 leaves for card-bin entry before the submit log, interceptSubmit
                // and the risk check, so none of those run for it.
                if (payOrderContext.payInfoModel.selectPayType == 262144) {
                    // A discount brand is used only when the first selected discount entry is a
                    // DiscountSupportBrand. Otherwise card-bin opens with no discount and stage
                    // "-1".
                    if (payOrderContext.discountCacheModel != null
                            && payOrderContext.discountCacheModel.getCurrentDiscountModel() != null
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList() != null
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().size() > 0
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().get(0) instanceof DiscountSupportBrand) {
                        DiscountSupportBrand brand = (DiscountSupportBrand) payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().get(0);
                        // The bank code is passed on only for catalog code 1, or code 2 with a
                        // brand id. Code 2 without a brand id, or any other code, sends an empty
                        // bank code, so only the bank name narrows the card bin.
                        if (brand.getBrandCatalogCode().intValue() != 1
                                && (brand.getBrandCatalogCode().intValue() != 2 || !brand.isHasBrandId())) {
                            go2CardBinWithDiscount(payOrderContext.discountCacheModel.getCurrentDiscountModel(),
                                    brand.getBankName(), "", brand.isDeposit());
                        } else {
                            go2CardBinWithDiscount(payOrderContext.discountCacheModel.getCurrentDiscountModel(),
                                    brand.getBankName(), brand.getBankCode(), brand.isDeposit());
                        }
                    } else {
                        getCardBinPresenter().goToCardBin(false, null, false, PayTypeFragment.this, false, "-1", "");
                    }
                    return;
                }
                // An unbound card chosen for installments goes to card-bin with the current stage
                // count as text (stage 3 gives "3") and the card type name. It skips the checks
                // below.
                if (payOrderContext.payInfoModel.selectPayType == 2
                        && payOrderContext.payInfoModel.selectCardModel != null
                        && payOrderContext.payInfoModel.selectCardModel.isUnBindCardInstallment) {
                    getCardBinPresenter().goToCardBin(true, null, false, PayTypeFragment.this, true,
                            "" + payOrderContext.stageCount, payOrderContext.payInfoModel.selectCardModel.cardTypeName);
                    return;
                }
                // The submit attempt is logged before interceptSubmit, so attempts that are then
                // stopped are still counted.
                Map<String, Object> traceExt = PayLogUtil.getTraceExt(payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        "" + payOrderContext.busType, "");
                traceExt.put("brandId", payOrderContext.payInfoModel.brandId);
                PayLogUtil.logAction("c_pay_submit", traceExt);
                if (interceptSubmit()) {
                    return;
                }
                if (payOrderContext.payInfoModel.selectPayType == 2048) {
                    // Pay type 2048 cannot go on while NFC is off. The user gets an error dialog
                    // and nothing is submitted.
                    if (!PayViewUtil.isNfcEnabled(appContext)) {
                        AlertUtils.showErrorInfo(getActivity(),
                                PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc),
                                PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "");
                        return;
                    }
                } else {
                    if (payOrderContext.payInfoModel.selectPayType == 16384) {
                        // The presenter is created on first use and kept, so later taps reuse it.
                        if (helpPayPresenter == null) {
                            helpPayPresenter = HelpPayPresenter.Companion.create(getContext(), payOrderContext,
                                    PayTypeFragment.this, getActivity());
                        }
                        // When the presenter reports a block, it has already handled the user, and
                        // the help-pay page does not open.
                        if (helpPayPresenter.checkBlocked("")) {
                            return;
                        }
                        WeChatHelpPayFragment fragment = WeChatHelpPayFragment.Companion.newInstance(payOrderContext,
                                new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                                    @Override
                                    public void onExist(boolean exist) {
                                        // The select bar is reloaded only when the page reports
                                        // that the help-pay option exists. Otherwise the current
                                        // selection stays.
                                        if (exist) {
                                            reloadSelectInfoBar(16384, "WechatScanCode");
                                        }
                                    }
                                });
                        CtripFragmentUtil.addFragment(getFragmentManager(), fragment,
                                WeChatHelpPayFragment.Companion.getTAG());
                        return;
                    }
                    // Pay type 8 needs the WeChat app. When it is missing, an install prompt is
                    // shown instead of submitting.
                    if (payOrderContext.payInfoModel.selectPayType == 8 && !ThirdPayUtilsKt.isWXpayInstalled()) {
                        PayViewUtil.showInstallWechatDialog(getActivity().getSupportFragmentManager(), "tag_install_wechat",
                                PayTypeFragment.this);
                        return;
                    }
                }
                // The risk check runs last, just before submitting. If it needs verification,
                // submitPay is left to the risk flow through riskBlockProcess.
                if (PayRiskChecker.check(payOrderContext, PayTypeFragment.this)) {
                    return;
                }
                submitPay();
            } else if (viewId == R.id.llCtvSecurityExplain) {
                PayLogUtil.logAction("c_pay_payway_safe",
                        payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        "" + payOrderContext.busType);
                showSecurityExplain();
            } else if (viewId == R.id.llCtvPayExplain) {
                if (payOrderContext.isGuarantee) {
                    PayLogUtil.logAction("c_pay_payway_guarantee",
                            payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                            payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                            "" + payOrderContext.busType);
                } else {
                    PayLogUtil.logAction("c_pay_payway_dis",
                            payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                            payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                            "" + payOrderContext.busType);
                }
                showPayExplain();
            } else if (viewId == R.id.common_titleview_btn_right1) {
                PayLogUtil.logAction("c_pay_item");
                // The call action needs a live activity. Once the fragment is detached, the tap
                // only logs.
                if (getActivity() != null) {
                    Bus.callData(getActivity(), "call/goCall", getActivity(),
                            Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
                }
            } else if (viewId == R.id.pay_cibPayType) {
                PayLogUtil.logAction("c_pay_payway_change",
                        payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        "" + payOrderContext.busType);
                PayTypeFragmentUtil.showPayTypeSelect(getFragmentManager(), payOrderContext,
                        bankSelectListener, payTypeClickListener, null);
            } else if (viewId == R.id.llCtvWarmTip) {
                showWarmTip();
            } else if (viewId == R.id.includePaymentNoticeLayout) {
                // The notice opens only when notices are enabled. Otherwise tapping the notice
                // area does nothing.
                if (isNoticeEnabled) {
                    FragmentManager fragmentManager = getFragmentManager();
                    PayTypeFragmentUtil.showPaymentNotice("payment_notice", fragmentManager, PayTypeFragment.this, getActivity());
                }
            } else if (viewId == R.id.pay_coupon_tip_tv) {
                // With no coupon selected, promotionId is the empty default and the isEmpty check
                // below makes the tap do nothing.
                String promotionId = couponPresenter != null && couponPresenter.getSelectedCoupon() != null
                        ? couponPresenter.getSelectedCoupon().promotionId : defaultPromotionId;
                if (!TextUtils.isEmpty(promotionId)) {
                    PayLogUtil.payLogAction("c_pay_select_campaign_detail", PayInfoUtil.getLogTraceMap(payOrderContext));
                    showPromotionDetail(PayTypeFragment.this, promotionId, true, true, null, false, true,
                            Integer.valueOf(DialogFragmentUtils.getWindowHeight(getActivity())), 0);
                }
            }
        }
    };

    /**
     * Receives the submit result. On success it shows any pending confirmation first and then
     * starts the pay process. On failure it restores the screen and shows the failure.
     */
    private PaySOTPCallback<PaymentSubmitSearchResponse> paymentSubmitCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(CtripBusinessBean bean) {
            handleSubmitResponse((PaymentSubmitSearchResponse)bean);
        }

        public void handleSubmitResponse(PaymentSubmitSearchResponse paymentSubmitSearchResponse) {
            // Points and take-spend selections are cleared first, on every success path, including
            // a detached fragment.
            if(payPointPresenter != null) payPointPresenter.clearState();
            if(takeSpendPresenter != null) takeSpendPresenter.clearState();
            // Without a fragment manager there is no sheet to wait on, so the pay process starts
            // at once.
            if(getFragmentManager() == null){
                startPayProcess();
                return;
            }
            // Whatever sheet is on top decides when the pay process starts, so it begins after
            // that sheet finishes, not over it.
            Fragment payCardHalfFragment = DialogFragmentUtils.getTopFragment(getFragmentManager());
            CtripDialogHandleEvent handler = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    startPayProcess();
                }
            };

            // Currency-select and card half screens get the handler and start the pay process when
            // they finish.
            if((payCardHalfFragment instanceof PayCurrencySelectFragment)){
                setHalfScreenCallback(payCardHalfFragment, handler);
            }else if((payCardHalfFragment instanceof PayCardHalfFragment)) {
                setHalfScreenCallback(payCardHalfFragment, handler);
            }else if((payCardHalfFragment instanceof PayPasswordFragment)){
                PaySuccessToast.show(getFragmentManager(), PayResourcesUtilKt.getString(R.string.pay_success_toast_text), handler);
            }else{
                startPayProcess();
            }
        }

        @Override
        public void onFailed(SOTPClient.SOTPError error) {
            // The stage is refreshed and the third-party presenter rebuilt before the null check,
            // so this reset happens even when no failure handler is set.
            refreshPayStage();
            initThirdPayPresenter();
            // With no failure handler, take-spend state is kept, no failure dialog is shown, and
            // the third-party wait is not cancelled here.
            if (dialogHandler == null) {
                return;
            }
            resetSpendPayState();
            // A null error gives an empty message, not a crash.
            String msg = error != null ? error.errorInfo : "";
            dialogHandler.setRequestId(payOrderContext.orderInfoModel.payOrderCommModel.getRequestId());
            dialogHandler.handlePayFail(payOrderContext.payResultCode, msg, PayTypeFragment.this,
                    payOrderContext.orderSubmitInfo.orderID, payOrderContext.orderSubmitInfo, payOrderContext.failExtraInfo);
            // The third-party wait is cancelled only after the failure has been passed to the
            // handler.
            cancelThirdPayWaiting();
        }
    };


    /**
     * Called once a risk-control step finishes. It records the step's result and then runs the
     * submit checks again.
     */
    private IExcuteBlockProcess riskBlockProcess = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {

            // Risk info containers are created when first needed. An entry with the same
            // risk_PayType replaces the earlier one, so each type keeps only its latest result.
            if(riskSubtypeInfo != null){
                if(payOrderContext.riskControlInfo == null){
                    payOrderContext.riskControlInfo = new RiskControlInfo();
                }
                if(payOrderContext.riskControlInfo.riskTypeInfoMap == null){
                    payOrderContext.riskControlInfo.riskTypeInfoMap = new HashMap<>();
                }
                payOrderContext.riskControlInfo.riskTypeInfoMap.put(riskSubtypeInfo.risk_PayType,riskSubtypeInfo);
            }
            // The check is repeated with the new risk entry in place. If another verification is
            // still needed, dispatching waits for it.
            if (PayRiskChecker.check(payOrderContext, PayTypeFragment.this)) {
                return;
            }
            PayInfoModel payInfoModel = payOrderContext.payInfoModel;
            // A payment type under maintenance stops here before dispatch.
            if (checkMaintain(payInfoModel)) return;
            dispatchPayType(payInfoModel);
        }

        @Override
        public void backFromRiskCtrl() {
            // The risk token is cleared when the user comes back from risk control, so the next
            // attempt starts without it.
            payOrderContext.riskToken = "";
        }
    };
}
