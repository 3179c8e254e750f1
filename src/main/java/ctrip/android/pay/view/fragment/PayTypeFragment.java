/*
 * Runs the payment-method selection screen. It inflates the pay type layout, restores the default
 * selection from the order context, and lists the selectable pay types and saved cards. It keeps
 * discount tips, limit hints, points, installments and take-spend stages matched to whatever is
 * selected. Every selection passes through updateSelectPayData, which writes the choice into the
 * shared order context, and then updatePayInfoWithDefaults, which redraws the views for it. A
 * submit goes through risk checks and per-type handling into doPay or startPayment; the submit
 * callback, third-party result callbacks and a delayed handler message decide what follows.
 */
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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.business.risk.verify.sms.SmsRiskVerifyCallback;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayTypePresenter2;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import androidx.fragment.app.DialogFragment;
import com.lantalio.spider.payment.cardoperate.CardOperateUtil;
import com.lantalio.spider.payment.extend.PayExtendHelper;
import com.lantalio.spider.payment.guide.PayGuideManager;
import com.lantalio.spider.payment.installment.InstallmentConfig;
import com.lantalio.spider.payment.sotp.SotpSignHelper;
import com.lantalio.spider.payment.thirdpay.ThirdPayStateManager;
import com.lantalio.spider.payment.verify.CardVerifyUtil;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.business.bankcard.callback.RuleDescriptioinCallback;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.presenter.PayStagePresenter;
import ctrip.android.pay.presenter.PayAccountInfoPresenter;
import ctrip.android.pay.presenter.CardSubmitPresenter;
import ctrip.android.pay.view.PayTypeFragmentContainerView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.utils.TitleBarUtil;
import ctrip.android.pay.view.utils.TravelMoneyUtil;
import ctrip.android.pay.view.viewholder.BankInfoHolder;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.Objects;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.Gravity;
import ctrip.android.pay.business.bankcard.fragment.PayBankHelpHalfFragment;
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment;
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt;
import ctrip.android.pay.business.fragment.DescriptionFragment;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.view.PayCurrencySelectDialog;
import ctrip.android.pay.view.PayPaymentNoticeDialog;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayCardUtil;
import ctrip.android.pay.view.viewholder.OrderDetailViewHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo;
import ctrip.android.pay.view.utils.DiscountUtil;
import androidx.core.widget.TextViewCompat;
import com.lantalio.spider.pay.view.submit.SubmitButtonHelper;
import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.pay.business.utils.PayCurrencyUtil;
import ctrip.android.pay.business.utils.PayFinanceUtil;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack;
import ctrip.foundation.util.LogUtil;
import java.util.Iterator;
import android.view.MotionEvent;
import com.lantalio.spider.pay.bridge.PayBridge;
import com.lantalio.spider.pay.discount.FirstOrderDiscountUtil;
import com.lantalio.spider.pay.takespend.TakeSpendCouponCache;
import com.lantalio.spider.pay.thirdpay.ThirdPayTask;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.takespand.iview.ITakeSpendCouponView;
import ctrip.android.pay.business.utils.PayCardAlertUtil;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.view.sdk.base.PayCallbackProvider;
import java.math.BigDecimal;
import android.widget.RelativeLayout;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.view.PayTypeItemHelper;
import ctrip.android.pay.view.commonview.PayTypeItemView;
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.util.PaySpanFormatter;
import ctrip.android.pay.view.commonview.PayTypeItemHolder;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.lantalio.spider.pay.action.CtripPaymentAction;
import com.lantalio.spider.pay.binder.PayViewBinder;
import com.lantalio.spider.pay.card.CardInfoHelper;
import com.lantalio.spider.pay.config.TravelTicketSwitch;
import com.lantalio.spider.pay.loading.PayLoadingUtil;
import com.lantalio.spider.pay.ordinary.OrdinaryPayCardHalfPresenter;
import com.lantalio.spider.pay.store.PayStoreKey;
import com.lantalio.spider.pay.travel.TravelTicketChecker;
import ctrip.android.pay.business.installment.listener.OnInstallmentSelectedListener;
import ctrip.android.pay.business.takespand.view.PayInstallmentView;
import ctrip.android.pay.business.takespand.view.TakeSpendRecyclerView;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.installment.fragment.PayCardInstallmentFragment;
import ctrip.android.pay.installment.presenter.PayInstallmentCallback;
import ctrip.android.pay.view.handle.PayBackHandler;
import ctrip.android.pay.view.listener.PayTakeSpendPwdCallback;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;

