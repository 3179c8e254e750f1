/*
 * Drives the pay-type selection screen: it fills the installment coupon panel, wires click and
 * touch handling onto the content views, and runs the payment flow. Payment starts in
 * startPayProcess, passes the pre-pay check in dialogHandler, then continuePay branches to
 * startThirdPay or startPayment. Third-party results come back through onThirdPayResponseReceived,
 * and failures are routed by payModel.payFailBusinessType in startPayFailProcssWithErrorCode. All
 * steps share payModel and a lazily fetched dialogHandler. FragmentHandler cancels the third-party
 * waiting state when its timeout message arrives.
 */
package ctrip.android.pay.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.lantalio.spider.pay.bridge.PayBridge;
import com.lantalio.spider.pay.discount.FirstOrderDiscountUtil;
import com.lantalio.spider.pay.takespend.TakeSpendCouponCache;
import com.lantalio.spider.pay.thirdpay.ThirdPayTask;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.takespand.iview.ITakeSpendCouponView;
import ctrip.android.pay.business.utils.PayCardAlertUtil;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayCallbackProvider;
import ctrip.android.pay.view.sdk.base.PayFailureCallback;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.android.pay.view.utils.DiscountUtil;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.utils.TravelMoneyUtil;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 选择支付方式fragment
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback, IDiscountCallback,
        IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener, IOrderExtendResultListener, IPayTypeCallback, PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    /**
     * clearDiscountSelection rewrites this when a first-order discount is dropped: HAS_REALNAME
     * becomes ADD and COMMON_CARD becomes CHECK.
     */
    protected PayCardOperateEnum cardOperateType;
    private boolean cardPayEnabled = true;
    private TextView amountText;
    private PayTakeSpendTextView takeSpendTextView;
    private SVGImageView limitHintIcon;
    private View contentView;
    private PaySelectInfoBar selectInfoBar;
    private CtripTextView submitTextView;
    private LinearLayout warmTipLayout;
    private boolean autoSelectEnabled = false;
    private LinearLayout payEntryLayout;
    private LinearLayout payExplainLayout;
    /**
     * Read only by hasOtherPayTypes, where its size and first element decide whether the
     * large-payment alert is shown.
     */
    private List<Integer> selectedPayTypes = new ArrayList<>();

    /**
     * Filled lazily by initThirdPayPresenter from the host activity's PayCallbackProvider. It
     * stays null when the activity is not a CtripPayBaseActivity; startPayProcess then stops early
     * and third-pay results are not forwarded.
     */
    private PayFailureCallback dialogHandler = null;//第三方支付
    private FragmentHandler fragmentHandler = null;
    /**
     * Used only after initHandleHelper has run, which each use in this class calls first.
     */
    private PayHandleHelper payHandler = null;
    /**
     * May be null; refreshPayStage and startThirdPay both check it before use.
     */
    private PayPointPresenter payPresenter = null;
    private PayBridge payBridge;
    private OnBankSelectListener bankSelectListener;
    private PayTypeContentScrollView contentScrollView;

    //营销相关
    private TakeSpendStagePresenter takeSpendPresenter;
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;
    private PayDiscountPresenter discountPresenter;
    /**
     * Passed to showThirdPayProgress when a third-party payment starts.
     */
    private String currentAlertText = "";
    private String currentTag;

    /**
     * Captured from the verify presenter in failure case 16, before the risk verification is
     * shown.
     */
    public boolean isPWDHome = false;

    private LinearLayout discountLayout;
    private TextView couponTipText;
    private ViewGroup contentContainer;
    private InstallmentPresenter installmentPresenter;

    private SVGImageView svgIcon;
    private TextView limitHintText, discountView;
    private View discountTipPoint;
    private View limitHintLayout;

    /**
     * Resets the cached coupon amount to 0 before anything else, so a cash value from an earlier
     * selection never survives a call. With coupons present, it builds the coupon text, two click
     * handlers and a recommendation flag, then passes them to setFreeCoupon. With an empty or null
     * list, it only hides the coupon view.
     */
    public void updateTakeSpendCouponView(final ITakeSpendCouponView iTakeSpendCouponView) {
        final List<FncCouponInfoModel> allCoupons = PayTypeFragment.this.payModel.takeSpendViewModel.allCoupons;
        TakeSpendCouponCache.Companion.getInstance().setCouponAmount(0L);

        if (!ToastUtil.isListEmpty(allCoupons)) {
            String couponText = "";
            // With no coupon selected, the text is the count-formatted resource string, so three
            // coupons yield the string formatted with 3.
            if (payModel.takeSpendViewModel.fetchSelectedCoupon() == null) {
                couponText = PayResourcesUtilKt.getString(R.string.pay_take_spend_coupons_to_select, allCoupons.size());
            } else {
                couponText = payModel.takeSpendViewModel.fetchSelectedCoupon().activityTitle;
                // Only a CASH_COUPON stores an amount, which is the value scaled by 100 and
                // truncated: "12.5" gives 1250 and "12.345" gives 1234. A value BigDecimal cannot
                // parse throws, is logged, and leaves the cache at 0.
                if ("CASH_COUPON".equals(payModel.takeSpendViewModel.fetchSelectedCoupon().activityType)) {
                    try {
                        BigDecimal bigDecimal = new BigDecimal(payModel.takeSpendViewModel.fetchSelectedCoupon().value);
                        long amount = bigDecimal.multiply(new BigDecimal(100)).longValue();
                        TakeSpendCouponCache.Companion.getInstance().setCouponAmount(amount);
                    } catch (Throwable e) {
                        PayLogUtil.payLogDevTrace("o_pay_amount_trans_long_error", "value" + payModel.takeSpendViewModel.fetchSelectedCoupon().value);
                    }
                }
            }
            // Opens the coupon list dialog, built from all coupons with the current selection
            // marked and the stage list shown alongside.
            final View.OnClickListener phoneBillOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakeSpendCouponListFragment takeSpendCouponListFragment = TakeSpendCouponListFragment.newInstance(StageUtil.buildCouponViewModels(allCoupons, PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon()), PayTypeFragment.this.payModel.takeSpendViewModel.stageInformationList, new TakeSpendCouponListFragment.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(FreeInterestCouponViewModel freeInterestCouponViewModel, Fragment fragment) {
                            // Choosing a different coupon assigns it, tags the refresh as COUPON
                            // and calls resetStage to recompute the stages. Choosing the coupon
                            // already selected changes nothing, and the method returns true in
                            // both cases.
                            if (!freeInterestCouponViewModel.getCoupon().equals(PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon())) {
                                PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(freeInterestCouponViewModel.getCoupon());
                                PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                                PayTypeFragment.this.resetStage();
                            }
                            return true;
                        }

                        @Override
                        public boolean onCheckedChanged(boolean isChecked) {
                            // When isChecked is true and a coupon is selected, the selection is
                            // cleared with assignCoupons(null) and the stages are recomputed.
                            // Otherwise nothing changes.
                            if (PayTypeFragment.this.payModel.takeSpendViewModel.fetchSelectedCoupon() != null && isChecked) {
                                PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(null);
                                PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                                PayTypeFragment.this.resetStage();
                            }
                            return true;
                        }
                    });
                    String type = "COUPON";
                    // Logs the click with the stage count, order id, request id and busType, each
                    // converted to a string.
                    PayUbtLogUtilKt.payTakeSpendClickLogTrace("", type, PayTypeFragment.this.payModel.takeSpendStageModel.takeSpendStageCount, PayTypeFragment.this.payModel.orderInfoModel.payOrderCommModel.getOrderId() + "", PayTypeFragment.this.payModel.orderInfoModel.payOrderCommModel.getRequestId(), PayTypeFragment.this.payModel.busType + "");
                    DialogFragmentUtils.showFragment(PayTypeFragment.this.getFragmentManager(), takeSpendCouponListFragment, null);
                }
            };
            // Applies the recommended coupon and recomputes the stages, using the same COUPON
            // refresh tag as the list dialog.
            final View.OnClickListener useRecommendOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayTypeFragment.this.payModel.takeSpendViewModel.assignCoupons(PayTypeFragment.this.payModel.takeSpendViewModel.recommendCouponInfoModel);
                    PayTypeFragment.this.payModel.takeSpendRefreshType = "COUPON";
                    PayTypeFragment.this.resetStage();
                }
            };
            final FncCouponInfoModel selectedCoupon = payModel.takeSpendViewModel.fetchSelectedCoupon();
            boolean couponRecommend;
            // couponRecommend is true when there is no recommendation, or when the selected
            // coupon's couponNo equals the recommended one. Its negation is the last argument to
            // setFreeCoupon. With recommended "A" and selected "B" it is false, so true is passed.
            if (selectedCoupon != null) {
                couponRecommend = payModel.takeSpendViewModel.recommendCouponInfoModel == null || TextUtils.equals(payModel.takeSpendViewModel.recommendCouponInfoModel.couponNo, selectedCoupon.couponNo);
            } else {
                // With nothing selected, any existing recommendation makes couponRecommend false,
                // so the use-recommended action is offered.
                couponRecommend = payModel.takeSpendViewModel.recommendCouponInfoModel == null;
            }
            // With no recommendation, an empty string is inserted into the recommend title.
            String recommendCoupon = payModel.takeSpendViewModel.recommendCouponInfoModel == null ? "" : payModel.takeSpendViewModel.recommendCouponInfoModel.getRecommendContent(payModel.takeSpendViewModel.recommendCouponInfoModel.activityName);
            String recommend = PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_title, recommendCoupon);
            CharSequence disCountTitle = StageUtil.toStyledText(payModel.getStringFromTextList("31000102-LoanPay-Discount-Title"));
            CharSequence coupon = null;
            if (payModel.takeSpendViewModel.fetchSelectedCoupon() == null) {
                coupon = couponText;
            } else {
                // A selected coupon is shown as the "已选：" prefix followed by its title, each with
                // its own text appearance. With no selection, the plain count text is used.
                coupon = new CharsHelper.MultiSpanBuilder().appendAppearance("已选：", R.style.pay_text_14_999999).appendAppearance(couponText, R.style.pay_text_14_ee6724).build();
            }
            iTakeSpendCouponView.setFreeCoupon(disCountTitle, coupon, recommend, PayResourcesUtilKt.getString(R.string.pay_take_spend_recommend_use), phoneBillOnClick, useRecommendOnClick, !couponRecommend);
        } else {
            // The free-coupon view may be absent, so it is hidden only when present.
            if (iTakeSpendCouponView.getFreeCouponView() != null) {
                iTakeSpendCouponView.getFreeCouponView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * contentScrollView and couponTipText must already be bound, because both are used without
     * null checks. Each global layout pass replays onScroll with the current scroll offset, so the
     * scroll-dependent UI resyncs after any relayout.
     */
    protected void bindViewListeners(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PayTypeFragment.this.onScroll(PayTypeFragment.this.contentScrollView.getScrollY());
            }
        });
        // A single shared clickListener serves every view here, and views that are null are
        // skipped.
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
                // With no attached activity the touch is not consumed.
                if (getActivity() == null) {
                    return false;
                }

                // DOWN and MOVE events on the view that currently holds focus are consumed here
                // and never reach the order detail holder.
                if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && v == getActivity().getCurrentFocus()) {
                    return true;
                }

                // Every other event is first handled by the order detail holder, which then
                // decides whether the scroll view intercepts it.
                getOrderDetailViewHolder().handleTouch(v, event);

                return getOrderDetailViewHolder().interceptTouch(event);
            }
        });
        // Attached even when clickListener is null, unlike the views in the block above.
        couponTipText.setOnClickListener(clickListener);
        // The holder's views are initialised before this fragment registers as its pay-type
        // callback.
        getOrderDetailViewHolder().initViews();
        getOrderDetailViewHolder().setPayTypeCallback(this);
    }

    /**
     * The card amount limit is rechecked on every card-bin close. The pay-type list reopens only
     * on success with a nonzero selectPayType.
     */
    @Override
    public void onCardbinFinishClick(boolean success) {
        checkCardAmountLimit();
        if (success && payModel.selectPayInfo.selectPayType != 0) {
            PayTypeFragmentUtil.showPayTypeList(getFragmentManager(), payModel, bankSelectListener, payTypeClickListener, null);
        }
    }

    /**
     * The code is stored on payModel and the waiting state cancelled before the result is handled,
     * so later steps see the new code.
     */
    @Override
    public void onThirdPayResponseReceived(int resultCode) {
        payModel.thirdPayResultCode = resultCode;
        cancelThirdPayWaiting();
        handleThirdPayResult(resultCode);
    }

    /**
     * Code 0 goes straight to startPayment. A large-amount failure flag is reset to false before
     * the alert, so it triggers once per flag, and execution still reaches notifyPayStatus. Codes
     * 4 or 2 under the CMB mobile type show the fail alert and return without notifying.
     */
    private void handleThirdPayResult(int resultCode) {
        if (resultCode == 0) {
            startPayment();
            return;
        }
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
        // Returns when the still-needed priceValue is at most 100 * 10000 = 1,000,000, so
        // 1,000,000 shows nothing and 1,000,001 continues.
        if (payModel.orderAmountModel.getStillNeedToPay().priceValue <= 100 * 10000) {
            return;
        }
        // Without another selectable pay type there is nothing to switch to, so no alert is shown.
        if (!hasOtherPayTypes(isWechat)) {
            return;
        }

        if (InstallWechatDialogUtil.shouldSkipAlert(payModel)) {
            return;
        }
        // The message comes from text entry 31000101-50, with "{0}" replaced by the wallet name.
        // It is empty when that entry is missing.
        String msg = !StringUtil.isEmpty(payModel.getStringFromTextList("31000101-50")) ?
                payModel.getStringFromTextList("31000101-50").replace("{0}", isWechat ? "微信" : "支付宝") : "";
        AlertUtils.showExcute(getActivity(), "", msg,
                "更换支付方式", "取消",
                "ThirdLargePaymentAlert", false, false, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        // Confirming reopens the pay-type list and logs which wallet exceeded the
                        // limit.
                        PayTypeFragmentUtil.showPayTypeList(PayTypeFragment.this.getFragmentManager(), payModel, PayTypeFragment.this.bankSelectListener, payTypeClickListener, null);
                        if (isWechat) {
                            logPayAction("c_pay_wechat_overrun");
                        } else {
                            logPayAction("c_pay_alipay_overrun");
                        }
                    }
                }, null);
    }

    /**
     * Returns true when more than one type is recorded, or when exactly one is recorded and it
     * differs from 4 (isWechat) or 3 (otherwise). For example, [4] with isWechat gives false and
     * [3] with isWechat gives true. An empty list gives false.
     */
    private boolean hasOtherPayTypes(boolean isWechat) {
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

    /**
     * Only selectPayType 2 marks the helper as a bank-card payment, and the helper is created
     * first if needed.
     */
    private void resetSpendPayState() {
        if (payModel.selectPayInfo.selectPayType == 2) {
            initHandleHelper();
            payHandler.bankCardPay = true;
        }
    }

    /**
     * If checkBeforePay returns true, it takes over and continuePay runs only through its
     * callback. The early return prevents a second continuePay; a false result continues at once.
     */
    private void startPayProcess() {
        initThirdPayPresenter();
        // Without a failure callback no payment can be driven, so the waiting state is cleared and
        // the flow stops.
        if (dialogHandler == null) {
            cancelThirdPayWaiting();
            return;
        }
        resetSpendPayState();
        dialogHandler.setRequestId(payModel.orderInfoModel.payOrderCommModel.getRequestId());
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
        // The current pay type is wrapped in a PayInfoModel only to ask whether it is third-party.
        if (TravelMoneyUtil.isThirdPay(new PayInfoModel(payModel.currentPayType, null, ""))) {
            startThirdPay();
        } else {
            cancelThirdPayWaiting();
            logVerifyType();
            // A normal start clears isPayFailRetry, while failure cases 4 and 8 set it to true
            // before calling startPayment.
            payModel.isPayFailRetry = false;
            startPayment();
        }
    }

    /**
     * Pay types are refreshed only for failure types 8 or 4. The take-spend stages are refreshed
     * whenever their presenter exists.
     */
    private void refreshPayStage() {
        if (payPresenter != null) {
            refreshPayPresenter();
            if (payModel.payFailBusinessType == 8
                    || payModel.payFailBusinessType == 4) {
                payPresenter.refreshPayTypes();
            }
        }
        if (takeSpendPresenter != null) {
            takeSpendPresenter.refreshStage();
        }
    }

    /**
     * For failure type 1, the selected card is refreshed only when no pay-type dialog is showing.
     * Otherwise it is refreshed unless the selected card is a first-order discount card.
     */
    private void refreshPayPresenter() {
        boolean isFirstOrderCard = FirstOrderDiscountUtil.Companion.isFirstOrderCard(payModel.selectPayInfo.selectCardModel);
        boolean refresh;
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

    /**
     * Fingerprint pay takes precedence over password. When neither applies, verifyKey stays empty
     * and nothing is logged.
     */
    private void logVerifyType() {
        String verifyKey = "";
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
        // Once obtained, the handler is kept and never looked up again.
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
        // When the check passes, any open verify dialog is dismissed and progress is shown. CCB
        // mobile is the exception and gets no progress dialog.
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
        // The stored result code is reset to -1 before the new attempt, so a code from an earlier
        // attempt is not kept.
        payModel.thirdPayResultCode = -1;
        initHandleHelper();
        payHandler.thirdPayStarted = true;
        // The status listener is set before prepareThirdPay and the task start, so responses reach
        // onThirdPayResponseReceived.
        dialogHandler.setThirdPayStatus(PayTypeFragment.this);
        dialogHandler.prepareThirdPay();
        // Created once and reused by later attempts.
        if (payModel.thirdPayRequestViewModel == null) {
            payModel.thirdPayRequestViewModel = new ThirdPayRequestViewModel(PayInfoUtil.buildLogTraceModel(payModel));
        }

        // For CCB mobile and Mi pay the waiting state is cleared immediately, not left for the
        // response or the timeout.
        if (PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_CCB_MOBILE)
                || PaymentType.containPayType(payModel.currentPayType, PaymentType.THIRD_MI_PAY)) {
            cancelThirdPayWaiting();
        }

        // A null task is not started, but the 15000 timeout is still scheduled.
        ThirdPayTask task = TravelMoneyUtil.createThirdPayTask(dialogHandler, payModel, getActivity(), true);
        if (task != null) {
            task.start();
        }
        scheduleTimeout(15000);
    }

    /**
     * The boolean reports whether the case was handled here. Cases 4 and 8 retry with
     * isPayFailRetry true. Cases 5 and 18 reload and return false, and 9 clears fingerprint data.
     * Case 26 finishes payment, 48 shows a card alert, and 41 and 42 run face authentication.
     */
    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String errorMessage) {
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

                // Only selectPayType 512 passes the take-spend source to the face-auth fragment.
                if (payModel.selectPayInfo.selectPayType == 512 && fragment != null && payModel != null && payModel.takeSpendViewModel != null) {
                    fragment.setSource(payModel.takeSpendViewModel.realSource);
                }
                DialogFragmentUtils.showFragment(getFragmentManager(), fragment);
                return true;
            case 42:
                faceAuthFailedOrCancel(false);
                return true;
            case 16:
                // Case 16 records whether the verify presenter is on its password home before
                // showing risk verification and returns true. Case 17 shows the same verification
                // but returns false.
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

    /**
     * The presenter is created and attached once, then reused, and each call overwrites all its
     * settings. countDownText is computed only when the title contains "{0}"; otherwise null is
     * set, clearing any earlier countdown. A null title becomes "null" and so gets no countdown.
     */
    public void showDiscountAlert(CharSequence title, ArrayList<PDiscountInformationModel> informationModels, PayDiscountPresenter.DiscountCallback callback,
                                  int maxHeightDp, int pageCode, CtripDialogHandleEvent event, boolean cancelable) {
        if (discountPresenter == null) {
            discountPresenter = new PayDiscountPresenter();
            discountPresenter.attachView(getActivity());
            discountPresenter.setLogTraceModel(PayInfoUtil.buildLogTraceModel(payModel));
        }
        String countDownText = null;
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

    /**
     * Accepting the card alert reopens the pay-type list. The log model carries the order id,
     * request id and busType.
     */
    private void showPayAlert(String errorMessage, String bankCode) {
        PayCardAlertUtil.Companion.showCardAlert(getActivity(), errorMessage, bankCode, new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                PayTypeFragmentUtil.showPayTypeList(PayTypeFragment.this.getFragmentManager(), payModel, PayTypeFragment.this.bankSelectListener, payTypeClickListener, null);
            }

        }, new LogTraceViewModel(Long.valueOf(payModel.orderInfoModel.payOrderCommModel.getOrderId()), payModel.orderInfoModel.payOrderCommModel.getRequestId(), Integer.valueOf(payModel.busType)));
    }

    /**
     * Hides the discount layout and then updates the coupon panel with true.
     */
    private void hideDiscountLayout() {
        discountLayout.setVisibility(View.GONE);
        updateCouponPanel(true);
    }

    /**
     * Order matters: the layout is hidden, then 1 is appended to discountUseStatus, then the
     * selection is cleared.
     */
    public void gaveUpDiscount() {
        hideDiscountLayout();
        payModel.discountUseStatus.append(Integer.valueOf(1));
        clearDiscountSelection();
    }

    /**
     * The card operation downgrade and the isSupportFirstOrder reset happen only when a
     * first-order discount is selected. The selected discount is cleared in every case.
     */
    private void clearDiscountSelection() {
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

    /**
     * Holds the fragment through a WeakReference, so a pending timeout message does not keep a
     * closed fragment alive. Only MSG_THIRD_PAY_TIMEOUT is acted on, and any other message is
     * ignored.
     */
    private static class FragmentHandler extends Handler {
        public static final int MSG_THIRD_PAY_TIMEOUT = 0x1000;
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) return;
            PayTypeFragment fragment = fragmentRef.get();
            // When the fragment has already been collected, the message is dropped.
            if (fragment == null) return;
            switch (msg.what) {
                case MSG_THIRD_PAY_TIMEOUT:
                    fragment.cancelThirdPayWaiting();
                    break;
            }
        }
    }


}
