/*
 * Drives the main payment-type page, a fragment that reads and writes the shared cacheBean payment
 * state and starts the account, signing and pay-data requests once its activity exists. A submit
 * passes through handlePay, which stops on maintenance or on a mixed payment with pay type 128
 * before handing the choice to handleSelectedPayType. Card payment runs through handleCardPayType:
 * it picks an add or update operation, tries the light card path, and then either submits a new
 * CardPayAction or opens the card info dialog. On every resume after the first it re-checks
 * third-party payment state after a delay and may query the result through ThirdBackflowPresenter.
 * Several helpers create their presenters lazily and keep them in fields for later calls.
 */
package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.spider.payment.cardoperate.CardOperateUtil;
import com.lantalio.spider.payment.cardpay.CardPayAction;
import com.lantalio.spider.payment.extend.PayExtendHelper;
import com.lantalio.spider.payment.guide.PayGuideManager;
import com.lantalio.spider.payment.installment.InstallmentConfig;
import com.lantalio.spider.payment.sotp.SotpSignHelper;
import com.lantalio.spider.payment.thirdpay.ThirdPayStateManager;
import com.lantalio.spider.payment.verify.CardVerifyUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.RuleDescriptioinCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.sms.SmsRiskVerifyCallback;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayTypePresenter;
import ctrip.android.pay.presenter.PayTypePresenter2;
import ctrip.android.pay.presenter.PayStagePresenter;
import ctrip.android.pay.presenter.PayAccountInfoPresenter;
import ctrip.android.pay.presenter.CardSubmitPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.submit.LightCardPaymentPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentContainerView;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.TitleBarUtil;
import ctrip.android.pay.view.utils.TravelMoneyUtil;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.android.pay.view.viewholder.ExpiredCardViewHolder;
import ctrip.android.pay.view.viewholder.BankInfoHolder;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 支付入口首页
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IDiscountCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener, IOrderExtendResultListener,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    /**
     * Static, so it is shared by every instance of this fragment; onResume reads it to dismiss
     * leftover third-party progress dialogs and then resets it to false.
     */
    private static boolean destroyed;
    private ThirdBackflowPresenter thirdBackflowPresenter;
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;
    private Context appContext;
    private PayStagePresenter loanPresenter;  //分期presenter
    /**
     * Replaced by a new action on each createCardPayAction call, so it always holds the action
     * built most recently.
     */
    private CardPayAction cardPayAction;
    private CardSubmitPresenter cardSubmitPresenter; // 卡付组装器
    /**
     * Set only when the light card path needs a point confirmation; onResume forwards to it while
     * it is non-null.
     */
    private PayPointPresenter payPresenter = null;
    private String currentTag;
    // 标识是否是第一次进入页面
    private boolean firstResume = true;
    private PayTypePresenter payResultPresenter;  //支付结果presenter
    private PayTypePresenter2 noticePresenter;
    /**
     * Used by checkNoticePay as the list to render when the cache does not ask for custom pay
     * types.
     */
    private List<Integer> selectedPayTypes = new ArrayList<Integer>();
    private PayHandleHelper payHandler = null;
    /**
     * Holds the device's scaled touch slop, read in onCreateView only when an activity is
     * attached, and otherwise keeps its default of zero.
     */
    private int pendingReloadCode;
    private ViewGroup contentContainer;
    private PaySelectInfoBar selectInfoBar;
    private View rootView;
    /**
     * Built once on the first light card payment and reused by each LightCardPaymentPresenter
     * created later.
     */
    private LightCardPaymentPresenter.ViewRole viewRole;
    private PayTypeFragmentUtil.TakeSpendStageDelegate takeSpendDelegate;
    private PayExtendHelper payExtendHelper;
    private PayGuideManager payGuideManager;
    private CardInfoViewHolder discountViewHolder;
    private DiscountPresenter discountPresenter2;
    private ExpiredCardViewHolder cardViewHolder2;
    private BankInfoHolder bankInfoHolder;
    private CardViewHolder cardViewHolder;
    private PayNoticeDialog payNoticeDialog;
    private CtripTextView submitTextView;
    private CtripTextView descTextView;
    private TextView titleTextView;

    //绑卡并支付
    private IBindCardCallback bindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(CreditCardViewItemModel innerCard) {
            onBankSelected(innerCard, false, null, false);
        }

        @Override
        public boolean getIsPointChecked() {
            return isPointSwitchOn();
        }
    };

    /**
     * Set to ADD or UPDATE by handleCardPayType from the selected card's verify model, and
     * possibly replaced by the real operation in bindSelectedCard; it is then passed on to the
     * light presenter and the verify checks.
     */
    protected PayCardOperateEnum cardOperateType;
    private SVGImageView svgIcon;
    private TextView couponTipText;


    /**
     * Holds the fragment through a WeakReference, so a message still queued does not keep the
     * fragment reachable; once the fragment is collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null)
                return;

            PayTypeFragment fragment = fragmentRef.get();

            if (fragment == null)
                return;
            // Only message code 4096 is acted on; every other code is ignored.
            if (msg.what == 4096) {
                fragment.cancelThirdPayWaiting();
            }
        }
    }

    /**
     * Passed to the card info dialog in bindSelectedCard; when the dialog invokes it, the pay
     * process restarts through startPayProcess.
     */
    private CtripDialogHandleEvent cancelDialogCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            startPayProcess();
        }
    };

    /**
     * Opens the card info dialog for the selected card. With fromCardCode it first copies the
     * selected card into cardPayInfo and settles the real card operation. The dialog gets the
     * submit button text and, in update mode, a callback that leaves update mode and syncs the
     * operation back.
     */
    private void bindSelectedCard(int code, boolean fromCardCode) {
        // Clears any verification number left by an earlier attempt before the dialog collects new
        // input.
        cacheBean.cardPayInfo.verifyNo = "";
        if (fromCardCode) {
            // A clone is stored, so later edits to cardPayInfo.selectCreditCard do not change
            // payInfo.selectCardModel until they are copied back below.
            cacheBean.cardPayInfo.selectCreditCard = cacheBean.payInfo.selectCardModel.clone();
            cacheBean.cardPayInfo.operateEnum = cardOperateType;
            PayCardOperateEnum operateEnum = CardOperateUtil.INSTANCE.getRealOperate(cacheBean, cardOperateType);
            // When CardOperateUtil maps the requested operation to a different one, the cloned
            // card, the selected card and the field all switch to it, so later verify checks agree
            // with the dialog.
            if (operateEnum != null && operateEnum != cardOperateType) {
                cacheBean.cardPayInfo.selectCreditCard.operateEnum = operateEnum;
                cacheBean.payInfo.selectCardModel.operateEnum = operateEnum;
                cardOperateType = operateEnum;
            }
        }
        CtripDialogHandleEvent event = null;
        // The callback exists only while the expired-card holder is in update mode; otherwise null
        // is passed and the dialog gets no extra action.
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
        // Outside the card-code path, with installments enabled but no installment chosen on the
        // card, the installment wording in the button label is swapped for the normal card
        // wording, so the dialog does not promise installments.
        if(!fromCardCode && InstallmentConfig.INSTANCE.getConfig().isEnabled()
                && cacheBean.payInfo.selectCardModel.cardInstallmentDetailModel == null){
            buttonText = buttonText.replace(PayResourcesUtilKt.getString(R.string.pay_installment_bank),
                    PayResourcesUtilKt.getString(R.string.pay_bank_normal));
        }
        createCardPayAction().showCardInfoDialog(code, buttonText,
                this.cancelDialogCallback, event, false, new RuleDescriptioinCallback() {
                    @Override
                    public void go2DescriptionRuleFragment(int codetfText, CtripServiceFragment fragment) {
                        String promotionId = "";
                        if (discountPresenter2 != null && discountPresenter2.getDiscountInformation() != null)
                            promotionId = discountPresenter2.getDiscountInformation().promotionId;
                        // The rule page opens only when the current discount carries a non-empty
                        // promotion id; otherwise the request does nothing.
                        if (!TextUtils.isEmpty(promotionId)) {
                            showPayRule(fragment, promotionId, false, false, null,
                                    false, true, codetfText, codetfText);
                        }
                    }
                });
    }

    /**
     * Stores the selected installment detail on the card when the card supports installments under
     * the cached stage info, and clears it otherwise; a null card leaves everything as it is.
     */
    private void bindCardInstallment(CreditCardViewItemModel cardInfo) {
        if (cardInfo != null && PayCardCheckUtil.PayStageUtil.isSupportInstallment(cardInfo, cacheBean.stageInfoModel)) {
            cardInfo.cardInstallmentDetailModel = cacheBean.installmentModel.getSelectedInstallmentDetail();
        } else if (cardInfo != null) {
            cardInfo.cardInstallmentDetailModel = null;
        }
    }

    /**
     * Builds a fresh CardPayAction on every call, after syncing installment data onto
     * cardPayInfo.selectCreditCard. The discount information is passed only when a discount
     * presenter exists, and null otherwise.
     */
    private CardPayAction createCardPayAction() {
        DiscountPresenter discountP = null;
        if (discountPresenter2 != null)
            discountP = discountPresenter2;
        PDiscountInformationModel information = discountP != null ? discountP.getDiscountInformation() : null;
        bindCardInstallment(cacheBean.cardPayInfo.selectCreditCard);
        cardPayAction = new CardPayAction(appContext, this,
                cacheBean, this, this, this, bindCardCallback, information);
        return cardPayAction;
    }

    /**
     * isBindCard is set on the new action before submit runs, so the action knows whether to bind
     * the card as part of paying.
     */
    private void submitCardPay(boolean isBindCard) {
        createCardPayAction().setBindCard(isBindCard).submit();
    }

    /**
     * Returns true when the light card path has taken over the payment: the light presenter
     * decided not to continue, or a point confirmation dialog was shown. Returns false when the
     * card still needs its info verified, when no point confirmation is needed, or when the pay
     * type is not 2; handleCardPayType then submits or opens the card dialog itself.
     */
    private boolean handleLightCardPay() {
        boolean completed = false;
        if (cacheBean.payInfo.selectPayType == 2) {
            // Installment data is synced onto the selected card before the presenter reads it in
            // prepare.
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
            // prepare reads the bank input from bankInfoHolder together with the current
            // operation, so cardOperateType must already be settled by the caller.
            lightPresenter.prepare(bankInfoHolder.getInputData(), cardOperateType);
            if (lightPresenter.shouldContinuePay()) {
                if (cacheBean.payInfo.selectCardModel.verifyModel.isNeedVerifyCardInfo()) {
                    completed = false;
                } else {
                    // The point dialog opens in auto-pay mode, and its callback brings back the
                    // pay type dialog.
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

    /**
     * Handles pay type 2 only and then always returns true, even when the light card path took
     * over; any other type returns false and leaves the decision to the caller.
     */
    private boolean handleCardPayType() {
        boolean completed = false;
        if (cacheBean.payInfo.selectPayType == 2) {

            // Point usage is recalculated first, so the card flows below see the current amount.
            updateUsedPointAmount();

            // A card that needs its info verified is treated as an add, and an expired card as an
            // update; otherwise the operation already stored in the field stays in force.
            if (cacheBean.payInfo.selectCardModel.verifyModel.isNeedVerifyCardInfo()) {
                cardOperateType = PayCardOperateEnum.ADD;
            } else if (cacheBean.payInfo.selectCardModel.verifyModel.isExpired()) {
                cardOperateType = PayCardOperateEnum.UPDATE;
            }

            completed = true;
            if (!handleLightCardPay()) {
                // The card is submitted directly only when neither verification nor card info
                // input is needed for the current operation; otherwise the card info dialog is
                // opened with code 0 and the real operation is settled first.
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

    /**
     * Creates the card submit presenter on first use from the discount holder and the info bar,
     * then returns the same instance on every later call.
     */
    private CardSubmitPresenter getSelectInfoPresenter() {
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
        // The stage presenter is built once from the merchant, business type and order ids in the
        // cache, and is reused for later rule dialogs.
        if (loanPresenter == null)
            loanPresenter = new PayStagePresenter(
                    cacheBean.merchantId, cacheBean.busType, cacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                    cacheBean.orderInfoModel.payOrderCommModel.getRequestId(), cacheBean.orderInfoModel.payOrderCommModel.getPayToken());

        PDiscountInformationModel discountM = discountPresenter2.getDiscountInformation();
        String payNotice = cacheBean.getStringFromTextList("31000101-Pay-Notice");
        // The discount notice becomes the return price text; with no discount information an empty
        // string is passed.
        String returnPrice = discountM != null ? discountM.notice : "";

        // The fragment is passed as the description view only when it implements
        // IGoDescriptionView; otherwise null is passed and the other arguments are the same.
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
        // When checkMaintain reports the selected payment as frozen, nothing further runs.
        boolean isFreezing = checkMaintain(selectInfo);
        if (isFreezing) {
            return;
        }

        // Pay type 128 inside a mixed payment is refused with a toast. The text comes from the
        // cache's text list and falls back to a local string when that entry is empty.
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


    /**
     * Renders the pay type list only when no pay type is selected (type 0), using the cache's
     * custom types when useCustomPayTypes is set, and selectedPayTypes otherwise.
     */
    private void checkNoticePay(PayInfoModel selectInfo) {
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
        // A missing or invalid cache is logged and onCreate stops early; later callbacks also
        // check the cache before using it.
        if (cacheBean == null || cacheBean.isInvailed()) {
            PayUbtLogUtilKt.payLogPage("widget_pay_main", "mCacheBean is null");
            return;
        }
        // The guide is shown after the decor view has been laid out, then 500 ms later, and then
        // on a further post, so submitTextView exists and has been measured before the guide
        // points at it.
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
        // A positive main order amount that differs from the still-to-pay amount overwrites it.
        // For example, a main order amount of 300 and a still-to-pay of 280 leaves 300 to pay,
        // while a main order amount of 0 changes nothing.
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
        // Presenters are created before any request, because showPayResult below needs
        // payResultPresenter.
        initPresenters();
        cacheBean.accountModel.getPayAccountInfoModel()
                .setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        // The result, signing, account and pay-data requests start only for an order whose id is
        // non-zero.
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
        // Alert type 1 shows a single-button message, and confirming it sets the type to -1 so the
        // alert is not shown again.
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
        // The first resume only logs a trace and returns, so the third-party checks and refreshes
        // below run only when the page comes back into view.
        if (firstResume) {
            firstResume = false;
            PayLogTraceUtil.INSTANCE.logTrace(PayInfoUtil.getLogTraceModel(cacheBean), "o_pay_type_onResume");
            return;
        }
        // The take-spend delegate is resumed only when it exists and TAKE_SPEND is among the
        // cached pay types.
        if (takeSpendDelegate != null && PaymentType.containPayType(cacheBean.payTypes, PaymentType.TAKE_SPEND)) {
            takeSpendDelegate.onResume();
        }
        scheduleThirdPayCheck();
        checkThirdPayFinish();
        // After the shared destroyed flag is set, every dialog fragment tagged ThirdPayProgressTag
        // is dismissed, and the flag is cleared first so this runs once.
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
            // Becoming visible again re-checks the payment status in the cache.
            InstallWechatDialogUtil.checkPayStatus(cacheBean);
        }
    }

    // 延迟检查三方支付返回后的状态，按需发起查单
    private void scheduleThirdPayCheck() {
        // The state manager is updated right away, while the decisions below wait 500 ms on the UI
        // thread.
        ThirdPayStateManager.INSTANCE.update();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For non-travel-money payments a query is sent only when a third-party app was
                // launched, has not reported back, and the cached third-party state is non-zero.
                if (!TravelMoneyUtil.isTravelMoneyPay(cacheBean.payTypes) && InstallWechatDialogUtil.isThirdPayLaunched
                        && !InstallWechatDialogUtil.isThirdPayReturned && cacheBean.thirdPayState != 0) {
                    queryThirdPayResult();
                }

                InstallWechatDialogUtil.checkPayStatus(cacheBean);

                // Travel-money payments are queried only when the order config asks for polling
                // mode "B" and the cached state is 4.
                if (TravelMoneyUtil.isTravelMoneyPay(cacheBean.payTypes) && Objects.equals(cacheBean.orderConfig.getRequirePolling(), "B")) {
                    if (cacheBean.thirdPayState == 4) {
                        queryThirdPayResult();
                    }
                }

            }
        }, 500);
    }

    /**
     * The backflow presenter is created once, but its callback is set again on each query; each
     * result code is logged when a trace model exists and is then passed to handleThirdPayResult.
     */
    private void queryThirdPayResult() {
        if (thirdBackflowPresenter == null) {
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
        // The flag tells the presenter whether the payment being queried is a travel-money
        // payment.
        thirdBackflowPresenter.queryPayResult(isThirdPayment);
    }

    /**
     * Only for payments that include THIRD_CCB_MOBILE, and only while the activity's static flag
     * is set; the flag is cleared before the pay handler resumes, so each flag raise leads to one
     * resume.
     */
    private void checkThirdPayFinish() {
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
        // The window's current soft input mode is saved before the keyboard is forced hidden, so
        // the back stack listener can restore it for the fragment on top.
        int originActivtyMode = 0;

        if (getActivity() != null) {
            originActivtyMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final int finalOriginActivtyMode = originActivtyMode;
            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    if (getActivity() == null || getFragmentManager() == null)
                        return;

                    // The listener looks up the top back stack entry by name and adjusts the soft
                    // input mode for that fragment; with an empty stack it does nothing.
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

        // Inflated without a parent, because the view is added below to a
        // PayTypeFragmentContainerView rather than to the container passed in.
        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        initPayTypeData();
        boolean specialPay = isSpecialPayType();
        // For a special pay type with nothing selected yet, the selection defaults to 8, before
        // the views are built from it.
        if (specialPay && cacheBean.payInfo.selectPayType == 0) {
            cacheBean.payInfo.selectPayType = 8;
        }
        initViews();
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
                // When the entry animation ends and take-spend is unusable (state -2), an alert
                // explains it, and confirming sets the state to -1 so it is shown once.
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
        // Special pay types reload the pay type view after the container holds the root view.
        if (specialPay) {
            reloadPayTypeView();
        }

        return containerView;
    }

    /**
     * Both holders set up their views from the inflated layout, so this must run after rootView is
     * inflated and before listeners are bound to it.
     */
    private void initViews() {
        getPayTypeViewHolder().initView();
        getOrderDetailViewHolder().initView();
    }

}