/**
 * The fragment is also passed as `this` to the card, discount, risk, face-auth and dialog
 * collaborators. Each implemented interface is therefore a route by which those objects call back
 * into the selection and submission state held in this class, so changing a callback's behaviour
 * changes every flow that reaches it.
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
     * Delivers the third-party pay timeout on the main looper. It holds the fragment only through
     * a WeakReference, so a message still queued after the screen has gone does not keep the
     * fragment alive; once the fragment has been collected, the message is simply dropped.
     */
    private static class FragmentHandler extends Handler {
        /**
         * Equals 4096. startThirdPayTimeout, cancelThirdPayWaiting and the switch below all use
         * the literal 4096 rather than this constant, so every one of them must keep the same
         * value.
         */
        public static final int MSG_THIRD_PAY_TIMEOUT = 0x1000;

        private WeakReference<PayTypeFragment> fragmentRef = null;
        private WeakReference<PayTypeFragment> fragmentReference = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            // The referent can be cleared by garbage collection between posting and delivery,
            // which is why there is a second null check after the reference itself was checked.
            PayTypeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // 第三方支付等待超时
                case 4096:
                    // A timeout ends the wait the same way a real result does: all loading
                    // indicators and the progress dialog are removed and any pending timeout
                    // message is dropped. The payment itself is not cancelled here.
                    fragment.cancelThirdPayWaiting();
                    break;
                default:
                    break;
            }
        }
    }

    public static final String ACTION_CODE_PREFIX = "PAY";
    public static final String FRAGMENT_TAG = "PayTypeFragment";
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";
    public static final String TAG_CUSTOM_PAYTYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim";
    /**
     * The same literal is used when the progress dialog is created and when onResume searches for
     * a leftover dialog to dismiss, so both places must stay identical to this value.
     */
    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";
    /**
     * Static, so it outlives the instance. onDestroy sets it, and the next onResume of any
     * PayTypeFragment uses it once to dismiss a leftover third-pay progress dialog and then clears
     * it again.
     */
    private static boolean destroyed;

    /////////////////  UI element of PayTypeFragment //////////////////////////
    private LinearLayout payEntryLayout;
    /**
     * 优惠提示容器
     */
    private LinearLayout discountLayout;
    private SVGImageView svgImageView;

    /**
     * 限额提示
     */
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
    private PayViewBinder viewBinder;
    private View headerView;
    private View createCardView;
    private ViewStub extraInfoStub;
    private InstallmentHelper installmentHelper;

    /**
     * 额外添加view容器
     */
    private View extraView;
    private OnBankSelectListener bankSelectListener;

    private LightCardPaymentPresenter.ViewRole lightCardViewRole;
    private BankViewHolder bankViewHolder;
    private CardViewHolder cardViewHolder;
    private PayNoticeDialog payNoticeDialog;
    private PayTypePresenter payTypePresenter;
    private LightCardPaymentPresenter.ViewRole viewRole;
    private PayTypeFragmentUtil.TakeSpendStageDelegate takeSpendDelegate;
    private PayExtendHelper payExtendHelper;
    private PayGuideManager payGuideManager;
    /**
     * Foreign card surcharge in the same minor units as priceValue. refreshLimitHint resets it to
     * 0 and recomputes it through getForeignCardFee for overseas cards that carry a charge;
     * dispatchPayType and the currency dialog copy it into the order context only when it is
     * positive.
     */
    private int foreignCardFee;

    private String selectedKey = "";

    private boolean firstShow = true;
    private PayTypeContentScrollView contentScrollView;
    private int contentScrollY;
    private int headerHeight;
    private View rootView;
    private boolean showHeaderOnTop;
    /**
     * Last scroll offset reported to onScroll; kept so other code can read the scroll position
     * without asking the scroll view.
     */
    private int scrollY;
    /**
     * Becomes true when the payment notice text is wider than its one-line view or contains a line
     * break. A tap on the notice bar opens the full notice only while this is set; a failed notice
     * request resets it to false.
     */
    private boolean isNoticeEnabled;

    /**
     * Shared click handler for every pay type row, whether the row sits in the inline list or in a
     * selection dialog. The row's tag gives the pay type number, and the handler either turns it
     * into a PayInfoModel selection or opens the matching sub-flow such as a card list or the
     * help-pay page.
     */
    protected View.OnClickListener payTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated fast taps are ignored so that one gesture cannot open two card lists or
            // select a pay type twice.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            // Every view given this listener must carry an Integer tag holding its pay type; a
            // missing or non-Integer tag fails here, before any state changes.
            int payType = (Integer) v.getTag();
            // Rows whose parent is not the inline container payTypeContainer2 count as a change of
            // an existing choice. This flag picks the change or first-choice log codes and the tag
            // of the install prompt.
            boolean isChange = v.getParent() != payTypeContainer2;
            // For inline rows, a true result from checkPayTypeAllowed ends the click here. Types 1
            // and 2 always get false from it, so card rows always continue to their card list.
            if (!isChange && PayTypeFragment.this.checkPayTypeAllowed(payType)) {
                return;
            }

            // Type 1 opens the card list in credit mode, with the result callback taken from the
            // row's pay_select_pay_callback tag. Type 2 below does the same in debit mode with the
            // same callback source.
            if (1 == payType) {// 信用卡
                logPayAction(isChange ? "c_pay_change_cc" : "c_pay_payway_cc");
                getSelectInfoPresenter().showCardList(true, (ResultCallback) (v.getTag(R.id.pay_select_pay_callback)), false, PayTypeFragment.this, false, "-1", "");
            } else if (8192 == payType) {
                // Type 8192 goes straight to card payment; handleCreditCardPay first offers an
                // installment choice when the order context lists card installments.
                handleCreditCardPay(isChange);
            } else if (2 == payType) {// 借记卡
                logPayAction(isChange ? "c_pay_change_dc" : "c_pay_payway_dc");
                getSelectInfoPresenter().showCardList(false, (ResultCallback) (v.getTag(R.id.pay_select_pay_callback)), false, PayTypeFragment.this, false, "-1", "");
            } else {
                // Clicking type 12 while select type 512 is already chosen does nothing, so loaded
                // stage data and the current stage choice are not thrown away by a repeated
                // selection.
                if (payModel.selectPayInfo.selectPayType == 512 && 12 == payType) {
                    return;
                }

                // Type 4 needs the app that isWXpayInstalled checks for. Without it an install
                // prompt appears, and its tag tells onPositiveBtnClick and onNegtiveBtnClick
                // whether the prompt came from a change or from a first choice.
                if (4 == payType && !ThirdPayUtilsKt.isWXpayInstalled()) {// 安装wechat
                    InstallWechatDialogUtil.showInstallDialog(getActivity().getSupportFragmentManager(),
                            isChange ? "tag_install_wechat_change" : "tag_install_wechat",
                            PayTypeFragment.this);
                    return;
                }
                // Type 99 opens the help-pay fragment instead of selecting anything directly; the
                // selection is made later from that fragment's result.
                if (99 == payType) {
                    //支付方式还没加载完时可能npe 容错一下
                    if (noticePresenter == null) {
                        // Created here on demand because the notice presenter may not exist yet if
                        // the pay types have not finished loading when the row is tapped.
                        noticePresenter = PayTypePresenter2.Companion.create(getContext(), payModel, PayTypeFragment.this, getActivity());
                    }
                    // When the notice presenter intercepts, the help-pay fragment is never added.
                    if (noticePresenter.shouldIntercept("paytype_select_without_anim")) {
                        return;
                    }
                    WeChatHelpPayFragment fragment = WeChatHelpPayFragment.Companion.newInstance(payModel, new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                        @Override
                        public void onExist(boolean isWechatScan) {
                            // A scan-code result selects type 16384 with brand WechatScanCode and
                            // hides the outer installment view; any other exit shows the pay type
                            // list again so the user can choose a different type.
                            if (isWechatScan) {
                                setPayOuterInstallmentView(View.GONE);
                                reloadSelectInfoBar(16384, "WechatScanCode");
                            } else {
                                PayTypeFragmentUtil.showPayTypeList(getFragmentManager(), payModel, bankSelectListener, payTypeClickListener, null);
                            }
                        }
                    });
                    CtripFragmentUtil.addFragment(getFragmentManager(), fragment, WeChatHelpPayFragment.Companion.getTAG());
                } else {
                    setPayOuterInstallmentView(View.GONE);
                    PayInfoModel payInfoType = new PayInfoModel();

                    // This local payModel is the third-party view model for the tapped type and
                    // shadows the fragment field, which is why the order model is reached as
                    // PayTypeFragment.this.payModel in this branch. A null result means the type
                    // is not third-party.
                    ThirdPayViewModel payModel = PayTypeFragment.this.payModel.getThirdPayViewModel(payType);
                    if (payModel != null) {// 第三方支付
                        // A false result means the NFC alert has already been shown, so the
                        // selection is abandoned without changing any state.
                        if (!checkSamsungPayNfc(payType)) {
                            return;
                        }

                        PayTypeFragment.this.payModel.selectedThirdPayModel = payModel;

                        logPayAction(isChange ? payModel.changelogCode : payModel.payWaylogCode);

                        // The brand id falls back to an empty string when the third-party model
                        // has no info model.
                        payInfoType = new PayInfoModel(payModel.payType, null, payModel.infoModel == null ? "" : payModel.infoModel.brandId);
                        updateSelectPayData(payInfoType);

                        // The discount presenter learns the new third-party type before
                        // updatePayDiscount decides whether to proceed at once or show the gift
                        // card notice first.
                        if (discountPresenter2 != null) {
                            discountPresenter2.updatePayTypeDiscount(payModel.payType, true);
                        }
                        updatePayDiscount(payInfoType, buildDiscountInfo(true));
                    } else {
                        // Type 12 maps to select type 512 with brand LoanPay and marks the stage
                        // data for reload, because stage lists depend on the selected type.
                        if (12 == payType) {
                            logPayAction(isChange ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                            payInfoType = new PayInfoModel(512, null, "LoanPay");
                            needReloadStage = true;
                        }
                        // Types 5 and 6 map to select types 16 (brand Cash) and 128 (brand
                        // CreditsGuarantee) and immediately run handleSelectedPayType, which opens
                        // their confirmation or notice dialog.
                        if (5 == payType) {
                            logPayAction(isChange ? "c_pay_change_cash" : "c_pay_payway_cash");
                            payInfoType = new PayInfoModel(16, null, "Cash");
                            handleSelectedPayType(payInfoType);
                        } else if (6 == payType) {
                            logPayAction(isChange ? "c_pay_change_integral_guarantee" : "c_pay_payway_integral_guarantee");
                            payInfoType = new PayInfoModel(128, null, "CreditsGuarantee");
                            handleSelectedPayType(payInfoType);
                        }
                    }

                    // A type that matched no branch above leaves payInfoType as a default
                    // PayInfoModel. Either way the selection is written into the context and the
                    // views are redrawn from the model that was built.
                    updateSelectPayData(payInfoType);
                    updatePayInfoWithDefaults(payInfoType);
                }
            }
        }
    };

    /**
     * Bridges card binding back into selection: a newly bound card is handled exactly like a
     * tapped card, without forced verification, preset discount or point info.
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

    private CtripDialogHandleEvent dialogHandleEvent = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            PayTypeFragment.this.handleDialogCallBack();
        }
    };

    /**
     * Hooks for the point panel. updateDiscount pushes the point state into discountPresenter2 and
     * redraws the discount views; when points are turned off and no discount is selected, the
     * redraw is skipped because nothing visible changes.
     */
    private FragmentPointAbility pointAbility = new FragmentPointAbility() {
        @Override
        public void onBindCardSuccess(CreditCardViewItemModel model) {
            PayTypeFragment.this.bindCardCallback.onBindCardSuccess(model);
        }

        @Override
        public void updateDiscount(boolean isPointUsed, long pointAmount) {
            if (PayTypeFragment.this.discountPresenter2 == null) {
                return;
            }
            if (!isPointUsed) {
                PayTypeFragment.this.discountPresenter2.updatePointDiscount(false, pointAmount);
                if (PayTypeFragment.this.discountPresenter2.getSelectedDiscount() == null) {
                    return;
                }
            } else {
                PayTypeFragment.this.discountPresenter2.updatePointDiscount(true, pointAmount);
            }
            PayTypeFragment.this.discountPresenter2.refreshDiscountList();
            PayTypeFragment.this.refreshDiscountView(false);
        }

        @Override
        public PDiscountInformationModel getCurrentDiscount() {
            return PayTypeFragment.this.getCurrentDiscountInformationModel();
        }

        // While the point panel needs touches, the scroll view is told to intercept them;
        // enableTouch below hands touches back to the content.
        @Override
        public void disableTouch() {
            PayTypeFragment.this.contentScrollView.setInterceptTouch(true);
        }

        @Override
        public void enableTouch() {
            PayTypeFragment.this.contentScrollView.setInterceptTouch(false);
        }

        @Override
        public PayTypeFragment getFragment() {
            return PayTypeFragment.this;
        }

        // Unlike bindCardCallback, this ability reports the point switch as unchecked whatever the
        // view shows.
        @Override
        public boolean getIsPointChecked() {
            return false;
        }
    };

    /**
     * Callbacks for the light card SMS verification; they route cancel, discount, point and result
     * events from that flow back into this fragment.
     */
    private SmsRiskVerifyCallback smsVerifyCallback = new SmsRiskVerifyCallback() {
        @Override
        public CtripDialogHandleEvent getCancelEvent() {
            // Cancelling SMS verification reopens the pay type list so the user can pick another
            // way to pay.
            return new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    PayTypeFragmentUtil.showPayTypeList(PayTypeFragment.this.getFragmentManager(), PayTypeFragment.this.payModel,
                            PayTypeFragment.this.bankSelectListener, PayTypeFragment.this.payTypeClickListener, null);
                }
            };
        }

        @Override
        public PDiscountInformationModel getDiscount() {
            // Expects discountPresenter2 to exist, which ensureDiscountPresenter provides once
            // onCreateView has run.
            return PayTypeFragment.this.discountPresenter2.getSelectedDiscount();
        }

        @Override
        public void onPointChanged(boolean isChecked) {
            PayTypeFragment.this.updatePointState(isChecked);
        }

        @Override
        public void calculatePoint() {
            PayTypeFragment.this.calculateUsedPointAmount();
        }

        @Override
        public void onBindCardSuccess(CreditCardViewItemModel model) {
            PayTypeFragment.this.pointAbility.onBindCardSuccess(model);
        }

        @Override
        public void onResultCode(int code) {
            PayTypeFragment.this.handlePayResultCode(code, false);
        }

        @Override
        public boolean isPointChecked() {
            return PayTypeFragment.this.isPointSwitchOn();
        }

        @Override
        public void showDiscountAlert(CharSequence message, ArrayList<PDiscountInformationModel> discounts, Integer alertType) {
            // Choosing to continue from the discount alert closes every dialog and marks the pay
            // type dialog as closed, so later code does not treat it as showing.
            PayTypeFragment.this.showDiscountAlertHandler(message, discounts, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    DialogFragmentUtils.closeAllDialogs(PayTypeFragment.this.getFragmentManager());
                    PayTypeDialogUtil.setDialogState(PayTypeFragment.this.getFragmentManager(), false);
                }
            }, alertType);
        }
    };

    /**
     * Handles the signed request started in onActivityCreated. On success it shows the payment
     * notice bar when the order context has notice text; on failure the bar stays hidden.
     */
    private PaySOTPCallback sotpCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(CtripBusinessBean response) {
            showPaymentNotice((PaymentNoticeResponse) response);
        }

        public void showPaymentNotice(PaymentNoticeResponse response) {

            // The response can arrive after the activity is gone or the fragment detached; nothing
            // is drawn in that case.
            if (getActivity() == null || getActivity().isDestroyed() || isDetached()) {
                return;
            }
            if (TextUtils.isEmpty(payModel.paymentNotice)) {
                return;
            }

            // Inflating the stub replaces it in the hierarchy; the inflated group becomes
            // contentContainer, which is the view that the notice tap and the expand animation
            // work with.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.includePaymentNoticeLayout);
            contentContainer = (ViewGroup) stub.inflate();

            final TextView contentView = (TextView) contentContainer.findViewById(R.id.tvPaymentNoticeContent);
            final ImageView arrowView = (ImageView) contentContainer.findViewById(R.id.ivPaymentNoticeArrow);

            if (contentView == null) {
                return;
            }
            // Only the first line is shown inline; for example "Rules\nMore" displays "Rules", and
            // the line break alone is enough to make the notice expandable.
            final boolean isMultiLine = payModel.paymentNotice.contains("\n");
            if (isMultiLine) {
                contentView.setText(payModel.paymentNotice.substring(0, payModel.paymentNotice.indexOf("\n")));
            } else {
                contentView.setText(payModel.paymentNotice);
            }

            // Checked after layout because the view width is only known then. If the whole text
            // measures wider than the view, say 420 px against 300 px, or contained a line break,
            // the arrow shows and the notice becomes tappable; otherwise the arrow is hidden but
            // keeps its space.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    double widthForText = contentView.getWidth();
                    double widthForAllText = contentView.getPaint().measureText(payModel.paymentNotice);
                    if (widthForAllText > widthForText || isMultiLine) {
                        isNoticeEnabled = true;
                        if (arrowView != null) {
                            arrowView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isNoticeEnabled = false;
                        if (arrowView != null) {
                            arrowView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            isStageLoading = true;
            // With display mode 0 the bar is revealed by expanding its height from 0 to 26 dp.
            if ((noticeDisplayMode == 0) && contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
                Animation animation = PayTypeFragmentUtil.createExpandAnimation(contentContainer, 0, DeviceUtil.getPixelFromDip(26.0F));
                animation.start();
            }
        }

        // A failed request leaves the notice non-tappable.
        @Override
        public void onFailed(SOTPClient.SOTPError error) {
            isNoticeEnabled = false;
            isStageLoading = false;
        }
    };
    private boolean additionInfoExpanded;
    /**
     * Holds the scroll offset captured when the addition info starts expanding, so
     * collapseAnimationEnd can scroll back to where the user was.
     */
    private int pendingReloadType;
    private int noticeDisplayMode;
    private LinearLayout payTypeContainer;
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;

    //营销相关
    private TakeSpendStagePresenter takeSpendPresenter;
    private TakeSpendListView takeSpendListView;
    private PayStagePresenter stagePresenter;
    private PayDiscountPresenter payDiscountPresenter;
    private HelpPayPresenter helpPayPresenter;
    private ThirdBackflowPresenter thirdBackflowPresenter;
    private PayStagePresenter loanPresenter;  //分期presenter
    private PayDiscountPresenter discountPresenter;
    private CardBinPresenter cardBinPresenter;
    private boolean hasTravelMoney;
    //营销信息ViewHolder
    private CardInfoViewHolder discountViewHolder;
    /**
     * Despite its name this holds the discount dialog helper, created lazily in
     * updatePayDiscountDisplayState on first use.
     */
    private com.lantalio.spider.payment.dialog.PayDiscountDialog bankCardPresenter;
    private boolean stageLoading;
    private String currentTag;
    private InstallmentPresenter installmentPresenter;
    private InstallmentLoader cardInstallmentPresenter;
    private InstallmentLoader installmentLoader;
    private FrameLayout cardFrameLayout;
    private BankCardViewHolder bankCardViewHolder;
    private LinearLayout payTypeLayout;
    private LinearLayout bestDiscountLayout;
    private LinearLayout payExplainLayout;
    /**
     * Current card operation such as CHECK, ADD or UPDATE. It is copied into the selected card
     * model during selection and into the order context before payment, and it also decides the
     * new-card flag.
     */
    protected PayCardOperateEnum cardOperateType;
    protected TextView payTypeHintText;
    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;
    private PayTypeViewHolder payTypeViewHolder;
    private CouponPresenter couponPresenter;
    private BankInfoViewHolder bankInfoViewHolder;
    private ExpiredCardViewHolder expiredCardViewHolder;
    private CardPayAction cardPayAction;
    private CardSubmitPresenter cardSubmitPresenter; // 卡付组装器
    private boolean payTypeChanged;
    private PayPointViewHolder pointViewHolder;
    private CardInfoHelper cardInfoHelper;
    private boolean thirdPayStarted;
    private String selectedBrandId;
    /**
     * Point and password presenter created by startPay or handleLightCardPay; callbacks null-check
     * it because it only exists after a payment attempt has begun.
     */
    private PayPointPresenter payPresenter = null;
    private PayBridge payBridge;
    /**
     * Inline container filled by renderPayTypeList and addCardItems; a click from a view whose
     * parent is this container counts as a first choice rather than a change.
     */
    private LinearLayout payTypeContainer2;

    //主动营销提示点
    private View discountTipPoint;

    // --------- Presenters------------
    private DiscountPresenter discountPresenter2;
    private ExpiredCardViewHolder cardViewHolder2;
    private BankInfoHolder bankInfoHolder;
    private PayTypePresenter2 noticePresenter;

    private com.lantalio.spider.pay.view.PayViewHelper payViewHelper;
    private LinearLayout additionInfoLayout;

    /**是否切换支付方式 过度刷新发stage**/
    public boolean needReloadStage;

    private InstallmentLoader installmentPresenter2;
    private View noticeView;
    private PayNoticeDialog noticeDialog;
    private CtripBaseDialogFragmentV2 thirdPayProgressDialog;
    private CtripBaseDialogFragmentV2 riskDialogFragment;
    private ViewGroup rootContainer;
    private Context appContext;

    /**底部提交 View**/
    private CtripTextView submitTextView;
    private LinearLayout bottomLayout;
    private CtripTextView descTextView;
    private TextView titleTextView;
    /**说明文字容器 */
    private LinearLayout payExplainContainer;
    private LinearLayout extraInfoLayout;
    /**安全说明 */
    private TextView securityExplainText;
    /**说明文字 */
    private TextView payExplainText;
    /**新的说明文字 */
    private CtripTextView ctvPayExplain;
    private LinearLayout warmTipLayout;
    private TextView discountView;
    private LinearLayout discountContainer;
    /**
     * 优惠提示
     */
    private TextView couponTipText;
    private SVGImageView couponTipIcon;

    /**
     * Passed to the card info dialog by bindSelectedCard; when that dialog finishes, the normal
     * pay process starts.
     */
    private CtripDialogHandleEvent cancelDialogCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            startPayProcess();
        }
    };

    /////////////////  Member of PayTypeFragment //////////////////////////
    private final String logTag = getClass().getSimpleName();
    /**
     * True when the select bar lets the user change the pay type; refreshChoiceState sets it and
     * updateChoiceStyle applies the matching style.
     */
    private boolean choiceChangeable = true;
    /**
     * Copied into the order context by preparePaymentData; pay() first sets it from the card
     * page's saveAsUsedCard flag.
     */
    private boolean cardPayEnabled = true;
    /**
     * Whether a default card may be chosen automatically. initPayTypeData makes it true only when
     * the context asks for auto selection, a card type is available, no discounts are listed and
     * at most one default type exists.
     */
    private boolean autoSelectEnabled = false;

    /**
     * 是否超过信用卡普通支付限制
     */
    private boolean cardAmountLimited = false;
    private View activePointView = null;
    private ArrayList<View> pendingViews = new ArrayList<>();

    /**
     * 默认选中的支付方式
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();

    private ArrayList<View> itemViews = new ArrayList<>();

    ///////////////////////////// Callback/Listener/Handler  ////////////////////////
    private PayFailureCallback dialogHandler = null;
    /**
     * Created in initPayTypeData; onDestroy removes all its messages and callbacks so a pending
     * timeout or delayed card binding cannot run against a destroyed view.
     */
    private FragmentHandler fragmentHandler = null;
    /**
     * Set by reloadInstallmentData and cleared whenever the pay selection changes; discount
     * changes reload installments only while it is true, so stale installments are not fetched for
     * a selection that never showed them.
     */
    public boolean isCurrentInstallemntLoaded = false;
    private PayHandleHelper payHandler = null;
    /**
     * Receives the scaled touch slop for the current display in onCreateView.
     */
    private int pendingReloadCode;
    private PayPointPresenter payPointPresenter = null;
    /**
     * Text for the progress dialog. doPay stores the title it was given, and both submitPay and
     * startThirdPay reuse it when they show progress.
     */
    private String currentAlertText = "";

    private boolean isStageLoading;
    // 标识是否是第一次进入页面
    private boolean firstResume = true;
    private PayTypePresenter payResultPresenter;  //支付结果presenter
    public boolean isPWDHome = false;

    /**
     * Click handler for the submit button and the explanatory links. It dispatches on view id; the
     * submit branch passes through a series of early exits (card entry, help pay, missing app,
     * NFC, risk) before it pays.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int viewId = view.getId();
            int ctvSubmit = R.id.ctvSubmit;
            String defaultPromotionId = "";
            if (viewId == ctvSubmit) {
                // Select type 262144 does not pay directly. The submit button opens card number
                // entry instead, carrying the current discount when the first shown discount item
                // is a DiscountSupportBrand.
                if (payOrderContext.payInfoModel.selectPayType == 262144) {
                    if (payOrderContext.discountCacheModel != null
                            && payOrderContext.discountCacheModel.getCurrentDiscountModel() != null
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList() != null
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().size() > 0
                            && payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().get(0) instanceof DiscountSupportBrand) {
                        DiscountSupportBrand brand = (DiscountSupportBrand) payOrderContext.discountCacheModel.getBuSelectedDiscountShowList().get(0);
                        // The bank code is passed only for catalog code 1, or for code 2 with a
                        // brand id. For example catalog 2 without a brand id, or catalog 3, sends
                        // an empty code with just the bank name.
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
                // A card chosen for installment but not yet bound has to go through card entry
                // first, with the chosen stage count and card type name passed along.
                if (payOrderContext.payInfoModel.selectPayType == 2
                        && payOrderContext.payInfoModel.selectCardModel != null
                        && payOrderContext.payInfoModel.selectCardModel.isUnBindCardInstallment) {
                    getCardBinPresenter().goToCardBin(true, null, false, PayTypeFragment.this, true,
                            "" + payOrderContext.stageCount, payOrderContext.payInfoModel.selectCardModel.cardTypeName);
                    return;
                }
                Map<String, Object> traceExt = PayLogUtil.getTraceExt(payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        "" + payOrderContext.busType, "");
                traceExt.put("brandId", payOrderContext.payInfoModel.brandId);
                PayLogUtil.logAction("c_pay_submit", traceExt);
                // interceptSubmit can end the submit before any pay-type check, after the submit
                // has already been logged.
                if (interceptSubmit()) {
                    return;
                }
                // Type 2048 cannot pay while NFC is off; an alert explains this instead of
                // submitting.
                if (payOrderContext.payInfoModel.selectPayType == 2048) {
                    if (!PayViewUtil.isNfcEnabled(appContext)) {
                        AlertUtils.showErrorInfo(getActivity(),
                                PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc),
                                PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "");
                        return;
                    }
                } else {
                    // Type 16384 reopens the help-pay fragment instead of submitting. The
                    // presenter is created on demand and can block the flow before the fragment is
                    // added.
                    if (payOrderContext.payInfoModel.selectPayType == 16384) {
                        if (helpPayPresenter == null) {
                            helpPayPresenter = HelpPayPresenter.Companion.create(getContext(), payOrderContext,
                                    PayTypeFragment.this, getActivity());
                        }
                        if (helpPayPresenter.checkBlocked("")) {
                            return;
                        }
                        WeChatHelpPayFragment fragment = WeChatHelpPayFragment.Companion.newInstance(payOrderContext,
                                new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                                    @Override
                                    public void onExist(boolean exist) {
                                        if (exist) {
                                            reloadSelectInfoBar(16384, "WechatScanCode");
                                        }
                                    }
                                });
                        CtripFragmentUtil.addFragment(getFragmentManager(), fragment,
                                WeChatHelpPayFragment.Companion.getTAG());
                        return;
                    }
                    // Type 8 needs the app that isWXpayInstalled checks for; without it the
                    // install prompt opens with the first-choice tag.
                    if (payOrderContext.payInfoModel.selectPayType == 8 && !ThirdPayUtilsKt.isWXpayInstalled()) {
                        PayViewUtil.showInstallWechatDialog(getActivity().getSupportFragmentManager(), "tag_install_wechat",
                                PayTypeFragment.this);
                        return;
                    }
                }
                // A risk check that takes over the flow stops the submit here; when risk control
                // later finishes, riskBlockProcess continues the payment.
                if (PayRiskChecker.check(payOrderContext, PayTypeFragment.this)) {
                    return;
                }
                // This overload only picks a surface and shows a loading indicator on it; see its
                // body for the order of surfaces.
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
                if (isNoticeEnabled) {
                    FragmentManager fragmentManager = getFragmentManager();
                    PayTypeFragmentUtil.showPaymentNotice("payment_notice", fragmentManager, PayTypeFragment.this, getActivity());
                }
            } else if (viewId == R.id.pay_coupon_tip_tv) {
                // Without a selected coupon the promotion id stays empty and the tap does nothing.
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
     * Outcome of the payment submit sent by doPay; success routes through the top fragment's
     * success UI, failure through the failure callback.
     */
    private PaySOTPCallback<PaymentSubmitSearchResponse> paymentSubmitCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(CtripBusinessBean bean) {
            handleSubmitResponse((PaymentSubmitSearchResponse)bean);
        }

        public void handleSubmitResponse(PaymentSubmitSearchResponse paymentSubmitSearchResponse) {
            // Point and stage presenters are cleared first so their cached state does not carry
            // into the next step or a later attempt.
            if(payPointPresenter != null) payPointPresenter.clearState();
            if(takeSpendPresenter != null) takeSpendPresenter.clearState();
            // Without a fragment manager no success UI can be shown, so the pay process starts at
            // once.
            if(getFragmentManager() == null){
                startPayProcess();
                return;
            }
            // The top fragment decides how success is acknowledged before startPayProcess runs.
            // Half-screen card or currency fragments take it as their success callback and show a
            // hook icon; the password fragment shows a success toast that calls it; any other top
            // fragment proceeds at once.
            Fragment payCardHalfFragment = DialogFragmentUtils.getTopFragment(getFragmentManager());
            CtripDialogHandleEvent handler = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    startPayProcess();
                }
            };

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
            // On failure the point and stage views are refreshed and the failure callback is
            // looked up; without that callback nothing else happens, and the wait is not ended
            // here.
            refreshPayStage();
            initThirdPayPresenter();
            if (dialogHandler == null) {
                return;
            }
            resetSpendPayState();
            // A null error still reaches handlePayFail, with an empty message.
            String msg = error != null ? error.errorInfo : "";
            dialogHandler.setRequestId(payOrderContext.orderInfoModel.payOrderCommModel.getRequestId());
            dialogHandler.handlePayFail(payOrderContext.payResultCode, msg, PayTypeFragment.this,
                    payOrderContext.orderSubmitInfo.orderID, payOrderContext.orderSubmitInfo, payOrderContext.failExtraInfo);
            // The wait ends last, after the failure has been handed on.
            cancelThirdPayWaiting();
        }
    };


    /**
     * Continuation used when risk verification finishes. It stores the returned subtype in the
     * context, creating the holder and map on first use, then repeats the risk check, the
     * maintenance check and the pay type dispatch in that order.
     */
    private IExcuteBlockProcess riskBlockProcess = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {

            if(riskSubtypeInfo != null){
                if(payOrderContext.riskControlInfo == null){
                    payOrderContext.riskControlInfo = new RiskControlInfo();
                }
                if(payOrderContext.riskControlInfo.riskTypeInfoMap == null){
                    payOrderContext.riskControlInfo.riskTypeInfoMap = new HashMap<>();
                }
                // Entries are keyed by risk_PayType, so a later subtype for the same type replaces
                // the earlier one.
                payOrderContext.riskControlInfo.riskTypeInfoMap.put(riskSubtypeInfo.risk_PayType,riskSubtypeInfo);
            }
            if (PayRiskChecker.check(payOrderContext, PayTypeFragment.this)) {
                return;
            }
            PayInfoModel payInfoModel = payOrderContext.payInfoModel;
            if (checkMaintain(payInfoModel)) return;
            dispatchPayType(payInfoModel);
        }

        @Override
        public void backFromRiskCtrl() {
            // Leaving risk control drops the stored token so the next attempt does not reuse it.
            payOrderContext.riskToken = "";
        }
    };

    private ViewGroup contentContainer;

    private void updateHalfScreenDiscount(PDiscountInformationModel model) {
        if (cardPayAction != null && cardPayAction.getHalfScreenView() != null) {
            cardPayAction.getHalfScreenView().updateHalfScreenDiscount(model);
        }
    }

    private void showPayTypeDialog() {
        PayTypeDialogUtil.show(payOrderContext, payOrderContext.discountCacheModel, discountListener, getFragmentManager());
    }

    /**
     * Returns null while the discount layout is hidden, even if the PayDiscountPresenter still
     * holds a selection, so hidden discounts are never submitted.
     */
    @Override
    public PDiscountInformationModel getCurrentDiscountInformationModel() {
        if (discountLayout != null && discountLayout.getVisibility() == View.GONE) {
            return null;
        }
        if (discountPresenter != null) {
            return discountPresenter.getSelectedDiscount();
        }
        return null;
    }

    @Override
    public void updateUsedPointAmount() {
        // Points count only while the point view is on screen; otherwise the used amount is reset
        // to 0 so a hidden panel cannot add points.
        if (pointViewHolder != null && pointInfoView.isShown()) {
            payOrderContext.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            payOrderContext.usedPointAmount = 0L;
        }
    }

    @Override
    public PayOrderContext getPaymentCacheBean() {
        return payOrderContext;
    }

    /**
     * Ends any earlier wait first, so only one progress dialog exists at a time.
     */
    private void showThirdPayProgress(String text) {
        cancelThirdPayWaiting();
        createThirdPayProgressDialog(text);
    }

    private void createThirdPayProgressDialog(String text) {
        thirdPayProgressDialog = PayViewUtil.showProgressDialog(getActivity(), "ThirdPayProgressTag", false, text);
    }

    private void startThirdPayTimeout(int type) {
        if (fragmentHandler != null) {
            // Posts message 4096 to fire after 15000 ms. FragmentHandler turns it into
            // cancelThirdPayWaiting unless a result arrives first and cancelThirdPayWaiting
            // removes the message.
            fragmentHandler.sendEmptyMessageDelayed(4096, 15000L);
        }
    }

    /**
     * Tears down every waiting surface: the password dialog's loading, the shared loading,
     * third-pay loading, the timeout message and the progress dialog. Each step checks its target
     * first, so it can run even when nothing is showing.
     */
    private void cancelThirdPayWaiting() {
        if (payPresenter != null && payPresenter.getPasswordDialog() != null) {
            payPresenter.getPasswordDialog().dismissLoading();
        }
        PayLoadingUtil.hideLoading(getFragmentManager());
        hideThirdPayLoading();
        if (fragmentHandler != null && fragmentHandler.hasMessages(4096)) {
            fragmentHandler.removeMessages(4096);
        }
        if (thirdPayProgressDialog != null) {
            thirdPayProgressDialog.dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Declining the install prompt matters only on the change path, where the switch pay type
        // dialog is reopened; a first-choice prompt just closes.
        if (tag.equalsIgnoreCase("tag_install_wechat_change")) {
            PayTypeFragmentUtil.showSwitchPayTypeDialog(getFragmentManager(), payOrderContext, bankSelectListener,
                    changePayTypeClickListener, null);
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        // The two install tags open the app's download page; the cash confirm tag submits cash as
        // type 16; the call tag dials the channel number when the activity exists.
        if (!tag.equalsIgnoreCase("tag_install_wechat") && !tag.equalsIgnoreCase("tag_install_wechat_change")) {
            if (tag.equalsIgnoreCase("tag_cash_pay_confirm")) {
                submitPay(false, 16);
            } else if ("error dialog with call".equals(tag) && getActivity() != null) {
                Bus.callData(getActivity(), "call/goCall", getActivity(),
                        Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        } else if (getActivity() != null) {
            Uri uri = Uri.parse("http://weixin.qq.com/m");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // startActivity throws when no activity can handle the intent; the exception is only
            // printed, so the prompt closes without opening anything.
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isHalfScreenShowing() {
        return getHalfScreenHelper().isShowing();
    }

    /**
     * The half screen is sized from the measured height of the pay type header view, so it must
     * have been measured already.
     */
    private void updateHalfScreenHeight() {
        int measuredHeight = payTypeViewHolder.getView().getMeasuredHeight();
        getHalfScreenHelper().updateHeight(payOrderContext.halfScreenInfo, Integer.valueOf(measuredHeight));
    }

    private void resetHalfScreen() {
        if (isHalfScreenShowing()) {
            // Resetting scrolls the half screen to the top before resizing; refreshHalfScreen
            // below only resizes and keeps the position.
            getHalfScreenHelper().scrollTo(0);
            updateHalfScreenHeight();
        }
    }

    private void refreshHalfScreen() {
        if (isHalfScreenShowing()) {
            updateHalfScreenHeight();
        }
    }

    private void showGiftCardNotice(final PayInfoModel payInfoModel) {
        if (getActivity() != null) {
            // Stored in noticeDialog because getCustomerView hands this dialog out for the
            // thirdpay_giftcard_notice key.
            noticeDialog = new PayNoticeDialog(getActivity());
            // A full-width card 180 dp high, centered, with 15 dp side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(180.0F), Gravity.CENTER);
            params.leftMargin = DeviceUtil.getPixelFromDip(15.0F);
            params.rightMargin = DeviceUtil.getPixelFromDip(15.0F);
            noticeDialog.setLayoutParams(params);
            noticeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripFragmentUtil.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                }
            });
            ThirdPayViewModel thirdPayViewModel = payOrderContext.getThirdPayViewModel(payInfoModel.selectPayType);
            String title = "";
            String dialogSubmitText;
            // Only when the selected type has a third-party model does the submit button apply the
            // selection and refresh the pay button; otherwise title and button text stay empty and
            // submit does nothing extra.
            if (thirdPayViewModel != null) {
                title = thirdPayViewModel.name;
                dialogSubmitText = thirdPayViewModel.dialogSubmitText;
                noticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripFragmentUtil.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                        updatePayInfoWithDefaults(payInfoModel);
                        updatePayButton(false);
                    }
                });
            } else {
                dialogSubmitText = "";
            }
            noticeDialog.setDialogTitle(title);
            noticeDialog.setSubmitBtnText(dialogSubmitText);
            // The notice body comes from text entry 31000101-11 with the travel money used, not
            // counting the service fee, inserted as a decimal amount.
            SpannableString noticeContent = PayViewUtil.buildAmountText(payOrderContext.getStringFromTextList("31000101-11"),
                    PayAmountUtilsKt.toDecimalString(payOrderContext.travelTicketModel.getTravelMoneyOfUsedWithoutServiceFee()),
                    getActivity());
            String subNoticeContent = payOrderContext.getStringFromTextList("31000101-12");
            noticeDialog.setNoticeContent(noticeContent);
            noticeDialog.setSubNoticeContent(subNoticeContent);
            PayTypeFragmentUtil.showCustomerDialog("thirdpay_giftcard_notice", getFragmentManager(), this, getActivity(), true, false);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        this.scrollY = scrollY;
        // At the top of the content, with showHeaderOnTop set, a hidden header is shown again with
        // a 0 to 26 dp height animation; every scroll is also forwarded to the half-screen helper.
        if (scrollY == 0 && showHeaderOnTop) {
            if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
                PayTypeFragmentUtil.createHeightAnimator(headerView, 0, DeviceUtil.getPixelFromDip(26.0F)).start();
            }
        }
        getHalfScreenHelper().onContentScroll(scrollY);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // With a pay handler, that handler decides whether back is consumed; otherwise a back
        // handler shows the order's back tip and the event is consumed.
        logPayAction("o_pay_keyback");
        if (payHandler != null) {
            return payHandler.handleKeyBack();
        }
        new PayBackHandler(this, PayInfoUtil.getPayInfo(payOrderContext)).handleBack(payOrderContext.backTipInfo);
        return true;
    }

    private void updatePromiseImage(PayInfoModel model) {
        ImageView view = (ImageView) rootView.findViewById(R.id.pay_img_promise);
        // The promise image with the union logo is used only for a selected card of category DC or
        // CCY; every other selection gets the plain image.
        if (model != null && model.selectPayType == 2 && model.selectCardModel != null
                && (model.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || model.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            view.setBackgroundResource(R.drawable.pay_bg_promise_with_unionpay);
        } else {
            view.setBackgroundResource(R.drawable.pay_bg_promise_new);
        }
    }

    @Override
    public void onDetach() {
        // Presenters are detached and the point holder released before the base class detaches,
        // while their views still exist.
        if (payDiscountPresenter != null) {
            payDiscountPresenter.detachView();
        }
        if (takeSpendPresenter != null) {
            takeSpendPresenter.detachView();
        }
        if (pointViewHolder != null) {
            pointViewHolder.release();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayTypeFragmentUtil.clear();
        // Marks that a progress dialog may have been left behind; see onResume.
        destroyed = true;
        thirdPayProgressDialog = null;
        if (fragmentHandler != null) {
            // Removing all messages and callbacks keeps the timeout and the delayed card binding
            // posted by onBankSelected from running after destruction.
            fragmentHandler.removeCallbacksAndMessages(null);
        }
        if (pendingViews != null) {
            pendingViews.clear();
        }
        if (cardSubmitPresenter != null) {
            cardSubmitPresenter.onDestroy();
        }
    }

    public void inflateCardInstallmentLayout() {
        // A new view holder is built on every call, with the take-spend flag false, and the
        // installment loader is then wired to it.
        bankCardViewHolder = new BankCardViewHolder(cardFrameLayout, false, getContext(), getActivity(), true);
        initInstallmentPresenter();
    }

    private void initInstallmentPresenter() {
        // The loader is reused across calls; each call reattaches it, resets the selection to
        // index 0, reloads the data and installs both listeners again.
        if (cardInstallmentPresenter == null) {
            cardInstallmentPresenter = new InstallmentLoader(payOrderContext);
        }
        cardInstallmentPresenter.attachView(this);
        cardInstallmentPresenter.setSelectedIndex(0);
        cardInstallmentPresenter.loadData();
        cardInstallmentPresenter.setOnInstallmentSelectedListener(new OnInstallmentSelectedListener() {
            @Override
            public void onInstallmentSelected(int i, StageInfoWarpModel stageInfoWarpModel) {
                // A stage choice is mapped back to the installment detail with the same stage
                // count; that detail becomes the selected one and drives the installment cost
                // flag.
                payOrderContext.installmentInfo.setSelectedInstallmentDetail(
                        PayCardCheckUtil.PayStageUtil.findInstallmentDetail(stageInfoWarpModel.stageCount,
                                payOrderContext.installmentInfo.getInstallmentDetailsList()));

                payOrderContext.selectedInstallmentCount = stageInfoWarpModel.stageCount;
                cardInstallmentPresenter.updateInstallmentDetail(payOrderContext.installmentInfo.getSelectedInstallmentDetail(),
                        payOrderContext.installmentInfo.getRule());
                handleInstallmentCostAmount(payOrderContext.selectPayInfo.selectCardModel);
                // Submit is enabled again once an installment is chosen, after
                // setInstallmentLoading disabled it during loading.
                submitTextView.setEnabled(true);
            }
        });
        cardInstallmentPresenter.setOnRefreshListener(new PayInstallmentView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadInstallmentData();
            }
        });
    }

    private void initTakeSpendPresenter() {
        // Same pattern as the card installment loader but for take-spend stages: the presenter is
        // reused, reattached and reinitialised with the current pay info.
        if (installmentPresenter == null) {
            installmentPresenter = new InstallmentPresenter();
        }
        installmentPresenter.attachView(this);
        installmentPresenter.init(PayInfoUtil.getPayInfo(payOrderContext));

        installmentPresenter.setOnStageSelectedListener(new TakeSpendRecyclerView.OnStageSelectedListener() {
            @Override
            public void onStageSelected(int i, StageInfoWarpModel stageInfoWarpModel) {
                // Choosing a stage switches take-spend to TERM mode with that stage count, logs
                // the choice and rebuilds the stage presenter through resetStage.
                payOrderContext.takeSpendPayMode = "TERM";
                payOrderContext.takeSpendViewModel.takeSpendStageCount = stageInfoWarpModel.stageCount;
                payOrderContext.takeSpendStageSelected = true;
                PayUbtLogUtilKt.payTakeSpendClickLogTrace("",
                        "TERM",
                        payOrderContext.takeSpendViewModel.takeSpendStageCount,
                        payOrderContext.orderInfoModel.payOrderCommModel.getOrderId() + "",
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        payOrderContext.busType + "");
                resetStage();
            }
        });
        installmentPresenter.setOnRefreshListener(new PayInstallmentView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetStage();
            }
        });
    }

    public void inTakeSpendUserProtocolView() {
        // The protocol stub is inflated only once; later calls reuse extraView.
        if (extraView == null) {
            extraView = ((ViewStub) getRootView().findViewById(R.id.vs_pay_takespend_protocol)).inflate();

        }
    }

    public View getTakeSpendUserProtocolView() {
        return extraView;
    }

    public void inflateTakeSpendLayout() {
        bankCardViewHolder = new BankCardViewHolder(cardFrameLayout, true, getContext(), getActivity(), true);
        initTakeSpendPresenter();
    }

    private void initTakeSpendStagePresenter() {
        // Created once, with the installmentPresenter present at that moment. Its submit callback
        // pays as type 512 and asks for verification when the loan risk value requires it.
        if (takeSpendPresenter == null) {
            takeSpendPresenter = new TakeSpendStagePresenter(payOrderContext, new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
                @Override
                public void onSendVerifyPayInfo() {
                    submitPay(StageUtil.needVerify(payOrderContext.loanPayInfo.getLoanPay1130Risk()), 512);
                }
            }, installmentPresenter);
            takeSpendPresenter.attachView(this);
        }
    }


    /**
     * 重新请求stage数据
     */
    public void reloadStage() {
        // Reselects type 512 with the brand from the finance model, or an empty brand, and forces
        // a stage reload before updating the selection and views.
        PayInfoModel payInfoModel = new PayInfoModel(
                512,
                null, (payOrderContext.takeSpendViewModel != null && payOrderContext.takeSpendViewModel.financeExtendPayWayInformationModel != null) ? payOrderContext.takeSpendViewModel.financeExtendPayWayInformationModel.brandId : "");
        needReloadStage = true;
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    /**
     * 重置选择条选择内容
     */
    public void reloadSelectInfoBar(int selectPayType, String brandId) {
        PayInfoModel payInfoModel = new PayInfoModel(selectPayType,
                null, brandId);
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    public void stopStageLoading() {
        // Both the list view and the dialog must exist; the dialog is marked as loaded before the
        // list hides its loading.
        if (takeSpendListView != null && ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.stageLoaded = true;
            takeSpendListView.hideLoading();
        }
    }

    public void stopInstallmentChangeLoading() {
        if (getPayInstallmentView() != null) {
            getPayInstallmentView().hideStageLoading();
        }
    }

    public PayPointPresenter getPasswordPresenter() {
        return payPresenter;
    }

    public OrdinaryPayCardHalfPresenter getOrdianryPayCardHalfPresenter() {
        return cardPayAction;
    }

    private void startPayment() {
        // 进入新的下单流程
        Activity parentActivity = getActivity();
        // A CtripPayBaseActivity host takes the action-based order flow after preparing the data;
        // any other host uses the older failure-callback flow.
        if ((parentActivity instanceof CtripPayBaseActivity) && payOrderContext != null) {
            preparePaymentData();  // C接口下单前数据准备
            CtripPaymentAction action = new CtripPaymentAction((CtripPayBaseActivity) parentActivity, payOrderContext);
            action.execute();
            return;
        }

        // 旧的第三方下单流程
        initThirdPayPresenter();
        if (dialogHandler == null) {
            return;
        }
        // The older flow pays directly for travel-money modes and submits the order otherwise;
        // without a failure callback it does nothing.
        if (TravelMoneyUtil.isTravelMoneyPay(payOrderContext.payMode)) {
            dialogHandler.payDirectly();
        } else {
            dialogHandler.submitOrder((OrderSubmitPaymentModel) null);
        }
    }

    /**
     * c接口下单前的准备工作：清除焦点，记录暂存的金额和银行卡操作状态
     **/
    private void preparePaymentData() {
        // Focus is cleared first so no input view keeps focus while the order is placed.
        rootView.clearFocus();
        // The stored extra amount is consumed once, since getAndRemove clears it and a second call
        // adds nothing. For example an extraAmount of 200 with a stored 50 becomes 250; a stored
        // value that is not an Integer is dropped.
        Object pointPriceObj = PayDataStore.getAndRemove(PayStoreKey.Companion.getExtraAmountKey());
        if (pointPriceObj instanceof Integer) {
            payOrderContext.extraAmount += (Integer) pointPriceObj;
        }
        payOrderContext.cardOperateType = cardOperateType;
        payOrderContext.cardPayEnabled = cardPayEnabled;
        // The travel ticket flag is set only for pay mode 1 when the checker allows tickets, at
        // least one ticket exists and the switch is open.
        if (payOrderContext.payMode == 1
                && TravelTicketChecker.INSTANCE.canUseTravelTicket(payOrderContext)
                && payOrderContext.travelTicketModel.getTravelTicketList().size() > 0
                && TravelTicketSwitch.isOpen()) {
            payOrderContext.travelTicketPayFlag = 1;
        }
    }



    private void handleCreditCardPay(boolean swithPay) {
        // Without card installments the card is submitted at once with an empty installment code;
        // otherwise the installment fragment opens and submits with the code the user picks.
        if (payOrderContext.cardInstallmentList == null || payOrderContext.cardInstallmentList.isEmpty()) {
            logPayAction(swithPay ? "c_pay_change_cc" : "c_pay_payway_cc");
            submitCardPay("");
        } else {
            PayCardInstallmentFragment mFragment = PayCardInstallmentFragment.Factory.create(payOrderContext.cardInstallmentList, payOrderContext.getStringFromTextList("31000101-34"), payOrderContext, this, new PayInstallmentCallback() {
                @Override
                public void callback(String installmentDetailCode) {
                    submitCardPay(installmentDetailCode);
                }
            });
            CtripFragmentUtil.addFragment(getFragmentManager(), mFragment, PayCardInstallmentFragment.class.getName());
        }
    }

    private void submitCardPay(String installmentDetailCode) {
        // Submits through the card submit presenter with the given installment code; the boolean
        // overload of submitCardPay goes through CardPayAction instead.
        getSelectInfoPresenter().submit(true, null, false, this, true, "-1", installmentDetailCode);
    }

    public PayInstallmentView getPayInstallmentView() {
        if (bankCardViewHolder != null) {
            return bankCardViewHolder.getInstallmentView();
        }
        return null;
    }

    public void setPayOuterInstallmentView(int gone) {
        if (cardFrameLayout != null) {
            cardFrameLayout.setVisibility(gone);
        }
    }

    public CtripTextView getSubmitView() {
        return submitTextView;
    }

    public View getRootView() {
        return rootView;
    }

    public PayTakeSpendPwdCallback getPayTakeSpendPwdCallback() {
        // Callbacks for the take-spend password check; only the failure and account-change paths
        // act, and both require takeSpendPresenter.
        return new PayTakeSpendPwdCallback() {

            @Override
            public void sendPasswordCheckServiceFailed(Integer code, String msg) {
                if (takeSpendPresenter == null) {
                    return;
                }
                if (takeSpendPresenter.getPasswordView() == null) {
                    return;
                }
                takeSpendPresenter.getPasswordView().onPasswordCheckFailed(code, msg);
            }

            @Override
            public void paySuccess() {

            }

            @Override
            public void payFailed() {
            }

            @Override
            public void go2verifyPwd(boolean go2verifyPwd) {
                if (takeSpendPresenter != null) {
                    takeSpendPresenter.onAccountSetChanged(go2verifyPwd);
                }
            }

            @Override
            public void onResume() {
            }
        };
    }

    @Override
    public String getTagName() {
        // Reports OrdinaryPayFragment as its name, not FRAGMENT_TAG.
        return "OrdinaryPayFragment";
    }

    private void doPay(BasicUseTypeEnum useType, String payTitle) {
        // Builds the submit model, attaches the selected discount and used points, resets the pay
        // handler flags, shows loading and then sends the submit whose outcome arrives in
        // paymentSubmitCallback.
        currentAlertText = payTitle;

        payModel.submitModel = InstallWechatDialogUtil.buildSubmitModel(payModel);
        if (discountPresenter2 != null) {
            payModel.submitModel.discount = discountPresenter2.getSelectedDiscount();
        }
        // Points are sent only while the point view is visible; otherwise 0.
        if (cardViewHolder != null && pointInfoView.isShown()) {
            payModel.submitModel.usedPointAmount = cardViewHolder.getUsedPointAmount();
        } else {
            payModel.submitModel.usedPointAmount = 0L;
        }
        //初始化重置payHandler
        resetHandleHelper();
        submitPay();
        com.lantalio.spider.pay.submit.PaySubmitUtil.submit(this.getContext(), payModel, useType,
                payModel.submitModel, payModel.submitExtraModel, paymentSubmitCallback, null, "", payModel.submitExtraInfo);
    }

    private void setHalfScreenCallback(Fragment fragment, CtripDialogHandleEvent event) {
        // Only half-screen fragments take a success callback and show the hook icon; other
        // fragments are left as they are.
        if (fragment instanceof PayBaseHalfScreenFragment) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;
            cardHalfFragment.setPaySuccessCallBack(event);
            cardHalfFragment.showHookIcon();
        }
    }

    private void hideHalfScreenFragments() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // Both the no-card and card-input half screens are looked up by tag and have their loading
        // hidden if present.
        Fragment noCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getNoCardTag());
        Fragment inputCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        hidePayLoadingFragment(noCardFragment);
        hidePayLoadingFragment(inputCardFragment);
    }

    private void refreshCardSubmitButton() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Whatever sits under the card input tag must be a PayCardHalfFragment, or the cast fails.
        PayCardHalfFragment inputCardHalfFragment = (PayCardHalfFragment) fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        if (inputCardHalfFragment != null) {
            inputCardHalfFragment.updateHalfScreenSubmitBtn();
        }
    }

    private boolean showHalfScreenLoadingIfVisible() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        Fragment noCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getNoCardTag());
        Fragment inputCardFragment = fragmentManager.findFragmentByTag(com.lantalio.spider.pay.halfscreen.HalfScreenTag.Companion.getCardInputTag());
        boolean dealt = showPayLoadingFragment(noCardFragment);
        // showPayLoadingFragment is evaluated before the OR so the input card screen still gets
        // loading when the no-card screen already took it.
        dealt = showPayLoadingFragment(inputCardFragment) || dealt;
        return dealt;
    }

    private void hidePayLoadingFragment(Fragment fragment) {
        if (fragment instanceof PayBaseHalfScreenFragment) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;

            cardHalfFragment.hidePayLoading();
        }
    }

    private boolean showPayLoadingFragment(Fragment fragment) {
        // Loading is shown only on a visible half screen that is not being removed; the result
        // tells the caller whether one was found.
        if (fragment instanceof PayBaseHalfScreenFragment
                && fragment.isVisible() && !fragment.isRemoving()) {
            PayBaseHalfScreenFragment cardHalfFragment = (PayBaseHalfScreenFragment) fragment;

            cardHalfFragment.showPayLoading();
            return true;
        }
        return false;
    }

    private void submitPay() {
        // Loading goes to the first surface that can show it: the running password view, then a
        // visible half screen, then the pay type dialog, and finally a progress dialog with
        // currentAlertText.
        if (isPaymentRunning()) {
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
        Boolean result = DialogFragmentUtils.isPayRunning(getFragmentManager());
        // A null answer counts as not running.
        return result != null && result;
    }

    /**
     * 初始化handleHelper标记
     */
    private void resetHandleHelper() {
        // Clearing handling and cancelled keeps a previous attempt's flags from blocking the new
        // one.
        PayHandleHelper payHandler = this.payHandler;
        if (payHandler != null) {
            payHandler.handling = false;
            payHandler.cancelled = false;
        }
    }

    private void initHandleHelper() {
        if (payHandler == null) {
            payHandler = new PayHandleHelper(PayTypeFragment.this, payModel);
        }
    }

    @Override
    public void go2CardBinWithDiscount(final PDiscountInformationModel discountInfoModel, final CharSequence discountDescript, String cardNo, boolean isAlertHuabeiMsg) {
        // The last argument is true exactly when no discount is given.
        getSelectInfoPresenter().goToCardBin(discountInfoModel, discountDescript, cardNo, isAlertHuabeiMsg, discountInfoModel == null);
    }

    private void updatePayDiscount(final PayInfoModel infoModel, final PDiscountInformationModel discountInfoModel) {
        // With no travel money used and no discount, the chosen type proceeds at once; with travel
        // money and a visible pay type list, a gift card notice dialog appears first; any other
        // case only records the selection.
        if (payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee() <= 0 && discountInfoModel == null) {
            handleSelectedPayType(infoModel);
        } else if (payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee() > 0 && discountContainer.getVisibility() == View.VISIBLE) {
            showGiftCardNoticeDialog(infoModel);
        }
    }
    private void refreshInstallmentView() {
        // payTypes is read as a count. With more than one, the pay type list is shown and the
        // selected card bound using the specified types or the default ones; otherwise the list is
        // hidden.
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
        if (payModel.myAccountInfo == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.pay_my_account);
        // {0} in the tip is replaced with the account name, and the name is then coloured with the
        // special colour.
        String tip = payModel.getStringFromTextList("31000102-MyAccount-PayTip");
        Spanned result = PaySpanFormatter.Companion.getBuilder(new PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(tip.replace("{0}", payModel.myAccountInfo.name),
                        payModel.myAccountInfo.name);

        TextView myAccountPayTip = (TextView) viewStub.inflate();
        myAccountPayTip.setText(result);
    }

    private void initRestrictCardView() {
        // ViewStub.inflate removes the stub, so only the first call finds it; later calls keep the
        // fields from that first inflation.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.pay_viewstub_restrict);
        if (viewStub != null) {
            View parent = viewStub.inflate();

            limitHintLayout = parent.findViewById(R.id.pay_ll_restrict_card_layout);
            limitHintIcon = (SVGImageView) parent.findViewById(R.id.pay_svg_restrict_card);
            amountText = (TextView) parent.findViewById(R.id.pay_restrict_card_layout);
        }
    }

    private void trackPaymentType() {
        // Only orders offering cash send this pre-submit call.
        if (PaymentType.containPayType(payModel.payTypes,
                PaymentType.CASH)) {
           com.lantalio.spider.pay.submit.PaySubmitUtil.Companion.preSubmit(payModel, payModel.busType, new OrderSubmitPaymentModel(), 3);
        }
    }
    private boolean updatePointView(CreditCardViewItemModel cardModel, boolean isFrontEndSelect) {
        // For cards that support points, the header and point holder are shown and refreshed with
        // the card, amount still to pay and front-end flag, and true is returned. Otherwise the
        // header is hidden, the holder cleared and the stored point amount reset to 0.
        if (cardModel.pointInfo.pointSupported) {
            activePointView = pointInfoView;
            boolean isPointShown = false;
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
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
        // Installments are loaded for the main order amount minus travel money used, with the
        // selected discount; for example 100000 with 20000 of travel money loads for 80000.
        PDiscountInformationModel discountInfo = null;
        if (discountPresenter2 != null) {
            discountInfo = discountPresenter2.getSelectedDiscount();
        }
        if (installmentPresenter2 != null) {
            isCurrentInstallemntLoaded = true;
            installmentPresenter2.loadInstallment(payModel.orderInfoModel.mainOrderAmount.priceValue - payModel.payAmountModel.getTravelMoneyOfUsedWithoutServiceFee(), discountInfo);
        }
    }

    public void handleInstallmentCostAmount(CreditCardViewItemModel selectedInfoModel) {
        // The installment cost flag is set only when the card has installment cost under the stage
        // rule and the context's cost amount is positive; otherwise it is cleared.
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
        // The card page's new-card flag is derived from the operation and the card's verify model,
        // so it is recomputed here together with the operation.
        this.cardOperateType = cardOperateType;

        payModel.cardViewPageModel.isNewCard = com.lantalio.spider.pay.card.CardOperateUtil.Companion.isNewCard(this.cardOperateType,
                payModel.cardViewPageModel.selectCreditCard.verifyModel);
    }


    private void clearPointSwitch() {
        // Unchecks the point switch only when it is visible and on.
        if (pointInfoView != null && pointInfoView.isShown() && pointInfoView.getSwitch().isChecked()) {
            pointInfoView.getSwitch().setChecked(false);
        }
    }

    private boolean isPointSwitchChecked() {
        return pointInfoView.isShown() && pointInfoView.getSwitch().isChecked();
    }

    @Override
    public void showDiscountAlertHandler(CharSequence title, final ArrayList<PDiscountInformationModel> models,
                                         final CtripDialogHandleEvent continueCallback, Integer source) {
        // Sources 31 and 32 keep the current discount item; any other source, including null,
        // clears it first.
        if (source == null || (source != 31 && source != 32)) {
            removeDiscountItem();
        }
        refreshCardSubmitButton();
        final boolean isShowInstallment;
        final CtripDialogHandleEvent jumpEvent;
        CardInstallmentDetailModel installmentDetailModel = payModel.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel;
        // A chosen installment count above 0 makes the alert show installments and adds an event
        // that dismisses the half screen; a count of exactly 0 marks the alert as pay-only.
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
        final boolean showPayOnly = installmentDetailModel != null && installmentDetailModel.insNum == 0;
        showDiscountAlert(title, models, new PayDiscountPresenter.DiscountActionListener() {
            @Override
            public void onContinue() {
                gaveUpDiscount();
                refreshHalfScreenDiscount((PDiscountInformationModel) null);
                if (continueCallback != null) {
                    continueCallback.callBack();
                }
            }

            @Override
            public void onChooseDiscount(PDiscountInformationModel discountInformationModel) {
                updateCouponViews(discountInformationModel);
                clearPointSwitch();
                // Reads as (!isShowInstallment && !showPayOnly) || model == null. With no
                // installment context, or with no discount chosen, the half screen is refreshed
                // and the caller continues; otherwise the half screen is dismissed.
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
                // Cancelling dismisses the half screen and resets the discount presenter.
                DialogFragmentUtils.dismissHalfScreen(getFragmentManager());
                if (discountPresenter2 != null) {
                    discountPresenter2.resetDiscount();
                }
            }
        }, 2, -1, jumpEvent, isShowInstallment);
    }

    private void addDivider(LinearLayout ll) {
        // A 1 px divider inset 54 dp on the left and 15 dp on the right.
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
        if (14 == payType
                && !InstallWechatDialogUtil.isNfcEnabled(appContext)) {
            String title = PayResourcesUtilKt.getString(R.string.pay_samsung_pay_need_nfc);
            String ok = PayResourcesUtilKt.getString(R.string.pay_common_iknow);
            AlertUtils.showErrorInfo(getActivity(), title, ok, "");
            return false;
        }
        return true;
    }

    private void payWithThirdPay(ThirdPayViewModel thirdPayViewModel, PDiscountInformationModel discountInfoModel) {
        // The NFC check runs before the selection is recorded, so a refusal leaves
        // selectedThirdPay unchanged.
        if (thirdPayViewModel == null) {
            return;
        }

        PayInfoModel infoModel = new PayInfoModel(thirdPayViewModel.payType, null,
                (thirdPayViewModel.infoModel == null ? "" : thirdPayViewModel.infoModel.brandId));

        if (!checkSamsungPayNfc(thirdPayViewModel.payType)) {
            return;
        }

        payModel.selectedThirdPay = thirdPayViewModel;

        updatePayDiscount(infoModel, discountInfoModel);
        updateSelectPayData(infoModel);
        updatePayInfoWithDefaults(infoModel);
    }

    private void onTakeSpendSelected(TakeSpendViewModel takeSpendViewModel) {
        PayInfoModel infoModel = new PayInfoModel(512, null,
                (takeSpendViewModel.financeExtendPayWayInformationModel == null ? ""
                        : takeSpendViewModel.financeExtendPayWayInformationModel.brandId));

        // Reselecting take-spend keeps the loaded stages and only updates the defaults; switching
        // to it from another type forces a stage reload.
        if (payModel.selectPayInfo.selectPayType == infoModel.selectPayType && infoModel.selectPayType == 512) {
            needReloadStage = false;
            updateDetaultSelectPayData(infoModel);
        } else {
            needReloadStage = true;
            updateSelectPayData(infoModel);
        }

        updatePayInfoWithDefaults(infoModel);
    }

    private void resetStage() {
        // Makes sure the stage presenter exists before resetting it.
        initTakeSpendStagePresenter();
        takeSpendPresenter.reset();
    }

    public void setInstallmentLoading(boolean show, boolean isLoaded) {
        // While loading, the installment area is forced visible and submit is disabled; the
        // loading style depends on isLoaded and showInstallmentLoading. Ending the load only
        // re-enables submit.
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
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Empty codes are ignored; others are logged with order id, request id and bus type.
        PayLogUtil.logAction(value, payModel.orderInfoModel.payOrderCommModel.getOrderId(), payModel.orderInfoModel.payOrderCommModel.getRequestId(), payModel.busType + "");
    }

    @Override
    public void calculateUsedPointAmount() {
        // Same rule as updateUsedPointAmount, but reads cardViewHolder and writes payModel.
        if (cardViewHolder != null && pointInfoView.isShown()) {
            payModel.usedPointAmount = cardViewHolder.getUsedPointAmount();
        } else {
            payModel.usedPointAmount = 0L;
        }
    }

    public void showTakeSpendUnUseView() {
        StageUtil.showUnUseView(getActivity(), PayInfoUtil.getTakeSpendInfo(payModel));
    }

    private int getForeignCardFee() {
        float fee = 0;
        try {
            // The amount still to pay times the rate is divided by 10000 in long arithmetic, so
            // the remainder is cut off (12345 * 100 / 10000 = 123). The formatted value is parsed,
            // rounded to a whole unit and multiplied by 100; any formatting or parsing error
            // yields 0.
            fee = Float.valueOf(PayAmountUtilsKt.toDecimalString(payModel.payAmountModel.getStillNeedToPay().priceValue * payModel.foreignCardFeeRate / 10000L));
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.payLogDevTrace("o_pay_card_foreign_fee_error", "error info" + e.getMessage());
            return 0;
        }
        return Math.round(fee) * 100;
    }

    @Override
    public void pay() {
        if (payModel != null && payModel.cardViewPageModel != null) {
            // cardPayEnabled follows the card page's saveAsUsedCard before paying with payFlag 2.
            cardPayEnabled = payModel.cardViewPageModel.saveAsUsedCard;
        }
        startPayDefault(false);
    }

    private void startPayDefault(boolean showCardFeeAlert) {
        startPay(showCardFeeAlert, 2);
    }

    protected void startPay(boolean showCardFeeAlert, int payFlag) {
        final String payTitle = PayResourcesUtilKt.getString(R.string.pay_progress_dialog_content);

        final BasicUseTypeEnum useType;
        // Guarantee orders submit with the Guarantee use type, all others with Pay.
        if (payModel.isGuarantee) {
            useType = BasicUseTypeEnum.Guarantee;
        } else {
            useType = BasicUseTypeEnum.Pay;
        }
        payModel.payFlag = payFlag;

        // Except for payFlag 128, bit 1 is added when the gift card holder is selected; for
        // example flag 2 becomes 3.
        if (payFlag != 128) {
            if (this.bankInfoHolder.isSelected()) {
                payModel.payFlag |= 1;
            }
        }

        // Without the alert flag a PayPointPresenter runs first and calls doPay from its callback;
        // with it, doPay runs straight away.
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
    private void addCardItems(List<CreditCardViewItemModel> cards) {
        // Each card gets its own row; dividers go between rows and not after the last, and a
        // single card uses the single-item style.
        if (ToastUtil.isListEmpty(cards)) return;
        for (int i = 0; i < cards.size(); i++) {
            CreditCardViewItemModel cardModel = cards.get(i);

            LinearLayout cardView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_type_item, null);
            final PayTypeItemHolder itemHolder = new PayTypeItemHolder(cardView, cardModel, payModel.payAmountModel.getStillNeedToPay().priceValue);
            itemHolder.initView();
            itemHolder.setTipText(payModel.getStringFromTextList("31000101-34"));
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
                    // The row decides whether it can be chosen; only then is the card passed to
                    // the submit presenter's choice listener.
                    if(itemHolder.canClick(PayTypeFragment.this)) {
                        getSelectInfoPresenter().getChoiceListener().onChoiceListener(cardModel);
                    }

                }
            });
        }
    }

    public void updataDiscountItem() {
        // Refreshes the discount views and, when the selected card supports stages and
        // installments were loaded, reloads them because a discount change alters the amount.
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

    public void removeDiscountItem() {
        // Like updataDiscountItem, but the presenter's discount is cleared first.
        clearDiscountSelection();
        if (discountPresenter2 != null) {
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

    public void reloadFragment() {
        ((CtripOrdinaryPayActivity) getActivity()).reloadPayPage();
    }

    private void cleanFingerPayInfo() {
        FingerInfoControl.INSTANCE.cleanFingerPayInfo(payOrderContext.fingerPayInfo);
    }

    private void showRiskVerify(IExcuteBlockProcess excuteSubmitProcess) {
        // The two notice dialogs are removed so the risk dialog does not open beneath them;
        // isPWDHome travels with the request.
        if (getFragmentManager() != null) {
            // dismiss the notice dialogs before showing the risk verification
            CtripFragmentUtil.removeFragment(getFragmentManager(), "integral_guarantee_notice");
            CtripFragmentUtil.removeFragment(getFragmentManager(), "cash_pay_notice");
            DialogFragmentUtils.showRiskVerifyDialog(getFragmentManager(), payOrderContext, excuteSubmitProcess, isPWDHome);
        }
    }

    private void payWithSelectedThirdPay(boolean isValidate) {
        // Nothing happens without a selected third-party type that has a name.
        if (payOrderContext.selectedThirdPay == null || StringUtil.emptyOrNull(payOrderContext.selectedThirdPay.name)) return;
        // Type 2048 stops with an error toast when the worker reports no support.
        if (payOrderContext.selectedThirdPay.payType == 2048 && !UnionPayWorker.Companion.getWorker().isSupportSamsungPay()) {
            ToastUtil.showToast(PayResourcesUtilKt.getString(R.string.pay_unknown_error));
            return;
        }
        // Type 4 also records 4 as its sub type before paying.
        if (payOrderContext.selectedThirdPay.payType == 4) {
            payOrderContext.selectedThirdPay.thirdSubPayType = 4;
        }
        startPay(isValidate, payOrderContext.selectedThirdPay.payType);
    }

    private void tryTakeSpendPay() {
        if (!checkTakeSpendUsable()) return;
        submitTakeSpendPay();
    }

    private boolean checkTakeSpendUsable() {
        // Checked in order: the order-level forbid flag and its tip, then the take-spend info's
        // own usability and its toast.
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

    private void submitTakeSpendPay() {
        // Without stage info, or when status bit 1 is off or the stage list is empty, the unusable
        // view is shown instead. For example status 3 with stages proceeds, status 2 does not.
        if (payOrderContext.takeSpendStageInfo == null) {
            showTakeSpendUnUseView();
            return;
        }
        boolean isOpenSpied = (payOrderContext.takeSpendStageInfo.currentStatus & 1) == 1;

        boolean hasStageList = !ToastUtil.isEmpty(payOrderContext.takeSpendStageInfo.stageInformationList);
        if (isOpenSpied && hasStageList) {
            // 多期: 没有选择
            int selectedIndex = installmentPresenter != null ? installmentPresenter.getSelectedIndex() : -1;
            if (selectedIndex == -1) {
                ToastUtil.showToast(getString(R.string.pay_take_spend_unselected_remind));
            } else {
                // 多期: 已选择多期,直接进行支付
                initTakeSpendStagePresenter();
                // The selected stage goes to the operate listener, which must have been set
                // through setOnOperateListener.
                if (takeSpendOperateListener == null || installmentPresenter == null) return;
                StageInfoWarpModel tempSelectedStage = installmentPresenter.getSelectedStage();
                takeSpendOperateListener.onStagePayClick(tempSelectedStage);
            }
        } else {
            showTakeSpendUnUseView();
        }
    }

    private void payIntegralGuarantee(boolean isMix) {
        // isMix is passed as showCardFeeAlert, so true skips the point presenter.
        startPay(isMix, 128);
    }

    private void openCreditSecurityTip() {
        if (getActivity() == null) return;
        // Three routes: the flutter page when flag 0x10 is on; the configured or default page with
        // a white nav bar style when flag 1 is on; and the H5 container when neither applies or
        // opening fails.
        if (isFlutterSecurityPage()) {
            CtripH5Manager.openUrl(getActivity(), "/trip_flutter?flutterName=flutter_pay_ccsi", "");
        } else {
            boolean isCtripApp = isCtripAppWithFlag(1);
            if (isCtripApp) {
                String url = payOrderContext.getStringFromTextList("31000102-Manpages-SafetyRN_AND");
                if (StringUtil.emptyOrNull(url)) {
                    url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayTips2";
                }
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
        return CtripPayInit.INSTANCE.isCtripAPP() && (payOrderContext.pageSwitchFlags & 0x10) == 16;
    }

    private boolean isCtripAppWithFlag(int flag) {
        // True only in this app with every bit of flag set; for example flags 0b1101 pass flag 4
        // but not flag 2.
        return CtripPayInit.INSTANCE.isCtripAPP() && (payOrderContext.pageSwitchFlags & flag) == flag;
    }

    private void openCardInstruction() {
        // The flutter route passes title and description in the query; otherwise the explain page
        // opens with flag 4.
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

    private void openWarmTips() {
        if (isFlutterSecurityPage()) {
            // The flutter route wins; otherwise the safety tips page uses text entry
            // 31000102-Manpages-SafetyRN_Tips and flag 8.
            CtripH5Manager.openUrl(getActivity(), "/trip_flutter?flutterName=flutter_pay_warm_tips", "");
        } else if (getActivity() != null){
            String url = payOrderContext.getStringFromTextList("31000102-Manpages-SafetyRN_Tips");
            PayTypeFragmentUtil.goSafetyTips(getActivity(), url, isCtripAppWithFlag(8));
        }
    }

    private boolean checkMaintain(PayInfoModel payInfo) {
        boolean returnValue = false;
        // A maintained third-party selection blocks payment and shows its maintenance text.
        if (payOrderContext.selectedThirdPay != null && payOrderContext.selectedThirdPay.isMaintain) {
            returnValue = true;
            ToastUtil.showToast(payOrderContext.selectedThirdPay.maintainText);
        }
        return returnValue;
    }

    private void handleSelectedPayType(PayInfoModel paymentInfoModel) {
        // Any foreign card fee is cleared first unless currency select is 2.
        resetPayAmount(payOrderContext);
        if (paymentInfoModel != null) {
            switch (paymentInfoModel.selectPayType) {
                case 16:
                    // Cash without notice text gets a plain confirm dialog whose tag leads to
                    // submitPay(false, 16); with notice text, the notice dialog from
                    // getCustomerView is shown.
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
                    PayTypeFragmentUtil.showNoticeDialog("integral_guarantee_notice",
                            getFragmentManager(), this, getActivity());
                    break;
                default:
                    // Other types pay only when they match the selected third-party type;
                    // otherwise nothing happens.
                    if (payOrderContext.selectedThirdPay == null ||
                            paymentInfoModel.selectPayType != payOrderContext.selectedThirdPay.payType) {
                        break;
                    }
                    payWithSelectedThirdPay(false);
                    break;
            }
        }
    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate delegate) {
        takeSpendDelegate = delegate;
    }

    private boolean checkCardAmountLimit2(PayInfoModel paymentInfoModel) {
        boolean limited = false;
        // A limit of 0 means no limit. A limit below the amount still to pay, say 500000 against
        // 600000, shows the alert and returns true.
        if (paymentInfoModel.selectCardModel != null
                && paymentInfoModel.selectCardModel.maxPayLimitAmount.priceValue != 0L
                && paymentInfoModel.selectCardModel.maxPayLimitAmount.priceValue < payOrderContext.orderAmountModel
                .getStillNeedToPay().priceValue) {
            limited = true;
            // Uses text entry 31000101-18 with {0} replaced by the currency sign and limit, or a
            // default message when the entry is empty; the button opens the bank list.
            AlertUtils.showErrorInfo(this, StringUtil.emptyOrNull(payOrderContext
                    .getStringFromTextList("31000101-18")) ? getString(R.string.pay_card_limit_default_info)
                    : payOrderContext.getStringFromTextList("31000101-18")
                    .replace("{0}", getString(R.string.pay_rmb)
                    + payOrderContext.payInfo.selectCardModel.maxPayLimitAmount
                    .getPriceValueForDisplay()), getString(R.string.pay_change_pay_type),
                    "DIALOG_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {

                        @Override
                        public void callBack() {
                            PayLogUtil.logAction("c_pay_payway_change", payOrderContext
                                    .orderInfoModel.payOrderCommModel.getOrderId(), payOrderContext.orderInfoModel
                                    .payOrderCommModel.getRequestId(),
                                    "" + payOrderContext.busType);
                            PayTypeFragmentUtil
                                    .showBankListFragment(getFragmentManager(), payOrderContext, bankSelectListener, payTypeClickListener, null);

                        }

                    });
            PayUbtLogUtilKt.payLogTrace("o_pay_card_limit_amount",
                    "" + payOrderContext.orderInfoModel.payOrderCommModel.getOrderId(),
                    payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                    "" + payOrderContext.busType, "", "", "");
        }
        return limited;
    }

    /**
     * Runs after risk control has passed. Card selection checks the limit and copies a positive
     * foreign fee before paying; the other types call startPay with true, so the point presenter
     * is skipped.
     */
    private void dispatchPayType(PayInfoModel paymentInfoModel) {
        if (paymentInfoModel != null) {
            switch (paymentInfoModel.selectPayType) {
                case 2:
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

    private void resetPayAmount(PayOrderContext mOrderContext) {
        // The foreign card fee is kept only when currency select is 2.
        if (mOrderContext != null && mOrderContext.currencyModel != null
                && mOrderContext.currencyModel.currencySelect != 2) {
            mOrderContext.foreignCardFeeAmount.priceValue = 0L;
        }
    }

    /**
     * Rebuilds the inline list from scratch. Card types are skipped in split mode because
     * addCardItems draws each card instead; unusable take-spend rows are held back and added at
     * the end; a show-more row is appended when collapsed.
     */
    private void renderPayTypeList(List<Integer> selectedPayTypes, boolean isCollapsed) {
        payTypeContainer2.removeAllViews();
        int itemCount = selectedPayTypes.size();
        List<View> deadCardViews = new ArrayList<>();
        if (isCollapsed) {
            payTypeContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, new LinearLayout(getContext()));
            payTypeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping show-more unfolds the list and redraws it with the full default
                    // selection.
                    payOrderContext.isPayTypeFolded = false;
                    renderPayTypeList(PayTypeFragment.this.selectedPayTypes, payOrderContext.isPayTypeFolded);
                }
            });
        }
        // Collapsed with nothing to show leaves only the show-more row.
        if (isCollapsed && itemCount == 0) {
            payTypeContainer2.addView(payTypeContainer);
        } else {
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
                // Type 12 rows are built by PayTypeItemHelper, which may already handle their
                // clicks.
                if (12 == payType) {
                    PayTypeItemHelper payTypeItemHelper = new PayTypeItemHelper(getActivity(), payOrderContext, payTypeItem);
                    payTypeItemHelper.init();
                    alreadyProcessed = payTypeItemHelper.isHandled();
                    // items of this unusable type are moved to the end of the list
                    if (payOrderContext.takeSpendViewModel.info.unUseType == 13) {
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
                            alreadyProcessed = payTypeListItem.bindGuaranteeItem(getString(R.string.creditcard_integral_guarantee),
                                    R.color.pay_icon_integral_green, R.raw.pay_icon_integral_64_svg, 6,
                                    bankInfoHolder.getGuaranteeInfo());
                            break;
                        default:
                            if (payOrderContext.getThirdPayModel(payType) != null) {
                                ThirdPayViewModel payInfoModel = payOrderContext.getThirdPayModel(payType);
                                if (14 == payType) {
                                    // skipped when Samsung Pay is not supported
                                    if (!UnionPayWorker.Companion.getWorker().isSupportSamsungPay()) {
                                        continue;
                                    }
                                    quickIcon.setVisibility(View.VISIBLE);
                                    if (payInfoModel.isMaintain) {
                                        // A maintained item shows its quick icon at 40% opacity.
                                        quickIcon.setAlpha(0.4f);
                                    }
                                }
                                // Type 21 shows the union logo as its quick icon.
                                if (21 == payType) {
                                    quickIcon.setVisibility(View.VISIBLE);
                                    quickIcon.setImageResource(R.drawable.pay_icon_union_pay_logo);
                                }
                                alreadyProcessed = payTypeListItem.bindThirdPay(payOrderContext.getThirdPayModel(payType));
                            }
                            break;
                    }
                    ThirdPayViewModel payInfoModel = payOrderContext.getThirdPayModel(payType);
                    if (payInfoModel != null && payInfoModel.isNeedThirdFlag) {
                        payTypeListItem.setThirdFlag(View.VISIBLE);
                    }
                }
                // The shared handler is attached only when the binder did not already handle the
                // row; it records click source 1 before delegating.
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
                if (!deadCard) {
                    visibleIndex++;
                    // In split mode a divider goes before the first regular row when card rows
                    // were drawn above it.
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
                // Dividers follow every row except the last and the held-back ones.
                if (i != itemCount - 1 && !deadCard) {
                    addDivider(payTypeContainer2);
                }
            }
            // Each held-back row is added after a divider at the end.
            for (View deadCard : deadCardViews) {
                addDivider(payTypeContainer2);
                payTypeContainer2.addView(deadCard);
            }
            if (isCollapsed) {
                addDivider(payTypeContainer2);
                payTypeContainer2.addView(payTypeContainer);
            }
        }
        // An empty list hides the whole pay type area.
        if (payTypeContainer2.getChildCount() == 0) {
            discountContainer.setVisibility(View.GONE);
        }
    }

    private void updateSpecialLabels(List<Integer> mSelectedPayTypeList) {
        // Debit cards are drawn first, then a divider only when both lists are present, then
        // credit cards; for example types [1, 2] with cards in both lists give debit rows, a
        // divider, then credit rows.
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

    public void updateTakeSpendCouponView(final ITakeSpendCouponView iTakeSpendCouponView) {
        final List<FncCouponInfoModel> allCoupons = PayTypeFragment.this.payModel.takeSpendViewModel.allCoupons;
        // The cached coupon amount is reset on every call; this method sets it non-zero only for a
        // selected cash coupon.
        TakeSpendCouponCache.Companion.getInstance().setCouponAmount(0L);

        if (!ToastUtil.isListEmpty(allCoupons)) {
            String couponText = "";
            if (payModel.takeSpendViewModel.fetchSelectedCoupon() == null) {
                // With no coupon chosen the text gives the number of coupons available.
                couponText = PayResourcesUtilKt.getString(R.string.pay_take_spend_coupons_to_select, allCoupons.size());
            } else {
                couponText = payModel.takeSpendViewModel.fetchSelectedCoupon().activityTitle;
                if ("CASH_COUPON".equals(payModel.takeSpendViewModel.fetchSelectedCoupon().activityType)) {
                    try {
                        // A cash coupon's value is converted to minor units; for example "12.5"
                        // becomes 1250. A value that does not parse is logged and the cache stays
                        // 0.
                        BigDecimal bigDecimal = new BigDecimal(payModel.takeSpendViewModel.fetchSelectedCoupon().value);
                        long amount = bigDecimal.multiply(new BigDecimal(100)).longValue();
                        TakeSpendCouponCache.Companion.getInstance().setCouponAmount(amount);
                    } catch (Throwable e) {
                        PayLogUtil.payLogDevTrace("o_pay_amount_trans_long_error", "value" + payModel.takeSpendViewModel.fetchSelectedCoupon().value);
                    }
                }
            }
            final View.OnClickListener phoneBillOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakeSpendCouponListFragment takeSpendCouponListFragment = TakeSpendCouponListFragment.newInstance(StageUtil.buildCouponViewModels(allCoupons, PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon()), PayTypeFragment.this.payModel.takeSpendViewModel.stageInformationList, new TakeSpendCouponListFragment.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(FreeInterestCouponViewModel freeInterestCouponViewModel, Fragment fragment) {
                            // Choosing a different coupon assigns it, marks the refresh as COUPON
                            // and rebuilds the stages; choosing the current one changes nothing.
                            if (!freeInterestCouponViewModel.getCoupon().equals(PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon())) {
                                PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(freeInterestCouponViewModel.getCoupon());
                                PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                                PayTypeFragment.this.resetStage();
                            }
                            return true;
                        }

                        @Override
                        public boolean onCheckedChanged(boolean isChecked) {
                            // Checking the no-coupon option clears a selected coupon and rebuilds
                            // the stages.
                            if (PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon() != null && isChecked) {
                                PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(null);
                                PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                                PayTypeFragment.this.resetStage();
                            }
                            return true;
                        }
                    });
                    String type = "COUPON";
                    PayUbtLogUtilKt.payTakeSpendClickLogTrace("", type, PayTypeFragment.this.payModel.takeSpendStageModel.takeSpendStageCount, PayTypeFragment.this.payModel.orderInfoModel.payOrderCommModel.getOrderId() + "", PayTypeFragment.this.payModel.orderInfoModel.payOrderCommModel.getRequestId(), PayTypeFragment.this.payModel.busType + "");
                    DialogFragmentUtils.showFragment(PayTypeFragment.this.getFragmentManager(), takeSpendCouponListFragment, null);
                }
            };
            final View.OnClickListener useRecommendOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applying the recommendation assigns the recommended coupon and rebuilds the
                    // stages.
                    PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(PayTypeFragment.this.payModel.takeSpendViewModel.recommendCouponInfoModel);
                    PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                    PayTypeFragment.this.resetStage();
                }
            };
            final FncCouponInfoModel selectedCoupon = payModel.takeSpendViewModel.fetchSelectedCoupon();
            boolean couponRecommend;
            // The recommend row is hidden when there is no recommendation or the selected coupon
            // already is it. For example a selected and a recommended coupon with the same
            // couponNo give couponRecommend true, so the last argument false hides the row.
            if (selectedCoupon != null) {
                couponRecommend = payModel.takeSpendViewModel.recommendCouponInfoModel == null || TextUtils.equals(payModel.takeSpendViewModel.recommendCouponInfoModel.couponNo, selectedCoupon.couponNo);
            } else {
                couponRecommend = payModel.takeSpendViewModel.recommendCouponInfoModel == null;
            }
            String recommendCoupon = payModel.takeSpendViewModel.recommendCouponInfoModel == null ? "" : payModel.takeSpendViewModel.recommendCouponInfoModel.getRecommendContent(payModel.takeSpendViewModel.recommendCouponInfoModel.activityName);
            String recommend = PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_title, recommendCoupon);
            CharSequence disCountTitle = StageUtil.toStyledText(payModel.getStringFromTextList("31000102-LoanPay-Discount-Title"));
            CharSequence coupon = null;
            if (payModel.takeSpendViewModel.fetchSelectedCoupon() == null) {
                coupon = couponText;
            } else {
                coupon = new CharsHelper.MultiSpanBuilder().appendAppearance("已选：", R.style.pay_text_14_999999).appendAppearance(couponText, R.style.pay_text_14_ee6724).build();
            }
            iTakeSpendCouponView.setFreeCoupon(disCountTitle, coupon, recommend, PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_use), phoneBillOnClick, useRecommendOnClick, !couponRecommend);
        } else {
            // With no coupons the coupon view is hidden.
            if (iTakeSpendCouponView.getFreeCouponView() != null) {
                iTakeSpendCouponView.getFreeCouponView().setVisibility(View.GONE);
            }
        }
    }

    protected void bindViewListeners(View v) {
        // Every layout pass re-reports the current scroll offset, so the header and half screen
        // stay in step after the content changes size.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PayTypeFragment.this.onScroll(PayTypeFragment.this.contentScrollView.getScrollY());
            }
        });
        // The same click listener serves submit, explanation links, warm tips, notice bar and
        // select bar, for whichever of them exist at this point.
        if (clickListener != null) {
           if(submitTextView != null) submitTextView.setOnClickListener(clickListener);
           if(payEntryLayout != null)payEntryLayout.setOnClickListener(clickListener);
           if(payExplainLayout != null)payExplainLayout.setOnClickListener(clickListener);
           if(warmTipLayout != null)warmTipLayout.setOnClickListener(clickListener);
           if(contentContainer != null)contentContainer.setOnClickListener(clickListener);
            if(selectInfoBar != null)selectInfoBar.setOnClickListener(clickListener);
        }
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() == null) {
                    return false;
                }

                // Down and move events on the scroll view while it holds focus are consumed; other
                // events go to the order detail holder, which decides whether to intercept.
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && v == getActivity().getCurrentFocus()) {
                    return true;
                }

                getOrderDetailViewHolder().handleTouch(v, event);

                return getOrderDetailViewHolder().interceptTouch(event);
            }
        });
        couponTipText.setOnClickListener(clickListener);
        getOrderDetailViewHolder().initViews();
        getOrderDetailViewHolder().setPayTypeCallback(this);
    }

    @Override
    public void onCardbinFinishClick(boolean success) {
        // The limit is rechecked after card entry; on success with a type selected, the pay type
        // list reopens.
        checkCardAmountLimit();
        if (success && payModel.selectPayInfo.selectPayType != 0) {
            PayTypeFragmentUtil.showPayTypeList(getFragmentManager(), payModel, bankSelectListener, payTypeClickListener, null);
        }
    }

    @Override
    public void onThirdPayResponseReceived(int resultCode) {
        // The result code is stored and the wait ended before the result is handled.
        payModel.thirdPayResultCode = resultCode;
        cancelThirdPayWaiting();
        handleThirdPayResult(resultCode);
    }

    private void handleThirdPayResult(int resultCode) {
        // Code 0 continues to order placement.
        if (resultCode == 0) {
            startPayment();
            return;
        }
        // A large-amount failure clears its flag and may show the change prompt, but still
        // notifies the result; codes 4 and 2 for THIRD_CMB_MOBILE show the handler's fail alert
        // and stop.
        if (dialogHandler != null && dialogHandler.isLargeAmountFail()) {
            dialogHandler.setLargeAmountFail(false);
            boolean isWechat = PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_WECHAT);
            showLargePaymentAlert(isWechat);
        } else if ((4 == resultCode || 2 == resultCode) && PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_CMB_MOBILE)) {
            initHandleHelper();
            payHandler.showPayFailAlert();
            return;
        }
        notifyPayStatus(resultCode);
    }

    private void showLargePaymentAlert(boolean isWechat) {
        // Only amounts above 1000000 in priceValue units, with another type available and no skip
        // rule, show the prompt.
        if (payModel.orderAmountModel.getStillNeedToPay().priceValue <= 100 * 10000) {
            return;
        }
        if (!hasOtherPayTypes(isWechat)) {
            return;
        }

        if (InstallWechatDialogUtil.shouldSkipAlert(payModel)) {
            return;
        }
        // Uses text entry 31000101-50 with {0} replaced by one of two fixed names chosen by
        // isWechat, or empty text when the entry is missing.
        String msg = !StringUtil.isEmpty(payModel.getStringFromTextList("31000101-50")) ?
                payModel.getStringFromTextList("31000101-50").replace("{0}", isWechat ? "微信" : "支付宝") : "";
        AlertUtils.showExcute(getActivity(), "", msg,
                "更换支付方式", "取消",
                "ThirdLargePaymentAlert", false, false, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayTypeFragmentUtil.showPayTypeList(PayTypeFragment.this.getFragmentManager(), payModel, PayTypeFragment.this.bankSelectListener, payTypeClickListener, null);
                        if (isWechat) {
                            logPayAction("c_pay_wechat_overrun");
                        } else {
                            logPayAction("c_pay_alipay_overrun");
                        }
                    }
                }, null);
    }

    private boolean hasOtherPayTypes(boolean isWechat) {
        // More than one default type, or a single one other than 4 (isWechat) or 3, counts as
        // another option; [4] with isWechat gives false, [3, 5] gives true.
        if (selectedPayTypes.size() > 1
                || (selectedPayTypes.size() == 1 && selectedPayTypes.get(0) != (isWechat ? 4 : 3))) {
            return true;
        } else {
            return false;
        }
    }

    private void notifyPayStatus(int resultCode) {
        if (dialogHandler != null) {
            dialogHandler.onPayResult(resultCode);
        }
    }

    private void resetSpendPayState() {
        // For card selection (type 2) the pay handler is told that a bank card payment is in
        // progress.
        if (payModel.selectPayInfo.selectPayType == 2) {
            initHandleHelper();
            payHandler.bankCardPay = true;
        }
    }

    private void startPayProcess() {
        initThirdPayPresenter();
        if (dialogHandler == null) {
            cancelThirdPayWaiting();
            return;
        }
        resetSpendPayState();
        dialogHandler.setRequestId(payModel.orderInfoModel.payOrderCommModel.getRequestId());
        // checkBeforePay can take over and continue later through its callback; otherwise
        // continuePay runs now.
        if (dialogHandler.checkBeforePay(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                continuePay();
            }
        }, PayTypeFragment.this, null)) {
            return;
        }
        continuePay();
    }

    private void continuePay() {
        // Third-party types start the third-party task; other types end the wait, log the verify
        // kind, clear the retry flag and place the order.
        if (TravelMoneyUtil.isThirdPay(new PayInfoModel(payModel.currentPayType, null, ""))) {
            startThirdPay();
        } else {
            cancelThirdPayWaiting();
            logVerifyType();
            payModel.isPayFailRetry = false;
            startPayment();
        }
    }

    private void refreshPayStage() {
        if (payPresenter != null) {
            refreshPayPresenter();
            // Business types 8 and 4 also refresh the pay types shown by the point presenter.
            if (payModel.payFailBusinessType == 8
                    || payModel.payFailBusinessType == 4) {
                payPresenter.refreshPayTypes();
            }
        }
        if (takeSpendPresenter != null) {
            takeSpendPresenter.refreshStage();
        }
    }

    private void refreshPayPresenter() {
        boolean isFirstOrderCard = FirstOrderDiscountUtil.Companion.isFirstOrderCard(payModel.selectPayInfo.selectCardModel);
        boolean refresh;
        // For business type 1 the selected card refreshes only when the pay type dialog is not
        // showing; otherwise only when the card is not a first-order discount card.
        if (1 == payModel.payFailBusinessType) {
            refresh = PayTypeDialogUtil.isDialogShowing(getFragmentManager());
            refresh = !refresh;
        } else {
            refresh = !isFirstOrderCard;
        }
        if (refresh) {
            payPresenter.refreshSelectedCard();
        }
    }

    private void logVerifyType() {
        String verifyKey = "";
        // Finger pay wins over password; with neither, nothing is logged.
        if (payModel.userVerifyInfo.getPayUserVerifyModel().isUseFingerPay()) {
            verifyKey = "pay_touchid_bankcard";
        } else if (!TextUtils.isEmpty(payModel.userVerifyInfo.getPayUserVerifyModel().getPassportInformationModel().password)) {
            verifyKey = "pay_password_bankcard";
        }
        if (!TextUtils.isEmpty(verifyKey)) {
            logPayAction(verifyKey);
        }
    }

    private void initThirdPayPresenter() {
        // The failure callback is fetched once from the host's callback provider and then reused.
        if (dialogHandler != null) return;
        CtripBaseActivity baseActivity = (CtripBaseActivity) getActivity();
        if (baseActivity != null && baseActivity instanceof CtripPayBaseActivity) {
            PayCallbackProvider presentHolder = ((CtripPayBaseActivity) baseActivity).getPayCallbackProvider();
            if (presentHolder != null) {
                dialogHandler = presentHolder.getPayFailureCallback();
            }
        }
    }

    private void startThirdPay() {
        // When cancelThirdPayCheck passes, an open verify screen is dismissed and the progress
        // dialog shown, except for THIRD_CCB_MOBILE.
        if (cancelThirdPayCheck()) {
            PayPointPresenter payPresent = this.payPresenter;
            if (payPresent != null && payPresent.getVerifyPresenter() != null) {
                this.payPresenter.getVerifyPresenter().dismissVerify();
            }
            if (!PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_CCB_MOBILE)) {
                showThirdPayProgress(currentAlertText);
            }
        }
        if (dialogHandler == null) return;
        // -1 marks the result as pending until onThirdPayResponseReceived stores the real code.
        payModel.thirdPayResultCode = -1;
        initHandleHelper();
        payHandler.thirdPayStarted = true;
        dialogHandler.setThirdPayStatus(PayTypeFragment.this);
        dialogHandler.prepareThirdPay();
        if (payModel.thirdPayRequestViewModel == null) {
            payModel.thirdPayRequestViewModel = new ThirdPayRequestViewModel(PayInfoUtil.buildLogTraceModel(payModel));
        }

        // These two types end the waiting UI right after launch.
        if (PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_CCB_MOBILE)
                || PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_MI_PAY)) {
            cancelThirdPayWaiting();
        }

        ThirdPayTask task = TravelMoneyUtil.createThirdPayTask(dialogHandler, payModel, getActivity(), true);
        if (task != null) {
            task.start();
        }
        scheduleTimeout(15000);
    }

    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String errorMessage) {
        // Returns true when this fragment took over the failure. 4 and 8 retry placement; 5 and 18
        // reload the page; 9 clears finger info; 26 finishes; 48 shows the card alert; 41 starts
        // face auth; 42 reports face failure; 16 and 17 start risk verification, with 16 also
        // remembering whether verification was on the password home.
        switch (payModel.payFailBusinessType) {
            case 4:
            case 8:
                payModel.isPayFailRetry = true;
                startPayment();
                return true;
            case 5:
                reloadFragment();
                return false;
            case 9:
                cleanFingerPayInfo();
                return false;
            case 13:
                return false;
            case 26:
                dialogHandler.finishPay();
                return true;
            case 48:
                showPayAlert(errorMessage, payModel.cardViewPageModel.selectCreditCard.getOriginalBankCode());
                return true;
            case 41:
                PayFaceAuthFragment fragment = PayFaceAuthFragment.Companion.newInstance(payModel.orderInfoModel.payOrderCommModel.getPayToken(), PayInfoUtil.buildLogTraceModel(payModel), this);

                // The take-spend source is passed to face auth only for type 512.
                if (payModel.selectPayInfo.selectPayType == 512 && fragment != null && payModel != null && payModel.takeSpendViewModel != null) {
                    fragment.setSource(payModel.takeSpendViewModel.realSource);
                }
                DialogFragmentUtils.showFragment(getFragmentManager(), fragment);
                return true;
            case 42:
                faceAuthFailedOrCancel(false);
                return true;
            case 16:
                PayPointPresenter present = this.payPresenter;
                if (present != null && present.getVerifyPresenter() != null) {
                    isPWDHome = this.payPresenter.getVerifyPresenter().isPasswordHome();
                }
                showRiskVerify(riskBlockProcess);
                return true;
            case 17:
                showRiskVerify(riskBlockProcess);
                return false;
            case 18:
                reloadFragment();
                return false;
            default:
                return false;
        }
    }

    public void showDiscountAlert(CharSequence title, ArrayList<PDiscountInformationModel> informationModels, PayDiscountPresenter.DiscountCallback callback,
                                  int maxHeightDp, int pageCode, CtripDialogHandleEvent event, boolean cancelable) {
        // The presenter is created once, then fully reconfigured on every call before it is shown.
        if (discountPresenter == null) {
            discountPresenter = new PayDiscountPresenter();
            discountPresenter.attachView(getActivity());
            discountPresenter.setLogTraceModel(PayInfoUtil.buildLogTraceModel(payModel));
        }
        String countDownText = null;
        // A countdown text is computed only when the title contains the {0} placeholder.
        if (Objects.toString(title).contains("{0}")) {
            countDownText = DiscountUtil.getCountDownText(payModel.selectPayInfo.selectPayType, payModel.selectPayInfo.selectCardModel, payModel.discountCacheModel);
        }
        discountPresenter.setCountDownText(countDownText);
        discountPresenter.setMaxHeight(maxHeightDp);
        discountPresenter.setDiscountList(informationModels);
        discountPresenter.setTitle(title);
        discountPresenter.setDiscountCallback(callback);
        discountPresenter.setDialogEvent(event);
        discountPresenter.setCancelable(Boolean.valueOf(cancelable));
        discountPresenter.setPageCode(Integer.valueOf(pageCode));
        discountPresenter.show();
    }

    private void showPayAlert(String errorMessage, String bankCode) {
        // Acknowledging the card alert reopens the pay type list.
        PayCardAlertUtil.Companion.showCardAlert(getActivity(), errorMessage, bankCode, new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                PayTypeFragmentUtil.showPayTypeList(PayTypeFragment.this.getFragmentManager(), payModel, PayTypeFragment.this.bankSelectListener, payTypeClickListener, null);
            }

        }, new LogTraceViewModel(Long.valueOf(payModel.orderInfoModel.payOrderCommModel.getOrderId()), payModel.orderInfoModel.payOrderCommModel.getRequestId(), Integer.valueOf(payModel.busType)));
    }

    private void hideDiscountLayout() {
        // Hiding the discount layout also restores the list divider style.
        discountLayout.setVisibility(View.GONE);
        updateCouponPanel(true);
    }

    public void gaveUpDiscount() {
        hideDiscountLayout();
        // Records status 1 in the discount use history.
        payModel.discountUseStatus.append(Integer.valueOf(1));
        clearDiscountSelection();
    }

    private void clearDiscountSelection() {
        // When a first-order discount was selected, its card operation is relaxed (HAS_REALNAME to
        // ADD, COMMON_CARD to CHECK) and the card loses first-order support; the shared selection
        // is cleared in every case.
        if (FirstOrderDiscountUtil.Companion.isFirstOrderSelected(payModel)) {
            if (PayCardOperateEnum.HAS_REALNAME == cardOperateType) {
                cardOperateType = PayCardOperateEnum.ADD;
            } else if (PayCardOperateEnum.COMMON_CARD == cardOperateType) {
                cardOperateType = PayCardOperateEnum.CHECK;
            }
            if (payModel.selectPayInfo.selectCardModel != null) {
                payModel.selectPayInfo.selectCardModel.isSupportFirstOrder = false;
            }
        }
        FirstOrderDiscountUtil.Companion.setSelectedDiscount((PDiscountInformationModel) null);
    }

    private void initViews(View view) {
        // Sets CHECK first so that later binding in this method sees a defined card operation.
        setCardOperateType(PayCardOperateEnum.CHECK);
        contentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
        contentScrollView.setOnScrollListener(this);

        //初始化分期付款原容器
        cardFrameLayout = (FrameLayout) Views.findViewById(rootView, R.id.pay_fl_outer_installment_view);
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

        // Configures the submit button with currency symbol, main order amount, guarantee flag and
        // activation flag.
        SubmitButtonHelper.getInstance().newBuilder().setSubmitView(submitTextView)
                .setCurrency(PayCurrencyUtil.getCurrencySymbol(payModel.orderInfoModel.mainCurrency)).setAmount(payModel.orderInfoModel.mainOrderAmount.priceValue)
                .setGuarantee(payModel.isGuarantee)
                .setCanActivate(payModel.takeSpendViewModel.canActivate);

        showMyAccountTip();
        refreshInstallmentInfo();

        payExplainLayout.setVisibility(View.GONE);
        payEntryLayout.setVisibility(View.GONE);
        // Security text and pay type header are bound only when there is no pay result to show.
        if(payModel.payResultModel == null){
            updateSecurityExplain();
            getPayTypeViewHolder().bindPayTypeData(payModel.payTypeViewData);
        }
        initDefaultPayInfoLayout();

        // Hotel guarantee orders tag the submit button with hotel_order_assure.
        if (InstallWechatDialogUtil.isHotelBusType(payModel.busType) && payModel.isGuarantee) {
            submitTextView.setTag(R.string.hotel_order_assure);
        }

        updateBaiduDisplay();

        // Theme index 5 supplies the divider colours and text style.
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

    private void updateSecurityExplain(){
        // The security explanation shows only when type 1 is among the default types; the pay
        // explanation also needs explanation text, and guarantee orders get the guarantee wording.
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
        if(isCreditCardPayType && !TextUtils.isEmpty(payModel.payExplainText) && payExplainLayout != null){
            payExplainLayout.setVisibility(View.VISIBLE);
            if(payModel.isGuarantee && ctvPayExplain != null){
                ctvPayExplain.setText(R.string.pay_creditcard_guarantee_instruction);
            }

        }
    }

    private void initGiftCardView(View view) {
        ViewStub vs_gift_card_view = (ViewStub) view.findViewById(R.id.vs_gift_card_view);
        bankInfoHolder = new BankInfoHolder(getActivity(), vs_gift_card_view, payModel.giftCardViewModel, payModel.orderInfoModel, PayInfoUtil.getPayInfo(payModel), new GiftCardViewHolderCallBack() {
            @Override
            public void submitFromGiftCardFragment(boolean isSelectGiftCard) {
                // Take-spend info is rebuilt from the amount left after the gift card.
                payModel.takeSpendViewModel.info = PayFinanceUtil.buildTakeSpendInfo(payModel.giftCardViewModel.getStillNeedToPay().priceValue,
                        payModel.orderInfoModel.mainOrderAmount.priceValue,
                        payModel.takeSpendViewModel.financeExtendPayWayInformationModel
                );
                // With take-spend selected and the gift card turned off, nothing more is done.
                if (payModel.selectPayInfo.selectPayType == 512 && !isSelectGiftCard) {
                    //如果选中的透支支付，不需要走过去支付就return
                    return;
                }
                // Turning the gift card on resets the stage load state and restores the original
                // stage count so stages reload.
                if (isSelectGiftCard) {
                    needReloadStage = true;
                    payModel.stageViewModel.hasLoadedStageAgo = false;
                    payModel.stageViewModel.isFirstLoad = true;
                    payModel.takeSpendViewModel.takeSpendStageCount = payModel.originalStageCount;
                }
                refreshPayInfo(payModel.selectPayInfo, true, isSelectGiftCard);
                onPayInfoSelected(payModel.selectPayInfo);

            }

            @Override
            public void goGiftCardFragment() {
                if (getActivity() != null) {
                    // The gift card fragment can change the selection flag, reload the page, or
                    // report that the gift card covered the payment, which places the order.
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

    private void updateBaiduDisplay() {
        //baidu
        ViewGroup mBaiduDisplayLayout = (ViewGroup) rootView.findViewById(R.id.pay_ll_baidu_display);
        TextView mBaiduDisplayText = (TextView) mBaiduDisplayLayout.findViewById(R.id.pay_txt_baidu_display);
        SVGImageView mBaiduDisplayIcon = (SVGImageView) mBaiduDisplayLayout.findViewById(R.id.pay_img_baidu_display);
        // The row shows only when the supported types include PaymentType.THIRD_BAIDU_WALLET and
        // the display text is non-empty.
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
        PayInfoModel payInfoModel = new PayInfoModel();
        payInfoModel.brandId = recommendVM.getBrandId();
        // Recommendation categories map to select types; an unknown category is logged and leaves
        // the selection as it was.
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
                // Moving to 512 from another type forces the stage reload.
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
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    private void initPayTypeViews(View view) {
        payExplainContainer = (LinearLayout) Views.findViewById(view, R.id.ll_pay_selected_pay_type);

        selectInfoBar = (PaySelectInfoBar) view.findViewById(R.id.pay_cibPayType);
        discountLayout = (LinearLayout) view.findViewById(R.id.pay_coupon_tip_parent_ll);
        // Seeds the tag with style 0 so the first setCouponTipStyle call always applies.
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
        refreshChoiceState();
    }

    private void updateOverDraftDisplay() {
        FinanceExtendPayWayInformationModel extendPayWayInformationModel = payModel.takeSpendViewModel.financeExtendPayWayInformationModel;
        // The overdraft tip shows only for type 512 with a finance model that allows it and the
        // tip not hidden.
        if (payModel.hideOverDraftTip || payModel.selectPayInfo == null || payModel.selectPayInfo.selectPayType != 512
                || extendPayWayInformationModel == null || !PayFinanceUtil.canShowOverDraft(extendPayWayInformationModel)) {
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(getResources().getColor(R.color.pay_color_F2FBF8));
        int left = DensityUtil.dp2px(getContext(), 10.0F);
        contentView.setPadding(left, 0, 0, 0);
        takeSpendTextView.setText(extendPayWayInformationModel.overDraftText);
    }

    private void refreshChoiceState() {
        if (selectInfoBar == null) {
            return;
        }
        // choiceChangeable is the negation of isChoiceAllowed.
        choiceChangeable = !isChoiceAllowed();
        updateChoiceStyle();
    }

    private void updateChoiceStyle() {
        // 可选状态的信息栏
        if (choiceChangeable) {
            selectInfoBar.setChangeChoiceStyle();
            selectInfoBar.setEnabled(true);
        } else {
            selectInfoBar.setSingleChoiceStyle();
            selectInfoBar.setEnabled(false);
        }
        checkCardAmountLimit();

        // 乘车卡
        CreditCardViewItemModel selectCard = payModel.selectPayInfo.selectCardModel;
        // A flash travel card whose balance is short of the amount still to pay, and which is not
        // over its limit, is dimmed.
        if (payModel.selectPayInfo.selectPayType == 2 && selectCard != null && selectCard.isFlashTravelCard()
                && !cardAmountLimited && selectCard.isBalanceNotEnough(payModel.giftCardViewModel.getStillNeedToPay().priceValue)) {
            selectInfoBar.setPayTypeChoiceAlpha(true);
        } else {
            selectInfoBar.setPayTypeChoiceAlpha(false);
        }
    }

    private boolean isChoiceAllowed() {
        // With default types present, card types answer with autoSelectEnabled and other types
        // with true; with none, false.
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

    public void initDefaultPayInfoLayout() {
        // With a default selection, that pay info is shown directly, cards through the bank select
        // listener with forced verify from status bit 1; otherwise the pay type list is shown with
        // limit hints.
        if (payModel.selectPayInfo.selectPayType != 0) {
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

            if (payModel.selectPayInfo.selectPayType != 2) {
                updateOverDraftDisplay();
                updatePayInfoWithDefaults(new PayInfoModel(payModel.selectPayInfo.selectPayType, null, payModel.selectPayInfo.brandId));
            } else if (payModel.selectPayInfo.selectCardModel != null) {
                if (bankSelectListener != null) {
                    bankSelectListener.onBankSelected(payModel.selectPayInfo.selectCardModel,
                            (payModel.selectPayInfo.selectCardModel.cardStatusBitMap & 1) == 1, null, false);
                }
            }
        } else {
            PayUbtLogUtilKt.paySelectcardLogTrace("o_pay_default_paytype", "NoDefaultPayType",
                    "" + payModel.orderInfoModel.payOrderCommModel.getOrderId(),
                    payModel.orderInfoModel.payOrderCommModel.getRequestId(), "" + payModel.busType);
            discountContainer.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.GONE);
            payExplainContainer.setVisibility(View.GONE);
            bankListLine.setVisibility(View.GONE);
            bankListLineBlue.setVisibility(View.GONE);

            refreshInstallmentView();

            if (payModel.hasLimitedPayType) {
                // The limit hint needs the list visible; the restrict layout is preferred, with a
                // fallback to plain text unless only one type is offered.
                if (!payModel.hideLimitedHint && discountContainer.getVisibility() == View.VISIBLE) {
                    initRestrictCardView();

                    if (limitHintLayout != null && limitHintIcon != null && amountText != null) {
                        limitHintLayout.setVisibility(View.VISIBLE);
                        amountText.setText(getString(R.string.pay_type_limited_hint));
                        limitHintIcon.setSvgSrc(R.raw.pay_bank_limit, getContext());
                        limitHintIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
                        clearLimitText();
                    } else {
                        limitHintText.setVisibility(View.VISIBLE);
                        if (!InstallWechatDialogUtil.isSinglePayType(selectedPayTypes)) {
                            limitHintText.setText(getString(R.string.pay_type_limited_hint));
                        }
                    }
                }
            } else {
                clearLimitText();
                hideLimitLayout();
            }
            refreshCardBinView(false);
        }
    }


    public void setCardInfo2Update(boolean isNetAuthen) {
        // Network authentication makes the card an ADD with card info verification; otherwise the
        // card is marked expired, as UPDATE or as ADD when it is already a new card. The card info
        // dialog then opens.
        if (isNetAuthen) {
            if (!payContext.cardViewPageModel.selectCreditCard.isNewCard) {
                payContext.selectPayInfo.selectCardModel.verifyModel.setNewCard(false);
            }
            setCardOperateType(PayCardOperateEnum.ADD);
            payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.ADD;
            payContext.selectPayInfo.selectCardModel.verifyModel.setNeedVerifyCardInfo(true);
        } else {
            if (!payContext.cardViewPageModel.selectCreditCard.isNewCard) {
                setCardOperateType(PayCardOperateEnum.UPDATE);
                payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
                payContext.selectPayInfo.selectCardModel.verifyModel.setExpired(true);
            } else {
                setCardOperateType(PayCardOperateEnum.ADD);
                payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.ADD;
                payContext.selectPayInfo.selectCardModel.verifyModel.setExpired(true);
            }
        }
        bindSelectedCard(0, true);
    }


    public void secondRouteUpdateOperateEnumInVersionB(PayCardOperateEnum operateEnum) {
        // Applies the given operation to the card and the context, then opens the card info
        // dialog.
        payContext.selectPayInfo.selectCardModel.operateEnum = operateEnum;
        setCardOperateType(operateEnum);
        bindSelectedCard(0, true);
    }


    /**
     * 刷新优惠券区域
     */
    private void refreshCardBinView(boolean needAnim) {
        // Without discount info views there is nothing to refresh.
        if (discountViewHolder == null) {
            return;
        }
        discountViewHolder.setNeedAnim(needAnim);
        discountViewHolder.initView();
    }

    private void refreshTakeSpendView() {
        PayTakeSpendUnUseInfo takeSpendInfo = payContext.takeSpendViewModel.info;
        // With restrict flag 12, an unusable take-spend or info view mode hides the submit button.
        if (InstallWechatDialogUtil.hasRestrictFlag(payContext.restrictFlags, 12)) {
            if (payContext.isInfoViewMode || !takeSpendInfo.isCanUse) {
                submitTextView.setVisibility(View.GONE);
            }
        }
        // Unusable take-spend hides installments, clears the stage list and disables submit;
        // usable take-spend builds its layout and then either reloads stages or binds the cached
        // ones.
        if (payContext.isInfoViewMode || !takeSpendInfo.isCanUse) {
            //不可用
            setPayOuterInstallmentView(View.GONE);
            if (installmentPresenter != null) {
                installmentPresenter.setStageList((List) null);
            }
            submitTextView.setEnabled(false);
        } else {
            inflateTakeSpendLayout();
            inTakeSpendUserProtocolView();
            PayCardCheckUtil.PayStageUtil.setTakeSpendUsable(true);

            if (needReloadStage) {
                resetStage();
            } else {
                if (installmentPresenter != null) {
                    installmentPresenter.bindStageData(payContext.stageInfoModel.stageInformationList, payContext.currentStageId, payContext.stageInfoModel);
                }
            }
        }
    }

    /**
     * 切换payType时更新
     *
     * @param oldSelectPayInfo
     */
    public void updateSelectPayData(PayInfoModel oldSelectPayInfo) {
        // Clears the installment-loaded mark and records the selection. For 512 it resets the
        // stage load state to the default count and loads stages; other types hide the overdraft
        // view.
        isCurrentInstallemntLoaded = false;
        updateDetaultSelectPayData(oldSelectPayInfo);
        if (cardViewHolder2 != null) {
            cardViewHolder2.setNeedRefresh(false);
        }
        if (payContext.selectPayInfo.selectPayType == 512) {
            payContext.stageInfoModel.hasLoadedStageAgo = false;
            payContext.stageInfoModel.isFirstLoad = true;
            payContext.takeSpendViewModel.takeSpendStageCount = payContext.defaultStageCount;
            loadTakeSpendStage();
        } else {
            contentView.setVisibility(View.GONE);
        }
    }


    /**
     * 金融拿了payinfoModel那更新以下的defaultPayInfoModel
     *
     * @param oldSelectPayInfo 外层传过来的一个presentPayinfoModel
     */
    public void updateDetaultSelectPayData(PayInfoModel oldSelectPayInfo) {
        // For a non-null model it copies type, card and brand into the shared selection, resetting
        // the stage index when the type changes or the card changes in a way that needs a discount
        // reset; with a null model only the pay type status helper is updated.
        if (oldSelectPayInfo != null) {
            isNeedRequestPointInfo(oldSelectPayInfo);
            if ((payContext.selectPayInfo.selectPayType != oldSelectPayInfo.selectPayType) || (!com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.isSameCard(payContext.selectPayInfo.selectCardModel, oldSelectPayInfo.selectCardModel) && com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.needResetDiscount(payContext.selectPayInfo, oldSelectPayInfo))) {
                payContext.selectedStageIndex = -1;
            }

            payContext.installmentViewModel.setSelectedInstallmentDetail(null);
            payContext.selectPayInfo.selectPayType = oldSelectPayInfo.selectPayType;
            payContext.selectPayInfo.selectCardModel = oldSelectPayInfo.selectCardModel;
            if (payContext.selectPayInfo.selectCardModel != null) {
                com.lantalio.spider.payment.order.PayTypeStatusHelper.Companion.getInstance().setCardStatus(payContext.selectPayInfo.selectCardModel.cardStatusBitMap);
                payContext.selectPayInfo.selectCardModel.operateEnum = cardOperateType;
                payContext.selectPayInfo.selectCardModel.isNewCard = com.lantalio.spider.payment.card.CardOperateUtil.Companion.isNewCard(cardOperateType, payContext.selectPayInfo.selectCardModel.verifyModel);
            }
            payContext.selectPayInfo.brandId = oldSelectPayInfo.brandId;
        }
        com.lantalio.spider.payment.order.PayTypeStatusHelper.Companion.getInstance().setPayType(payContext.selectPayInfo.selectPayType);
    }


    public void isNeedRequestPointInfo(PayInfoModel oldSelectPayInfo) {
        // Point info must be requested again when the type changes, or when a card selection (type
        // 2) changes card id.
        if (payContext.selectPayInfo.selectPayType != oldSelectPayInfo.selectPayType) {
            if (cardViewHolder != null) {
                cardViewHolder.setNeedRequestPointInfo(true);
            }
        } else if (payContext.selectPayInfo.selectPayType == oldSelectPayInfo.selectPayType && oldSelectPayInfo.selectPayType == 2) {
            if (payContext.selectPayInfo.selectCardModel != null && oldSelectPayInfo.selectCardModel != null) {
                if (payContext.selectPayInfo.selectCardModel.cardInfoId != oldSelectPayInfo.selectCardModel.cardInfoId) {
                    if (cardViewHolder != null) {
                        cardViewHolder.setNeedRequestPointInfo(true);
                    }
                }
            }
        }
    }

    /**
     * 刷新限额提示
     */
    private void refreshLimitHint(final PayInfoModel oldSelectPayInfo) {
        // Chooses at most one hint, in priority order: card maintenance text, card amount limit,
        // overseas card charge, then a general limited pay type message. Restrict hints use the
        // icon layout; the maintenance hint uses plain text.
        int iconResId = 0;
        foreignCardFee = 0;
        String strHint = null;
        boolean hasHint = false;
        boolean isRestrict = false;
        if (oldSelectPayInfo != null) {
            if (oldSelectPayInfo.selectPayType == 2 && oldSelectPayInfo.selectCardModel != null) {
                if (oldSelectPayInfo.selectCardModel.isCardSwitch) {
                    hasHint = true;
                    if (StringUtil.emptyOrNull(oldSelectPayInfo.selectCardModel.cardSwitchTxt)) {
                        strHint = getString(R.string.pay_bank_is_maintaining);
                    } else {
                        strHint = oldSelectPayInfo.selectCardModel.cardSwitchTxt;
                    }
                } else if (checkCardAmountLimit(oldSelectPayInfo.selectCardModel)) {
                    hasHint = true;
                    isRestrict = true;
                    iconResId = R.raw.pay_consume_limit;
                    strHint = TextUtils.isEmpty(payContext.getStringFromTextList("31000101-17")) ? getString(R.string.pay_card_limit_default_info)
                            : payContext.getStringFromTextList("31000101-17").replace("{0}",getString(R.string.pay_rmb)+payContext.selectPayInfo.selectCardModel.maxPayLimitAmount.getPriceValueForDisplay());
                } else if (oldSelectPayInfo.selectCardModel.isOverSea && oldSelectPayInfo.selectCardModel.isHaveForeignCardCharge) {
                    // foreignCardFee was reset above and is set only for overseas cards with a
                    // charge, so other selections leave it at 0.
                    foreignCardFee = getForeignCardFee();
                    if (payContext.foreignCardCharge > 0 && foreignCardFee > 0) {
                        hasHint = true;
                        isRestrict = true;
                        strHint = payContext.getStringFromTextList("31000101-21").replace("{0}", InstallWechatDialogUtil.formatAmount(payContext.foreignCardCharge));
                        iconResId = R.raw.pay_foreigncardcharge;
                    }
                }
                if (!hasHint && TextUtils.isEmpty(strHint) && InstallWechatDialogUtil.isPayTypeLimited(payContext)) {
                    hasHint = true;
                    isRestrict = true;
                    if (InstallWechatDialogUtil.isCardLimitCheck(payContext.restrictFlags)) {
                        strHint = getString(R.string.pay_bank_card_limited_check_hint);
                    } else {
                        strHint = getString(R.string.pay_type_limited_hint);
                    }
                    iconResId = R.raw.pay_bank_limit;
                }
            } else if (InstallWechatDialogUtil.isPayTypeLimited(payContext)) {
                hasHint = true;
                isRestrict = true;
                strHint = getString(R.string.pay_type_limited_hint);
                iconResId = R.raw.pay_bank_limit;
            }
        }
        // No hint, or empty text, hides both hint views.
        if (!hasHint || TextUtils.isEmpty(strHint)) {
            clearLimitText();
            hideLimitLayout();
            return;
        }

        if (isRestrict) {
            initRestrictCardView();
            // If the restrict layout could not be found, the plain text view shows the hint
            // instead.
            if (limitHintLayout == null || limitHintIcon == null || amountText == null) {
                hideLimitLayout();
                limitHintText.setVisibility(View.VISIBLE);
                limitHintText.setText(strHint);
                adjustLimitTextGravity();
                return;
            }
            limitHintLayout.setVisibility(View.VISIBLE);
            amountText.setText(strHint);
            if (iconResId != 0) {
                limitHintIcon.setSvgSrc(iconResId, getContext());
                limitHintIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
            }
            clearLimitText();
        } else {
            hideLimitLayout();
            limitHintText.setVisibility(View.VISIBLE);
            limitHintText.setText(strHint);
            adjustLimitTextGravity();
        }

    }

    private void clearLimitText() {
        if (limitHintText != null) {
            limitHintText.setText("");
            limitHintText.setVisibility(View.GONE);
        }
    }

    private void hideLimitLayout() {
        if (limitHintLayout != null) {
            limitHintLayout.setVisibility(View.GONE);
        }
    }

    private void adjustLimitTextGravity()
    {
        if(limitHintText==null||limitHintText.getVisibility()!=View.VISIBLE)
        {
            return;
        }
        limitHintText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Multi-line hints are left aligned, single-line ones centred.
                int lineCount = limitHintText.getLineCount();
                if (lineCount > 1) {
                    limitHintText.setGravity(Gravity.LEFT);
                } else {
                    limitHintText.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
    }

    /**
     * 更新优惠券显示
     *
     * @param model
     */
    public void updateCouponViews(PDiscountInformationModel model) {
        // The discount is pushed into the presenter and views, the panel divider updated, the
        // shared helper told, and installments reloaded for loaded stage cards; clearing the
        // discount also drops the card's installment detail.
        if (couponTipText != null && discountPresenter2 != null) {
            discountPresenter2.setDiscountInfo(model);
            if (discountViewHolder != null) {
                discountViewHolder.initView();
            }
        }
        updateCouponPanel(false);
        com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.updateDiscount(model);
        if (PayCardCheckUtil.PayStageUtil.isSupportStage(payContext.selectPayInfo.selectCardModel, payContext.stageConfig) && isCurrentInstallemntLoaded) {
            if (model == null && payContext.bankCardViewModel.cardViewPageModel != null && payContext.bankCardViewModel.cardViewPageModel.selectCreditCard != null) {
                payContext.bankCardViewModel.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel = null;
            }
            reloadInstallmentData();
        }
    }

    /**
     * 供优惠券模块使用的discountInfomodel
     *
     * @return
     */
    private PDiscountInformationModel buildDiscountInfo(boolean isUnionPay) {
        String currentCurrency = PayInfoUtil.Companion.getCurrency(payContext);
        if (TextUtils.isEmpty(currentCurrency)) {
            return null;
        }
        // Only union pay limits by the amount still to pay; otherwise Long.MAX_VALUE is passed.
        long orderAmount = Long.MAX_VALUE;
        if(isUnionPay){
            orderAmount = payContext.orderAmountModel.getStillNeedToPay().priceValue;
        }
        // Credit selections with a card use that card's discount key status list; all others use
        // an empty list.
        if (PaymentType.containPayType(payContext.selectPayInfo.selectPayType, PaymentType.CREDIT) && null != payContext.selectPayInfo && null != payContext.selectPayInfo.selectCardModel) {
            return DiscountUtil.buildDiscountInformation(payContext.discountInfoList, orderAmount, currentCurrency, payContext.selectPayInfo.selectCardModel.discountKeysStatusList);
        }
        return DiscountUtil.buildDiscountInformation(payContext.discountInfoList, orderAmount, currentCurrency, new ArrayList<DiscountKeysStatusInfo>());
    }


    /** 实例化presenter*/
    private void ensureDiscountPresenter() {
        // Built once with the layout views; several methods expect it to exist after onCreateView.
        if (discountPresenter2 == null) discountPresenter2 = new DiscountPresenter(this, getFragmentManager(), payContext, discountLayout, couponTipText, bestDiscountLayout, additionInfoLayout);
    }

    public void refreshInfoBarBackground(PayInfoModel payInfoModel, boolean isFirstRefresh) {
        ensureDiscountPresenter();
        // Card selections update the coupon tip in normal style; take-spend uses normal style only
        // while the installment view is visible; other types use the resumed style.
        boolean needRereshCouponTip = discountPresenter2.refreshDiscountView(payInfoModel.selectPayType, isFirstRefresh);
        updatePayDiscountDisplayState(!hasTravelMoney, currentTag);
        if (payInfoModel.selectPayType == 2) {
            if (needRereshCouponTip) {
                refreshCouponTip(false);
            }
        } else if (payInfoModel.selectPayType == 512) {
            if (getPayInstallmentView() != null && getPayInstallmentView().getVisibility() == View.VISIBLE) {
                if (needRereshCouponTip) {
                    refreshCouponTip(false);
                }
            } else {
                if (needRereshCouponTip) {
                    refreshCouponTip(true);
                }
            }
        } else {
            if (needRereshCouponTip) {
                refreshCouponTip(true);
            }
        }
    }

    private void updateCouponPanel(boolean isCouponResume) {
        // false hides both divider lines; true shows the blue line for a new card operation and
        // the plain line otherwise.
        if (!isCouponResume) {
            bankListLineBlue.setVisibility(View.GONE);
            bankListLine.setVisibility(View.GONE);
        } else if (com.lantalio.spider.payment.card.CardOperateUtil.Companion.isNewCard(cardOperateType,null)) {
            bankListLineBlue.setVisibility(View.VISIBLE);
            bankListLine.setVisibility(View.GONE);
        } else {
            bankListLine.setVisibility(View.VISIBLE);
            bankListLineBlue.setVisibility(View.GONE);
        }
    }

    private void refreshCouponTip(boolean isForce) {
        updateCouponTipState(isForce);
    }


    private void updateCouponTipState(boolean isCouponResume) {
        if (discountPresenter2 != null && couponTipText != null && couponTipText.getVisibility() == View.VISIBLE) {
            // Styles: unavailable and resumed 4, unavailable 3, resumed 2, else 1; applied only
            // while the tip is visible.
            Object tag = couponTipText.getTag();
            if (tag != null && tag == "DISCOUNT_UNAVAILABLE") {
                if (isCouponResume) {
                    setCouponTipStyle((byte) 4);
                } else {
                    setCouponTipStyle((byte) 3);
                }
            } else if (isCouponResume) {
                setCouponTipStyle((byte) 2);
            } else {
                setCouponTipStyle((byte) 1);
            }
        }
    }

    private void setCouponTipStyle(byte type) {
        // The last applied style is kept in the layout tag, so the view is restyled only when the
        // style changes.
        if (discountLayout.getTag() != null && ((Byte) discountLayout.getTag()).byteValue() != type) {
            if (type == 2) {
                couponTipText.setBackground(PayResourcesUtilKt.getDrawable(R.drawable.pay_coupon_tip_rectangle_bg));
                svgIcon.setVisibility(View.GONE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            } else if (type == 1) {
                couponTipText.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_fff0f1));
                svgIcon.setVisibility(View.GONE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            } else if (type == 4) {
                couponTipText.setBackgroundResource(R.drawable.pay_coupon_tip_rectangle_unavailable_bg);
                svgIcon.setVisibility(View.VISIBLE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            } else {
                couponTipText.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
                svgIcon.setVisibility(View.VISIBLE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            }
            discountLayout.setTag(type);
        }
    }

    private void updateTravelMoneyText(PayInfoModel payInfoModel) {
        hasTravelMoney = false;//Travel Money展示条件
        currentTag = "";
        if (null != payExplainContainer && null != payInfoModel) {
            if (payExplainContainer.getVisibility() == View.VISIBLE) {
                // Travel money text needs the pay explain area visible, travel money used and a
                // type that can use it; it is built from entry 31000101-11 plus order value 12.
                if (payContext.orderAmountModel.getTravelMoneyOfUsedWithoutServiceFee() > 0
                        && TravelMoneyUtil.canUseTravelMoney(payInfoModel)) {
                    currentTag = payContext.getStringFromTextList("31000101-11").replace("{0}", PayAmountUtilsKt.toDecimalString(payContext.orderAmountModel.getTravelMoneyOfUsedWithoutServiceFee()))
                            +payContext.getOrderCommValue(12);
                }
                if (!TextUtils.isEmpty(currentTag)) {
                    hasTravelMoney = true;
                } else {
                    hasTravelMoney = false;
                }
            } else {
                hasTravelMoney = false;
            }

        } else {
            hasTravelMoney = false;
        }
    }

        /* 优惠券弹框 */

    private void updatePayDiscountDisplayState(final boolean isHasAvailableCoupon, String title) {
        // Created once on the scroll view, then shown with style 4 and the current discount.
        if (bankCardPresenter == null)
            bankCardPresenter = new com.lantalio.spider.payment.dialog.PayDiscountDialog(contentScrollView, getContext());
        PDiscountInformationModel discountInformationModel = null;
        if (discountPresenter2 != null) {
            discountInformationModel = discountPresenter2.getDiscountInfo();
        }
        bankCardPresenter.setShowType(4);
        bankCardPresenter.show(isHasAvailableCoupon, title, discountInformationModel, getFragmentManager()
                , payContext.getStringFromTextList("31000101-Pay-Notice")
                , payContext.getStringFromTextList("31000101-Wallet-Instruction"));
    }

    private PayTypeViewHolder getPayTypeViewHolder() {
        if (payTypeViewHolder == null) {
            // Built once; the title tip shows only for supported bus types with showTitleTip set.
            payTypeViewHolder = new PayTypeViewHolder(getContext(), getLifecycle(),
                    payOrderContext.titleData,
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout(),
                    (ViewStub) rootView.findViewById(R.id.pay_type_title),
                    InstallWechatDialogUtil.isBusTypeSupported(payOrderContext.busType) && payOrderContext.showTitleTip,
                    payOrderContext.textList);
            payTypeViewHolder.bindData(rootView, payOrderContext);
        }
        return payTypeViewHolder;
    }

    private OrderDetailViewHolder getOrderDetailViewHolder() {
        // Built once; the top stub is used only in the old layout.
        if (bankViewHolder == null) {
            bankViewHolder = new BankViewHolder();
            bankViewHolder.init(getContext(),
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout(),
                    (ViewStub) rootView.findViewById(R.id.pay_type_orderdetailinfo),
                    ctrip.android.pay.business.utils.PayStyleUtil.INSTANCE.isNewLayout() ? null : (ViewStub) rootView.findViewById(R.id.pay_type_top_orderdetailinfo),
                    payOrderContext);
        }
        return bankViewHolder.getViewHolder();
    }

    private void adjustSoftInputMode(Fragment fragment, int softInputMode) {
        // Verification and card screens hide the keyboard; gift card and card bin resize for it;
        // everything else gets the mode the activity had before.
        if (fragment instanceof PayTypeFragment
                || fragment instanceof PayPasswordFragment
                || fragment instanceof PayPhoneSetAndVerifyFragment
                || fragment instanceof RichVerifyHalfFragment
                || fragment instanceof DescriptionFragment
                || fragment instanceof PayCardHalfFragment
                || fragment instanceof PayBillAddressFragment
                || fragment instanceof PayBankHelpHalfFragment
                || fragment instanceof PayCertificationSelectFragemnt) {
            CtripInputMethodManager.hideSoftInput(getActivity());
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (fragment instanceof GiftCardFragment || fragment instanceof CardBinFragment) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    private void reloadPayTypeView() {

        handlePay();
    }

    private boolean isSpecialPayType() {
        // Special pay applies when supported and either nothing or type 8 is selected.
        return payOrderContext.supportSpecialPay && (payOrderContext.selectPayInfo.selectPayType == 0 || payOrderContext.selectPayInfo.selectPayType == 8);
    }

    public boolean checkCardAmountLimit() {
        return checkCardAmountLimit(payOrderContext.selectPayInfo.selectCardModel);
    }

    public boolean checkCardAmountLimit(CreditCardViewItemModel creditCardViewItemModel) {
        // Only card selection can be over its limit; other types clear the flag.
        if (payOrderContext.selectPayInfo.selectPayType != 2) {
            cardAmountLimited = false;
            return cardAmountLimited;
        }
        cardAmountLimited = OrdinaryPayCardUtil.isOverAmountLimit(creditCardViewItemModel, payOrderContext.orderAmountInfo.getStillNeedToPay().priceValue);

        return cardAmountLimited;
    }

    @Override
    public void onChoiceListener(CreditCardViewItemModel item) {
        PaymentCardTypeCategoryEnum cardTypeEnum = item.cardTypeCategory;
        if (cardTypeEnum == null) {
            return;
        }

        // Only DC, CCD and CCY cards are taken, closing the choice dialog and forcing
        // verification.
        switch (cardTypeEnum) {
            case DC:
            case CCD:
            case CCY:
                InstallWechatDialogUtil.closeChoiceDialog(getActivity());
                onBankSelected(item, true, null, true);
                break;
        }
    }

    /**
     * 初始化选择支付方式所需要的相关数据集合
     */
    protected void initPayTypeData() {
        // The handler and listener are set before any selection, since later steps may post to the
        // handler.
        fragmentHandler = new FragmentHandler(this);
        bankSelectListener = this;

        appContext = getActivity();
        if (payOrderContext != null) {
            if (payOrderContext.defaultPayInfo != null) {
                updateDetaultSelectPayData(payOrderContext.defaultPayInfo);
            }

            autoSelectEnabled = false;
            if (payOrderContext.needAutoSelect) {
                updateAutoSelectState();
            }

            if (!ToastUtil.isEmpty(payOrderContext.defaultPayTypes)) {
                selectedPayTypes = payOrderContext.defaultPayTypes;
                // More than one default type turns auto selection off.
                if (selectedPayTypes.size() > 1) {
                    autoSelectEnabled = false;
                }
            }
        }
        checkCardAmountLimit();
    }

    private void updateAutoSelectState() {
        // Auto selection also needs an empty discount list.
        autoSelectEnabled = isDefaultSelectable() && ToastUtil.isEmpty(payOrderContext.discountInfoList);
    }

    private boolean isDefaultSelectable() {
        if (payOrderContext != null) {

            // A card type is selectable when it is available and the other card type is not among
            // the defaults.
            if (InstallWechatDialogUtil.isPayTypeAvailable(true, payOrderContext) && !InstallWechatDialogUtil.containsPayType(2, selectedPayTypes)) {
                return true;
            } else if (InstallWechatDialogUtil.isPayTypeAvailable(false, payOrderContext) && !InstallWechatDialogUtil.containsPayType(1, selectedPayTypes)) {
                return true;
            }

        }
        return false;
    }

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
        // Builds the dialog for each custom key; the gift card key returns the dialog prepared by
        // showGiftCardNotice, and an unknown key returns null.
        if (key.equals("cash_pay_notice")) {
            final PayNoticeDialog dialog = new PayNoticeDialog(getActivity());
            // A card 200 dp high, centred, with 15 dp side margins.
            FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtil.getPixelFromDip(200), Gravity.CENTER);
            mLP.leftMargin = DeviceUtil.getPixelFromDip(15);
            mLP.rightMargin = DeviceUtil.getPixelFromDip(15);

            dialog.setLayoutParams(mLP);
            dialog.setOnSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPay(false, 16);
                }

            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "cash_pay_notice");
                }
            });

            SpannableString spannableString = new SpannableString(
                    payOrderContext.cashPayNotice);
            spannableString.setSpan(
                    new TextAppearanceSpan(getActivity(),
                            R.style.pay_text_14_666666), 0,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setTitleNotice(getString(R.string.creditcard_cash_pay_notice));
            int padding7 = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_7);
            dialog.setNoticeContent(spannableString, padding7, padding7);
            dialog.setDialogTitle(getString(R.string.creditcard_cash_pay));
            dialog.setSubmitBtnText("确认使用线下付款");
            return dialog;
        } else if (key.equals("integral_guarantee_notice")) {
            String sb1 = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_prefix);
            String sb2 = " " + payOrderContext.integralGuaranteeAmount + " ";
            String sb3 = PayResourcesUtilKt.getString(R.string.pay_integral_guarantee_notice_postfix);
            SpannableString spannableString = new SpannableString(sb1 + sb2
                    + sb3);
            // Three spans: prefix in black, padded amount in orange, suffix in black; for example
            // a prefix of length 5 and " 300 " give the orange span 5 to 10.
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
                    // Confirming stores the chosen currency, applies a positive foreign fee, pays
                    // and closes the dialog.
                    payOrderContext.currencyInfo.currencySelect = currencySelectDialog.getSelectCurrency();
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", "" + payOrderContext.foreignCardCharge.priceValue));
                    if (foreignCardFee > 0) {
                        payOrderContext.foreignCardCharge.priceValue = foreignCardFee;
                    }
                    pay();
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "currency_select_notice");
                }
            });
            currencySelectDialog.setCopywriter(payOrderContext.currencyInfo.payDisplaySettingsList, payOrderContext.payCurrency, foreignCardFee);
            currencySelectDialog.setCurrencySelectInfo(payOrderContext.currencyInfo.payTransInformationList);
            currencySelectDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logPayAction("c_pay_foreign_dcccancel");
                    CtripFragmentUtil.removeFragmentByTag(getFragmentManager(), "currency_select_notice");
                }
            });
            return currencySelectDialog;
        } else if ("thirdpay_giftcard_notice".equals(key)) {

            return noticeDialog;

        } else if ("payment_notice".equals(key)) {
            PayPaymentNoticeDialog paymentNoticeDialog = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), "payment_notice");
            paymentNoticeDialog.setTvPaymentNoticeContent(payOrderContext.paymentNoticeContent);
            return paymentNoticeDialog;
        }

        return null;
    }

    private boolean checkPayTypeAllowed(int payType) {


        // Card types 1 and 2 return false; others ask the risk checker.
        return (payType == 2 || payType == 1)
                ? false : PayRiskChecker.canPay(payOrderContext, this);

    }


    @Override
    public void onBankSelected(CreditCardViewItemModel creditCardViewItemModel, boolean isForceVerify, PDiscountInformationModel pDiscountInformationModel, boolean showPointInfo) {
        // A null card is ignored.
        if (creditCardViewItemModel == null) {
            return;
        }

        checkCardAmountLimit(creditCardViewItemModel);

        PaymentCardTypeCategoryEnum cardTypeEnum = creditCardViewItemModel.cardTypeCategory;
        PayInfoModel payInfoModel = new PayInfoModel();
        if (cardTypeEnum != null) {
            payInfoModel.selectPayType = 2;
            // With status bit 1 set: verification need gives ADD, expired gives UPDATE, going
            // expired or normal gives CHECK; without the bit, ADD.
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
        // A clone is stored so later changes to the selection leave the list item untouched.
        payInfoModel.selectCardModel = creditCardViewItemModel.clone();
        payInfoModel.brandId = creditCardViewItemModel.brandId;

        updateSelectPayData(payInfoModel);

        updatePayInfoWithDefaults(payInfoModel);
        if (showPointInfo) {
            // With point info requested, the card info dialog opens after 500 ms when the point
            // view is not showing and the card has no stage support.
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
        // Addition info is refreshed only when the recommend or discount click marked it as
        // expanded.
        if (additionInfoExpanded && discountViewHolder != null) {

            discountViewHolder.updateView(true);
        }
        updatePayInfoView(model, false, false);
    }

    private void updatePayInfoView(PayInfoModel model, boolean needCheckIntegral, boolean isCreditCardModel) {
        // Stage visibility is reset before the redraw and set true only when card installments are
        // shown.
        PayCardCheckUtil.PayStageUtil.setStageShown(false);

        // A non-zero type shows the select bar and submit button; zero shows the discount layout
        // and hides submit.
        if (model != null && model.selectPayType != 0) {
            discountLayout.setVisibility(View.GONE);
            payExplainContainer.setVisibility(View.VISIBLE);
            submitTextView.setVisibility(View.VISIBLE);
            setPayOuterInstallmentView(View.GONE);

            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }

            selectInfoBar.updatePayTypeInfo(model, payOrderContext, false, true);

            updateChoiceStyle();
            selectInfoBar.setIconLayoutType(0x1000);

            refreshLimitHint(model);
            updateTravelMoneyText(model);

            if (model.selectPayType == 512) {
                refreshTakeSpendView();
            } else {
                if (bankCardViewHolder != null && bankCardViewHolder.getPresenter() != null) {
                    bankCardViewHolder.getPresenter().refreshView();
                }
                submitTextView.setEnabled(true);
            }

            refreshInfoBarBackground(model, isCreditCardModel);

            // For card selection not over its limit: a short flash travel card disables submit;
            // otherwise the reference id is cleared, expiry notice and points updated, and
            // installments shown when stages support the card and amount.
            if (model.selectPayType == 2 && !cardAmountLimited) {
                if (model.selectCardModel.isFlashTravelCard()
                        && model.selectCardModel.isBalanceNotEnough(payOrderContext.orderAmountInfo.getStillNeedToPay().priceValue)) {
                    submitTextView.setEnabled(false);
                } else {
                    if (payOrderContext != null) {
                        if (payOrderContext.cardPayInfo != null && payOrderContext.cardPayInfo.selectCreditCard != null) {
                            payOrderContext.cardPayInfo.selectCreditCard.referenceID = "";
                        }
                    }
                    // 针对信用卡即将到期状态的UI
                    handleExpiredView(model.selectCardModel);
                    updatePointView(model.selectCardModel, isCreditCardModel);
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
                // Other types clear card points, hide the expiry notice and reset installments.
                if (cardViewHolder != null) {
                    cardViewHolder.setCardModel((CreditCardViewItemModel) null);
                }

                if (cardViewHolder2 != null) {
                    cardViewHolder2.hide();
                }


                if (installmentHelper != null) {
                    installmentHelper.reset();
                }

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

        updatePromiseImage(model);
    }


    public void handleExpiredView(CreditCardViewItemModel creditCardViewItemModel) {
        // The expiry notice shows only for a card that is going expired under CHECK; otherwise it
        // is hidden.
        if (creditCardViewItemModel == null || !(creditCardViewItemModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED && cardOperateType == PayCardOperateEnum.CHECK)) {
            if (cardViewHolder2 != null) {
                cardViewHolder2.hide();
            }
            return;
        }
        if (cardViewHolder2 == null) {
            cardViewHolder2 = new ExpiredCardViewHolder(rootView, getContext(), new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    // Updating from the notice switches to UPDATE and reopens the card info
                    // dialog.
                    cardViewHolder2.setUpdating(true);
                    cardViewHolder2.setOperateType(cardOperateType);
                    setCardOperateType(PayCardOperateEnum.UPDATE);
                    payOrderContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
                    bindSelectedCard(0, true);
                }
            });
            cardViewHolder2.initView();
        }
        cardViewHolder2.show();
    }

    private void bindSelectedCard(int code, boolean fromCardCode) {
        // Clears the verify number. For card-code entries it copies the selected card into the pay
        // info, applies the real operation from CardOperateUtil and syncs it back.
        cacheBean.cardPayInfo.verifyNo = "";
        if (fromCardCode) {
            cacheBean.cardPayInfo.selectCreditCard = cacheBean.payInfo.selectCardModel.clone();
            cacheBean.cardPayInfo.operateEnum = cardOperateType;
            PayCardOperateEnum operateEnum = CardOperateUtil.INSTANCE.getRealOperate(cacheBean, cardOperateType);
            if (operateEnum != null && operateEnum != cardOperateType) {
                cacheBean.cardPayInfo.selectCreditCard.operateEnum = operateEnum;
                cacheBean.payInfo.selectCardModel.operateEnum = operateEnum;
                cardOperateType = operateEnum;
            }
        }
        CtripDialogHandleEvent event = null;
        // In update mode, closing the dialog restores the operation saved by the expiry notice.
        if (cardViewHolder2 != null && cardViewHolder2.isUpdateMode()) {
            event = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    cardViewHolder2.setUpdateMode(false);
                    PayCardOperateEnum currentOperate = cardViewHolder2.getOperateEnum();
                    setCardOperateType(currentOperate);
                    cacheBean.payInfo.selectCardModel.operateEnum = currentOperate;
                }
            };
        }
        String buttonText = submitTextView.getText().toString();
        // When not from a card code, with installments enabled and no installment detail, the
        // installment wording on the button is swapped for normal bank wording.
        if(!fromCardCode && InstallmentConfig.INSTANCE.getConfig().isEnabled()
                && cacheBean.payInfo.selectCardModel.cardInstallmentDetailModel == null){
            buttonText = buttonText.replace(PayResourcesUtilKt.getString(R.string.pay_installment_bank),
                    PayResourcesUtilKt.getString(R.string.pay_bank_normal));
        }
        createCardPayAction().showCardInfoDialog(code, buttonText,
                this.cancelDialogCallback, event, false, new RuleDescriptioinCallback() {
                    @Override
                    public void go2DescriptionRuleFragment(int codetfText, CtripServiceFragment fragment) {
                        // The rule page opens only with a promotion id.
                        String promotionId = "";
                        if (discountPresenter2 != null && discountPresenter2.getDiscountInformation() != null)
                            promotionId = discountPresenter2.getDiscountInformation().promotionId;
                        if (!TextUtils.isEmpty(promotionId)) {
                            showPayRule(fragment, promotionId, false, false, null,
                                    false, true, codetfText, codetfText);
                        }
                    }
                });
    }

    private void bindCardInstallment(CreditCardViewItemModel cardInfo) {
        // Cards supporting installments get the selected detail; others lose any detail.
        if (cardInfo != null && PayCardCheckUtil.PayStageUtil.isSupportInstallment(cardInfo, cacheBean.stageInfoModel)) {
            cardInfo.cardInstallmentDetailModel = cacheBean.installmentModel.getSelectedInstallmentDetail();
        } else if (cardInfo != null) {
            cardInfo.cardInstallmentDetailModel = null;
        }
    }

    private CardPayAction createCardPayAction() {
        DiscountPresenter discountP = null;
        if (discountPresenter2 != null)
            discountP = discountPresenter2;
        PDiscountInformationModel information = discountP != null ? discountP.getDiscountInformation() : null;
        bindCardInstallment(cacheBean.cardPayInfo.selectCreditCard);
        // A new CardPayAction is built every time and replaces the stored one.
        cardPayAction = new CardPayAction(appContext, this,
                cacheBean, this, this, this, bindCardCallback, information);
        return cardPayAction;
    }

    private void submitCardPay(boolean isBindCard) {
        createCardPayAction().setBindCard(isBindCard).submit();
    }

    private boolean handleLightCardPay() {
        // Applies only to card selection. Returns true when this path took over (verification,
        // point confirm, or not continuing); false lets the caller submit or open card info.
        boolean completed = false;
        if (cacheBean.payInfo.selectPayType == 2) {
            bindCardInstallment(cacheBean.payInfo.selectCardModel);
            LightCardPaymentPresenter lightPresenter = new LightCardPaymentPresenter(cacheBean.payInfo.selectCardModel, cacheBean);
            if (viewRole == null) {
                viewRole = new LightCardPaymentPresenter.ViewRole() {

                    @Override
                    public SmsRiskVerifyCallback callback() {
                        return smsVerifyCallback;
                    }

                    @Override
                    public Fragment getFragment() {
                        return PayTypeFragment.this;
                    }

                    @Override
                    public void pay(boolean result) {
                    }

                    @Override
                    public PDiscountInformationModel getDiscount() {
                        return getCurrentDiscountInformationModel();
                    }

                    @Override
                    public void calcPointAmount() {
                    }
                };
            }
            lightPresenter.attachView(viewRole);
            lightPresenter.prepare(bankInfoHolder.getInputData(), cardOperateType);
            // When the light presenter lets payment continue, a card needing info verification
            // falls through; otherwise a point confirm dialog is shown when needed.
            if (lightPresenter.shouldContinuePay()) {
                if (cacheBean.payInfo.selectCardModel.verifyModel.isNeedVerifyCardInfo()) {
                    completed = false;
                } else {
                    if (PayTypeDialogUtil.needPointConfirm(cardOperateType, cacheBean.payInfo.selectCardModel)) {
                        payPresenter = new PayPointPresenter(cacheBean, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                showPayTypeDialog();
                            }
                        });

                        payPresenter.setAutoPay(true);
                        payPresenter.show(getActivity());
                        completed = true;

                    } else {
                        completed = false;
                    }
                }
            } else {
                completed = true;
            }
        }
        return completed;
    }

    private boolean handleCardPayType() {
        boolean completed = false;
        if (cacheBean.payInfo.selectPayType == 2) {

            updateUsedPointAmount();

            // Verification need forces ADD and expiry forces UPDATE before the light path runs.
            if (cacheBean.payInfo.selectCardModel.verifyModel.isNeedVerifyCardInfo()) {
                cardOperateType = PayCardOperateEnum.ADD;
            } else if (cacheBean.payInfo.selectCardModel.verifyModel.isExpired()) {
                cardOperateType = PayCardOperateEnum.UPDATE;
            }

            completed = true;
            if (!handleLightCardPay()) {
                // With no verification and no card info input needed, the card is submitted;
                // otherwise the card info dialog opens.
                if (!CardVerifyUtil.INSTANCE.needVerify(cardOperateType, null)
                        && !CardOperateUtil.INSTANCE.needInputCardInfo(cacheBean.payInfo.selectCardModel)) {
                    submitCardPay(false);
                } else {
                    bindSelectedCard(0, true);
                }
            }

        }
        return completed;
    }

    private CardSubmitPresenter getSelectInfoPresenter() {
        // Built once, capturing discountViewHolder as it is at that moment.
        if (cardSubmitPresenter == null) {
            cardSubmitPresenter = new CardSubmitPresenter(this,
                    discountViewHolder, cacheBean, this, selectInfoBar);
        }
        return cardSubmitPresenter;
    }

    /* 显示支付规则 */
    private void showPayRule(CtripServiceFragment fragment, String promotionId, boolean isShowFail,
                             boolean hasForceCheck, View.OnClickListener stagesSelectListener,
                             boolean isShowNotice, boolean isShowRuleButton, Integer codeForGoDescriptionView, int code) {
        // The stage presenter is created once with order ids and token.
        if (loanPresenter == null)
            loanPresenter = new PayStagePresenter(
                    cacheBean.merchantId, cacheBean.busType, cacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                    cacheBean.orderInfoModel.payOrderCommModel.getRequestId(), cacheBean.orderInfoModel.payOrderCommModel.getPayToken());

        // discountPresenter2 must exist here.
        PDiscountInformationModel discountM = discountPresenter2.getDiscountInformation();
        String payNotice = cacheBean.getStringFromTextList("31000101-Pay-Notice");
        String returnPrice = discountM != null ? discountM.notice : "";

        if (fragment instanceof IGoDescriptionView) {
            loanPresenter.showRuleDescription(getActivity(), 4,
                    promotionId, isShowFail, (IGoDescriptionView) fragment, hasForceCheck,
                    stagesSelectListener, isShowNotice, isShowRuleButton, codeForGoDescriptionView,
                    getString(R.string.pay_copons_rule_title), payNotice,
                    returnPrice, code);
        } else {
            loanPresenter.showRuleDescription(getActivity(), 4,
                    promotionId, isShowFail, null, hasForceCheck,
                    stagesSelectListener, isShowNotice, isShowRuleButton, codeForGoDescriptionView,
                    getString(R.string.pay_copons_rule_title), payNotice,
                    returnPrice, code);
        }
    }

    private void handlePay() {
        PayInfoModel selectInfo = cacheBean.payInfo;
        // A maintained third-party type stops first; type 128 cannot be used in mixed payment and
        // shows a toast.
        boolean isFreezing = checkMaintain(selectInfo);
        if (isFreezing) {
            return;
        }

        if (cacheBean.payInfo.selectPayType == 128
                && InstallWechatDialogUtil.isMixturePay(cacheBean)) {
            String tipMsg = cacheBean.getStringFromTextList("31000101-52");
            if (TextUtils.isEmpty(tipMsg)) {
                tipMsg = getString(R.string.pay_not_mixture_toast);
            }
            ToastUtil.show(tipMsg);
            return;
        }

        handleSelectedPayType(selectInfo);
    }


    private void checkNoticePay(PayInfoModel selectInfo) {
        // With no selection the list is redrawn from the custom types (collapsed) or from the
        // defaults.
        if (selectInfo != null && selectInfo.selectPayType == 0) {
            List<Integer> list;
            if (cacheBean.useCustomPayTypes) {
                list = cacheBean.customPayTypes;
            } else {
                list = selectedPayTypes;
            }
            renderPayTypeList(list, cacheBean.useCustomPayTypes);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An invalid context is logged and setup stops.
        if (cacheBean == null || cacheBean.isInvailed()) {
            PayUbtLogUtilKt.payLogPage("widget_pay_main", "mCacheBean is null");
            return;
        }
        // Waits for the decor view to post, then 500 ms, then another post, so the submit guide
        // appears after the first layout.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                PayTypeFragmentUtil.showSubmitGuide(cacheBean, submitTextView);
                            }
                        });
                    }
                }, 500);
            }
        });
        // A positive main order amount overrides a different amount still to pay.
        if (cacheBean.orderInfoModel.mainOrderAmount.priceValue > 0
                && cacheBean.orderInfoModel.mainOrderAmount.priceValue != cacheBean.amountModel.getStillNeedToPay().priceValue) {
            cacheBean.amountModel.getStillNeedToPay().priceValue = cacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        updateStatusBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (cacheBean == null) return;
        initPresenters();
        cacheBean.accountModel.getPayAccountInfoModel()
                .setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        // Requests need a real order id; an existing pay result is shown first.
        if (cacheBean.orderInfoModel != null && cacheBean.orderInfoModel.payOrderCommModel.getOrderId() != 0) {
            if (cacheBean.payResultModel != null) {
                payResultPresenter.showPayResult(cacheBean, this);
            }
            SotpSignHelper.INSTANCE.request(cacheBean, sotpCallback, null);
            new PayAccountInfoPresenter(
                    (CtripBaseActivity) getActivity(),
                    PayInfoUtil.getLogTraceModel(cacheBean),
                    cacheBean.ctripPaymentDeviceInfosModel,
                    cacheBean.accountModel.getPayAccountInfoModel(),
                    cacheBean.orderInfoModel.payOrderCommModel
            ).request();
            requestPayData();
        }
        // Alert type 1 shows its message once and resets to -1 on acknowledge.
        if (cacheBean.alertType == 1) {
            AlertUtils.showSingleButtonExcute(
                    getActivity(),
                    cacheBean.alertMessage,
                    getString(R.string.pay_yes_i_know), new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            cacheBean.alertType = -1;
                        }
                    }
            );
        }
    }

    private void initPresenters() {
        payResultPresenter = new PayTypePresenter();
    }

    @Override
    public void onNewIntent() {
        updateStatusBar();
    }

    // 刷新沉浸式状态栏
    private void updateStatusBar() {
        TitleBarUtil.INSTANCE.updateImmersionBar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only logs; later resumes check third-party state.
        if (firstResume) {
            firstResume = false;
            PayLogTraceUtil.INSTANCE.logTrace(PayInfoUtil.getLogTraceModel(cacheBean), "o_pay_type_onResume");
            return;
        }
        if (takeSpendDelegate != null && PaymentType.containPayType(cacheBean.payTypes, PaymentType.TAKE_SPEND)) {
            takeSpendDelegate.onResume();
        }
        scheduleThirdPayCheck();
        checkThirdPayFinish();
        // After a destroy, any progress dialog with the third pay tag is dismissed.
        if (destroyed && getFragmentManager() != null) {

            List<Fragment> fragmentList = getFragmentManager().getFragments();
            destroyed = false;
            if (fragmentList == null) {
                return;
            }
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment.getTag() != null && fragment.getTag().equals("ThirdPayProgressTag") && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
        }
        if (payPresenter != null) {
            payPresenter.onResume();
        }
        if (cardViewHolder != null) {
            cardViewHolder.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            InstallWechatDialogUtil.checkPayStatus(cacheBean);
        }
    }

    // 延迟检查三方支付返回后的状态，按需发起查单
    private void scheduleThirdPayCheck() {
        ThirdPayStateManager.INSTANCE.update();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A launched third-party pay that has not returned and has a non-zero state
                // queries the result; with travel-money polling config B, state 4 queries too.
                if (!TravelMoneyUtil.isTravelMoneyPay(cacheBean.payTypes) && InstallWechatDialogUtil.isThirdPayLaunched
                        && !InstallWechatDialogUtil.isThirdPayReturned && cacheBean.thirdPayState != 0) {
                    queryThirdPayResult();
                }

                InstallWechatDialogUtil.checkPayStatus(cacheBean);

                if (TravelMoneyUtil.isTravelMoneyPay(cacheBean.payTypes) && Objects.equals(cacheBean.orderConfig.getRequirePolling(), "B")) {
                    if (cacheBean.thirdPayState == 4) {
                        queryThirdPayResult();
                    }
                }

            }
        }, 500);
    }

    private void queryThirdPayResult() {
        if (thirdBackflowPresenter == null) {
            // Created once; the callback is set again on every query.
            thirdBackflowPresenter = new ThirdBackflowPresenter(this, PayTypeFragment.this.cacheBean);
        }
        thirdBackflowPresenter.setBuCallback(new ThirdBackflowPresenter.BuCallback() {
            @Override
            public void call(int resultCode) {
                LogTraceViewModel logTraceViewModel = PayInfoUtil.getLogTraceModel(cacheBean);
                if (logTraceViewModel != null) {
                    PayLogTraceUtil.INSTANCE.logTrace(logTraceViewModel, "o_pay_third_query_pay_result", "", "resultCode:" + resultCode);
                }
                handleThirdPayResult(resultCode);
            }
        });
        boolean isThirdPayment = TravelMoneyUtil.isTravelMoneyPay(cacheBean.payTypes);
        thirdBackflowPresenter.queryPayResult(isThirdPayment);
    }

    private void checkThirdPayFinish() {
        // THIRD_CCB_MOBILE returns are resumed once through needCheckPayResult.
        if (PaymentType.containPayType(cacheBean.payTypes, PaymentType.THIRD_CCB_MOBILE)) {
            if (CtripPayBaseActivity.needCheckPayResult) {
                CtripPayBaseActivity.needCheckPayResult = false;
                initHandleHelper();
                payHandler.resume();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int originActivtyMode = 0;

        if (getActivity() != null) {
            // The activity's original soft input mode is saved so adjustSoftInputMode can restore
            // it.
            originActivtyMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final int finalOriginActivtyMode = originActivtyMode;
            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    if (getActivity() == null || getFragmentManager() == null)
                        return;

                    // The top back stack entry's name is used as the fragment tag.
                    int stackCount = ((CtripBaseActivity) appContext).getSupportFragmentManager().getBackStackEntryCount();

                    if (stackCount < 1) {
                        return;
                    }

                    FragmentManager.BackStackEntry entry
                            = ((CtripBaseActivity) appContext).getSupportFragmentManager()
                            .getBackStackEntryAt(stackCount - 1);

                    Fragment fragment = getFragmentManager().findFragmentByTag(entry.getName());

                    adjustSoftInputMode(fragment, finalOriginActivtyMode);
                }
            });
            pendingReloadCode = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        }

        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        initPayTypeData();
        // Special pay with no selection selects 8 before the views are built, and pays at once
        // afterwards.
        boolean specialPay = isSpecialPayType();
        if (specialPay && cacheBean.payInfo.selectPayType == 0) {
            cacheBean.payInfo.selectPayType = 8;
        }
        // Header holders are created before the other views are looked up.
        initViews();
        initViews(rootView);
        bindViewListeners(rootView);
        setupContentView(rootView);

        ensureDiscountPresenter();

        PayTypeFragmentContainerView containerView = new PayTypeFragmentContainerView(getActivity());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);
        containerView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // After the entry animation, takeSpendState -2 shows an unusable alert and resets
                // to -1.
                if (cacheBean.takeSpendState == -2) {
                    AlertUtils.showSingleButtonExcute(
                            getActivity(),
                            getString(R.string.pay_take_spend_unuse_string),
                            getString(R.string.pay_yes_i_know),
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    cacheBean.takeSpendState = -1;
                                }
                            }
                    );
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
        });
        containerView.addView(rootView);
        if (specialPay) {
            reloadPayTypeView();
        }

        return containerView;
    }

    private void initViews() {
        getPayTypeViewHolder().initView();
        getOrderDetailViewHolder().initView();
    }

    @Override
    public void onSpaceClick(String callbackTag) {
        if (!StringUtil.emptyOrNull(callbackTag)) {
            // Dismissing the currency dialog by tapping outside it or cancelling logs the cancel.
            if ("currency_select_notice".equals(callbackTag)) {
                logPayAction("c_pay_foreign_dcccancel");
            }
        }
    }

    @Override
    public void onCanceled(String callbackTag) {
        if (!StringUtil.emptyOrNull(callbackTag)) {
            if ("currency_select_notice".equals(callbackTag)) {
                logPayAction("c_pay_foreign_dcccancel");
            }
        }
    }

    public void setOnOperateListener(TakeSpendStagePresenter.OnOperateListener onOperateListener) {
        this.takeSpendOperateListener = onOperateListener;
    }

    @Override
    public void startLoading() {
        // Loading covers the content and the discount item.
        contentScrollView.setLoading(true);
        if (discountViewHolder != null) {
            PayTypeDiscountItemView view = discountViewHolder.getDiscountItemView();
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public void closeLoading() {
        if (discountViewHolder != null) {
            PayTypeDiscountItemView view = discountViewHolder.getDiscountItemView();
            if (view != null) {
                view.hideLoading();
            }
        }
        contentScrollView.setLoading(false);
    }

    @Override
    public void faceAuthSuccess(String faceData) {
        // The face token is stored and payment restarts with the matching use type.
        payModel.faceVerifyToken = faceData;
        startPay(payModel.isGuarantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay, getString(R.string.pay_progress_dialog_content));
    }

    @Override
    public void faceAuthFailedOrCancel(boolean shouldShowDialog) {
        payModel.faceVerifyToken = "";
        // When no dialog was shown elsewhere, the failure alert closes the dialog on acknowledge.
        if (!shouldShowDialog) {
            AlertUtils.showErrorInfo(getActivity(), payModel.getStringFromTextList("31003601-FaceVerification-Fail"),
                    PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "",
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            DialogFragmentUtils.closeDialog(PayTypeFragment.this.getFragmentManager());
                        }
                    });
        }
    }

    @Override
    public void associateWithBankOnError(String associateCode, String associateMessage) {
        DialogFragmentUtils.closeDialog(getFragmentManager());
        showPayAlert(associateCode, associateMessage);
    }

    @Override
    public void showOrHideNoticeView(boolean showOrHide) {
        if (bankCardPresenter != null) {
            bankCardPresenter.showOrHideNotice(showOrHide);
        }
    }

    @Override
    public void refreshNoticeView() {
        // Redraws the discount dialog and reloads installments when the card supports them for the
        // amount.
        showDiscountDialog(!hasTravelMoney, currentTag);
        if (PayCardCheckUtil.Companion.supportsInstallment(payModel.selectPayInfo.selectCardModel, payModel.stageInfoModel)
                && PayCardCheckUtil.Companion.matchesStageAmount(payModel.selectPayInfo.selectCardModel,
                payModel.orderInfoModel.getStillNeedToPay().priceValue)) {
            reloadInstallmentData();
        }
        if (discountViewHolder != null) {
            discountViewHolder.initView();
        }
    }

    @Override
    public void expandAnimationStart(Animation animation) {
        // Expanding remembers the scroll offset and later scrolls to the top; collapsing returns
        // to the remembered offset.
        pendingReloadType = contentScrollView.getScrollY();
    }

    @Override
    public void expandAnimationEnd(Animation animation) {
        contentScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void collapseAnimationEnd(Animation animation) {
        contentScrollView.smoothScrollTo(0, pendingReloadType);
    }

    @Override
    public void onOrderExtendResponse(CtripBusinessBean response) {
        // An order extend response refreshes the security text, collapses addition info and
        // updates the header.
        updateSecurityExplain();
        collapseAdditionInfo();
        getPayTypeViewHolder().updateOrderExtend(payModel.orderExtendModel);
    }

    @Override
    public void clickRecommendThird(RecommendViewModel model, boolean isAddExpand) {
        // additionInfoExpanded is true only while the selection runs.
        additionInfoExpanded = isAddExpand;
        selectRecommendPayType(model);
        DialogFragmentUtils.closeDialog(getFragmentManager());
        additionInfoExpanded = false;
    }

    @Override
    public void clickDiscountPayType(Integer payType, Object infoModel, PDiscountInformationModel currentDisInfo, boolean isAddInfoExpand) {
        if (payType == null) {
            return;
        }
        additionInfoExpanded = isAddInfoExpand;
        // 3 is a card, 4 a third-party type and 128 take-spend; infoModel must match the type.
        switch (payType) {
            case 3:
                if (infoModel instanceof CreditCardViewItemModel) {
                    onBankSelected((CreditCardViewItemModel) infoModel, false, currentDisInfo, false);
                }
                break;
            case 4:
                if (infoModel instanceof ThirdPayViewModel) {
                    payWithThirdPay((ThirdPayViewModel) infoModel, currentDisInfo);
                }
                break;
            case 128:
                onTakeSpendSelected((TakeSpendViewModel) infoModel);
                break;
            default:
                break;
        }
        DialogFragmentUtils.closeDialog(getFragmentManager());
        additionInfoExpanded = false;
    }
}
