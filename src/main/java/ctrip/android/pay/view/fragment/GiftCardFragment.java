/*
 * Lets the user apply the gift-card and balance items in a payment cache bean to an order, and
 * either submits the order when they cover it in full or hands the partial amounts back to the
 * caller. Item taps run calculateMoneyVariables, which rewrites the shared PaymentCacheBean and
 * the order total, used and remaining amounts held in fields, and then refreshGiftCardInfoView
 * redraws from those values. The submit button, dialog confirmations, risk control, password and
 * face checks all funnel into sendTicketCheckServiceSuccess, which submits through PaySubmitHttp
 * only while nothing is left to pay. getInstance must set the cache bean and callback before the
 * view is created, and a snapshot taken in onCreateView is written back when the user discards
 * changes.
 */
package ctrip.android.pay.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.util.PayCardUtil;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.utils.PayBusinessUtil;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.DoubleCheckUtils;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayAnimationUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.foundation.view.BubbleLayout;
import ctrip.android.pay.http.model.CreditDeduction;
import ctrip.android.pay.http.model.SubmitPaymentResponse;
import ctrip.android.pay.http.service.PaySubmitHttp;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.submit.PayOrderSubmitModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil;
import ctrip.android.pay.view.utils.GiftCardUtil;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.android.pay.view.viewmodel.WalletFullPayViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the dialog callbacks so that AlertUtils dialogs route their buttons into
 * onPositiveBtnClick and onNegtiveBtnClick by tag. It also implements the back-key hook, the
 * submit-failure hook (startPayFailProcssWithErrorCode) and the face-auth result hooks
 * (faceAuthSuccess and faceAuthFailedOrCancel).
 */
public class GiftCardFragment extends PayBaseFragment implements CtripHandleDialogFragmentEvent, CtripCustomerFragmentCallBack, IOnKeyBackEvent, IProcessPayFail, IPayFaceAuthView {
    /**
     * Confirming a dialog with this tag sets noDispatch and submits, so the next submit model is
     * flagged isNotNeedDelivery.
     */
    public static final String DIALOG_TAG_NO_DISPATCH = "DIALOG_TAG_NO_DISPATCH";
    /**
     * Confirming a dialog with this tag submits without touching noDispatch.
     */
    public static final String DIALOG_TAG_NO_INVOICE = "DIALOG_TAG_NO_INVOICE";
    /**
     * Confirming a dialog with this tag reruns giftCardPay, which again chooses between
     * full-deduction submit and partial pay.
     */
    public static final String DIALOG_TAG_NO_REBATE = "DIALOG_TAG_NO_REBATE";
    public static final String TAG = "GiftCardFragment";
    /**
     * Tag for the back-key dialog shown while tickets are in use; its negative path restores the
     * snapshot and closes the page.
     */
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED";
    /**
     * Tag for the back-key dialog shown while no ticket is used; its positive path zeroes the used
     * amounts and closes the page.
     */
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO";
    private CtripTitleView ctvTitle;
    private CtripTextView ctvSubmit;
    private BubbleLayout bubbleLayout;
    private TextView bubbleText;

    private TextView mTxtNeedPay;
    private LinearLayout llGiftCardItemContainer;
    private LinearLayout mPaySubmintContainer;
    private TextView tvGiftCardTip;
    private TextView tvWalletTip;
    private TextView tvTotalOrderAmountValue;
    /**
     * Copied into the submit model as travelMoneyOfPassword by getOrderSubmitPaymentModel.
     */
    private String tmpPwd;
    /**
     * Sum of all selected ticket and balance amounts, read back from GiftCardUtil after each
     * recalculation, in the same long units as the order amount.
     */
    private long mTotalMoneyOfUsed;
    //进入页面时选中的支付方式，关闭页面时回传给回调
    private int oldSelectPayType;
    /**
     * Order total minus mTotalMoneyOfUsed minus the used point amount; zero means the selection
     * covers the order, which switches the page to the full-deduction layout and submit path.
     */
    private long mStillNeedToPay;
    /**
     * Travel total plus wallet total from the page model, fixed in onCreateView; the
     * full-deduction checks require it to be positive as well as mStillNeedToPay to be zero.
     */
    private long mTravelMoneyOfTotal;

    /**
     * Order total as last computed; after calculateMoneyVariables reruns with the delivery fee
     * included, it holds the total with that fee, and partPay and processSuccess write it back to
     * mainOrderAmount.
     */
    private long mOrderTotalAmount;
    /**
     * Picks the submit path: true goes through giftCardPay, false clears the used amounts and
     * reports a non-partial finish. It is recomputed from the cache bean after every item tap.
     */
    private boolean mUseTicket;
    /**
     * Set only while inflating items of type X or Y; it decides whether the gift-card tip is
     * visible.
     */
    private boolean mHaveTicketExceptWallet;

    /**
     * Preset selection from the caller. While non-null, onCreateView copies its amounts into the
     * ticket list and auto-submits 100 ms later; any item tap or onDestroy drops it.
     */
    private WalletFullPayViewModel walletFullPayViewModel = null;
    /**
     * Receives the finish, destroy, reload and success events; several paths check it for null
     * before use.
     */
    private OnFinishClickListener callback = null;

    /**
     * Snapshot of the ticket list taken in onCreateView, before any preset is applied; back-key
     * and discard paths put it back into the cache bean.
     */
    private ArrayList<TravelTicketPaymentModel> mOriginalTicketList;
    /**
     * Remaining amount from the cache bean at open, written back when changes are discarded.
     */
    private long mOrignalStillNeedToPay;
    /**
     * Finger-pay flag at open, used to re-set or clear finger-pay info when the page is left
     * without keeping changes.
     */
    private boolean mOriginUseFinger;

    /**
     * Item holders are created per shown ticket type in initGiftCardItemLayout; a holder stays
     * null when its type is not shown, and every user checks for that.
     */
    private GiftCardInfoViewHolder vRenWoXingLayoutViewHolder;
    private GiftCardInfoViewHolder vRenWoYouLayoutViewHolder;
    private GiftCardInfoViewHolder vWalletLayoutViewHolder;
    @Deprecated
    private GiftCardInfoViewHolder vGenericGiftCardLayoutViewHolder;

    /**
     * Filled by blockProcessWithRiskCtrl just before the risk page opens, then marked as passed by
     * writeRiskSuccessInfoToCache once the risk flow returns.
     */
    private List<RiskSubtypeInfo> riskSubList = new ArrayList<>();

    /**
     * Caller-side hooks: onFinishClick gets true from partPay and false when tickets are not used;
     * onDestroy gets the pay type saved at open; reloadPage runs for error code 5; paymentSuccess
     * runs after a full-deduction submit succeeds.
     */
    public interface OnFinishClickListener {

        void onFinishClick(boolean isPartPay);

        void onDestroy(int oldSelectPayType);

        void reloadPage();

        void paymentSuccess();
    }

    /**
     * Shared by every item row. The row tag holds the TravelTicketTypeEnum set in
     * initGiftCardItemLayout, which is how a tap finds its model.
     */
    private View.OnClickListener mOnGiftInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores a second tap on the same view within 500 ms, so one selection is not applied
            // twice.
            if (DoubleCheckUtils.INSTANCE.isFastDoubleClick(v, 500)) {
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof TravelTicketTypeEnum) {
                // A manual tap overrides the caller's preset, so the preset is dropped and later
                // refreshes follow the cache bean only.
                if (walletFullPayViewModel != null) {
                    PayLogUtil.payLogDevTrace("o_pay_wallet_balance_full_payment_cancel");
                    walletFullPayViewModel = null;
                }
                TravelTicketTypeEnum ticketType = (TravelTicketTypeEnum) tag;
                // The tapped model is passed into calculateMoneyVariables, which hands it to
                // calculateUseTravelTicketPrice before the totals are recomputed.
                TravelTicketPaymentModel travelTicket = GiftCardUtil.INSTANCE.findTravelTicketPaymentModelByType(ticketType, mCacheBean);
                calculateMoneyVariables(false, travelTicket);
                // Must follow the recalculation because the selection state it reads has just
                // changed.
                mUseTicket = GiftCardUtil.INSTANCE.isUseTicket(mCacheBean);
                refreshGiftCardInfoView();
            }
        }
    };

    /**
     * Handles the submit button only; the global fast-click check drops rapid repeats.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.payv2_gift_card_submit_ctv) {
                PayLogUtil.logAction("c_pay_wallet_submit",
                        mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                        mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                        mCacheBean.busType + "");
                // 拦截重复提交
                if (PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, GiftCardFragment.this)) {
                    // 日志
                    PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_gift_intercept_thirdpay",
                            mCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "",
                            mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                            mCacheBean.busType + "",
                            "", "", "");
                    return;
                }
                //Submit action.
                if (mUseTicket) {
                    giftCardPay();
                } else {
                    mCacheBean.giftCardViewPageModel.setTravelMoneyOfUsedWithoutServiceFee(0);
                    mCacheBean.giftCardViewPageModel.setWalletMoneyOfUsedWithoutServiceFee(0);
                    if (callback != null) {
                        callback.onFinishClick(false);
                    }
                    dismissSelf();
                }
            }
        }
    };

    /**
     * 全额抵扣提交结果处理
     */
    private PayHttpCallback<SubmitPaymentResponse> mVeryfyPayInfoServerInterface = new PayHttpCallback<SubmitPaymentResponse>() {
        @Override
        public void onSucceed(@Nullable SubmitPaymentResponse val) {
            //指纹支付不弹支付成功提示
            if (mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay()) {
                processSuccess();
            } else if (val != null && PayBusinessUtil.Companion.isSubmitPayShowSuccessPayDialog(val.head.getCode())) {
                PayCustomDialogUtil.INSTANCE.showPaymentSuccessToast(getFragmentManager(), PayResourcesUtil.INSTANCE.getString(R.string.pay_success_toast_text), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        processSuccess();
                    }
                });
            } else {
                processSuccess();
            }
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            // Starts empty and stays empty when the error, its exception or the message is null,
            // so the worker always gets a non-null string.
            String errorMsg = "";
            if (error != null && error.exception != null && error.exception.getMessage() != null) {
                errorMsg = error.exception.getMessage();
            }
            CtripBaseActivity baseActivity = (CtripBaseActivity) getActivity();
            // Failure handling runs only inside CtripPayBaseActivity. The worker receives the
            // cached error code, order data and this fragment as the fail processor, whose
            // startPayFailProcssWithErrorCode reads mCacheBean.errorCode.
            if (baseActivity != null && baseActivity instanceof CtripPayBaseActivity) {
                PayTransationWorker worker = ((CtripPayBaseActivity) baseActivity).getCtripPayTransaction().getPayWorker();
                worker.processSubmitFail(mCacheBean.errorCode, errorMsg, GiftCardFragment.this, mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(), mCacheBean.orderSubmitPaymentModel, mCacheBean.notifyOptType, mCacheBean.rcErrorType, mVeryfyPayInfoServerInterface);
            }
        }
    };

    /**
     * 没有派送
     */
    @Deprecated
    private boolean noDispatch = false;

    /**
     * Callback for the risk page: a pass resubmits with the returned subtype info so its result is
     * copied into the cache, and backing out clears seqId.
     */
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo subtypeInfo) {
            sendTicketCheckServiceSuccess(subtypeInfo);
        }

        @Override
        public void backFromRiskCtrl() {
            mCacheBean.seqId = "";
        }
    };


    /**
     * Password result handler. optInt defaults to 2, so a missing or non-1 resultCode counts as
     * failure, which cancels the payment and clears any stored password auth.
     */
    private ICtripPayVerifyResultCallback verifyPasswordCallback = new ICtripPayVerifyResultCallback() {
        @Override
        public void onVerifyResult(JSONObject verifyResult) {
            if (verifyResult != null && verifyResult.optInt("resultCode", 2) == 1) {
                PasswordAuthDataModel passwordAuthInfo = new PasswordAuthDataModel();
                passwordAuthInfo.requestId = verifyResult.optString("requestID", "");
                passwordAuthInfo.token = verifyResult.optString("token", "");
                // The requestID and token are stored on the cache bean before resubmitting so the
                // submit can carry them.
                mCacheBean.passwordAuthInfo = passwordAuthInfo;
                sendTicketCheckServiceSuccess(null);
            } else {
                PayCardUtil.INSTANCE.cancelPay(mCacheBean, getActivity());
                mCacheBean.passwordAuthInfo = null;
            }
        }
    };

    /**
     * Only logs the back tap on the title bar.
     */
    private CtripTitleView.SimpleTitleClickListener mOnTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {

        @Override
        public void onLogoClick(View view) {
            PayLogUtil.logAction("c_pay_wallet_back",
                    mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                    mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                    mCacheBean.busType + "");
        }

    };

    /**
     * Reads mCacheBean for the displayed order amount, so mCacheBean must already be set.
     */
    private void initViews(View view) {
        ctvTitle = view.findViewById(R.id.payv2_ctvTitle);
        ctvTitle.setLeftButtonIconfontColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_333333));
        llGiftCardItemContainer = view.findViewById(R.id.payv2_gift_card_item_container);
        mPaySubmintContainer = view.findViewById(R.id.payv2_submint_container);
        tvGiftCardTip = view.findViewById(R.id.payv2_gift_card_tip_tv);
        tvWalletTip = view.findViewById(R.id.payv2_wallet_tip_tv);
        mTxtNeedPay = view.findViewById(R.id.payv2_gift_card_still_needpay_tv);
        ctvSubmit = view.findViewById(R.id.payv2_gift_card_submit_ctv);
        ctvSubmit.setText(R.string.confirm_to_use);
        ctvSubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        TextView tvServiceAmountTitle = view.findViewById(R.id.payv2_gift_card_service_amount_tv);
        tvTotalOrderAmountValue = view.findViewById(R.id.payv2_gift_card_service_amount_value);
        tvServiceAmountTitle.setText(getDisplayOrderAmountTitle());
        tvTotalOrderAmountValue.setText(getDisplayOrderAmount(mCacheBean));
        bubbleLayout = view.findViewById(R.id.payv2_giftcard_bubble_layout);
        bubbleLayout.setBubbleDirection(BubbleLayout.Companion.getTOP());
        // The offset needs the laid-out view, so it runs after layout. Integer math divides before
        // multiplying: a 1080-pixel window with dp2px(10) equal to 30 gives (540 - 30) / 5 * 4 =
        // 102 * 4 = 408.
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                bubbleLayout.setTriangleOffset((DeviceUtil.getWindowWidth() / 2 - ViewUtil.INSTANCE.dp2px(10)) / 5 * 4);
            }
        });
        bubbleText = view.findViewById(R.id.payv2_giftcard_bubble_txt);
    }

    /**
     * Wraps the order-sum prefix string in theme style 2 across its whole length.
     */
    private SpannableString getDisplayOrderAmountTitle() {
        String start = getString(R.string.pay_order_sum_prefix);
        SpannableString sb = new SpannableString(start);
        sb.setSpan(new TextAppearanceSpan(getActivity(), CodeBasedThemeHelper.getStyleId(2)), 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Shown amount is the main order amount minus the used point amount, minus the delivery fee
     * when isMinusDeliveryCost holds: 10000 - 2000 = 8000, then 8000 - 1000 = 7000 for a fee of
     * 1000. The style span covers the unit and the value.
     */
    private SpannableString getDisplayOrderAmount(PaymentCacheBean mCacheBean) {
        StringBuilder sb = new StringBuilder();
        String unit = getString(R.string.pay_rmb);
        Long displayAmount = mCacheBean.orderInfoModel.mainOrderAmount.priceValue - GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean);
        if (isMinusDeliveryCost()) {
            displayAmount -= this.mCacheBean.invoiceDeliveryFee.priceValue;
        }
        String value = PayAmountUtils.INSTANCE.toDecimalString(displayAmount);
        sb.append(unit);
        sb.append(value);
        SpannableString ss = new SpannableString(sb.toString());
        ss.setSpan(new TextAppearanceSpan(getActivity(), CodeBasedThemeHelper.getStyleId(3)), 0, unit.length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Builds the original amount in struck-through grey, then a space, then the amount without the
     * delivery fee in theme style 3. With a main amount of 10000, a fee of 1000 and no points, the
     * values are 10000 and 9000 before formatting.
     */
    private SpannableString getDisplayOrderAmountWithoutDeliveryFee(PaymentCacheBean mCacheBean) {
        StringBuilder sb = new StringBuilder();
        String unit = getString(R.string.pay_rmb);
        String originValue = PayAmountUtils.INSTANCE.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue - GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean));
        String discountValue = PayAmountUtils.INSTANCE.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue - this.mCacheBean.invoiceDeliveryFee.priceValue - GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean));
        sb.append(unit).append(originValue).append(" ").append(unit).append(discountValue);
        SpannableString ss = new SpannableString(sb.toString());
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_12_999999), 0, unit.length() + originValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(strikethroughSpan, 0, unit.length() + originValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getActivity(), CodeBasedThemeHelper.getStyleId(3)), unit.length() + originValue.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The delivery fee is waived on screen only when nothing remains to pay, the wallet is not
     * used, an invoice is needed and the fee is positive; all four must hold.
     */
    private boolean isMinusDeliveryCost() {
        return mStillNeedToPay == 0 && !GiftCardUtil.INSTANCE.isUsedWallet() && mCacheBean.isNeedInvoice && mCacheBean.invoiceDeliveryFee.priceValue > 0;
    }

    // region support fullpay
    private String getFullPayName() {
        String fullPayConfirmButton = "";
        if (GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean) > 0) {
            CreditDeduction creditDeduction = mCacheBean.payTripPointInfo.infoModelV2;
            String ctripPointTipName = (creditDeduction == null || TextUtils.isEmpty(creditDeduction.name))
                    ? getString(R.string.payV2_ctrip_point_name) : mCacheBean.payTripPointInfo.infoModelV2.name;
            fullPayConfirmButton = String.format(getString(R.string.payV2_confirm_to_full_deduction1), ctripPointTipName);
        }
        return fullPayConfirmButton;
    }
    // endregion support fullpay

    private void refreshGiftCardInfoView() {
        for (int i = 0; i < mCacheBean.giftCardViewPageModel.getTravelTicketList().size(); i++) {
            TravelTicketPaymentModel p = mCacheBean.giftCardViewPageModel.getTravelTicketList().get(i);
            if (p.mIsShouldShow) {
                GiftCardInfoViewHolder holder = null;
                switch (p.getTicketType()) {
                    case X:
                        holder = vRenWoXingLayoutViewHolder;
                        break;
                    case Y:
                        holder = vRenWoYouLayoutViewHolder;
                        break;
                    case W:
                        holder = vWalletLayoutViewHolder;
                        break;
                    case NULL:
                        holder = vGenericGiftCardLayoutViewHolder;
                    default:
                        break;
                }
                if (holder != null) {
                    updateGiftCardStatus(holder, p);
                }
            }
        }
        refreshGiftCardTip();
        if (mUseTicket) {
            // Partial deduction: the remaining amount is shown, the fee bubble hidden, and the
            // button keeps the confirm-to-use label.
            if (mStillNeedToPay > 0) {
                initNeedPayLayout();
                hideDeliveryFeeTipView();
                ctvSubmit.setText(R.string.confirm_to_use);
            }
            // region support fullpay
            else {
                // Full deduction that waives the delivery fee: the bubble shows the fee and the
                // order amount switches to the struck-through form. This is skipped when the
                // bubble views are missing.
                if (isMinusDeliveryCost()) {
                    // 如果本来需要付运费，但因为全额抵扣，免去前端运费，需要
                    // 开启气泡提示。
                    if (bubbleLayout != null && bubbleText != null) {
                        bubbleLayout.setVisibility(View.VISIBLE);
                        String displayDeliveryString = PayAmountUtils.INSTANCE.toDecimalString(mCacheBean.invoiceDeliveryFee.priceValue);
                        bubbleText.setText(getString(R.string.payV2_delivery_deduction, displayDeliveryString));
                        tvTotalOrderAmountValue.setText(getDisplayOrderAmountWithoutDeliveryFee(mCacheBean));
                    }
                } else {
                    hideDeliveryFeeTipView();
                }

                initNeedPayLayout();

                // Full deduction: the label names the point source when points are used and
                // otherwise uses the generic full-deduction string.
                String fullPayConfirmButton = getFullPayName();
                if (TextUtils.isEmpty(fullPayConfirmButton)) {
                    fullPayConfirmButton = getString(R.string.payV2_confirm_to_full_deduction);
                }
                ctvSubmit.setText(fullPayConfirmButton);
            }
            // endregion support fullpay

            showPaySubmitContainer();
        } else {
            // Without tickets, the fee bubble is hidden and the button switches to the plain
            // confirm label.
            hideDeliveryFeeTipView();
            initNeedPayLayout();
            showPaySubmitContainer();
            ctvSubmit.setText(R.string.pay_btn_confirm);
        }
    }

    /**
     * Both tips take a bold title from the text list plus tip text. The gift-card tip is visible
     * only when an item of type X or Y was shown; the wallet tip shows only when tickets are used
     * and an amount remains, with {0} replaced by the formatted mTotalMoneyOfUsed.
     */
    private void refreshGiftCardTip() {
        String tipTitle = getShowTipTitle(mCacheBean.getStringFromTextList("31000101-Ticket-Instruction"));
        String tip = mCacheBean.getTextFromTips("10");
        setPriceTip(tvGiftCardTip, tipTitle + tip, mHaveTicketExceptWallet);
        tipTitle = getShowTipTitle(mCacheBean.getStringFromTextList("31000101-Wallet-Instruction"));
        tip = mCacheBean.getTextFromTips("11") + mCacheBean.getTextFromTips("12");
        tip = tip.replace("{0}", PayAmountUtils.INSTANCE.toDecimalString(mTotalMoneyOfUsed));
        setPriceTip(tvWalletTip, tipTitle + tip, GiftCardUtil.INSTANCE.isUseTicket(mCacheBean) && mStillNeedToPay > 0);
    }

    /**
     * Produces an HTML fragment that setPriceTip renders through Html.fromHtml.
     */
    private String getShowTipTitle(String title) {
        return "<font><b>" + title + "</b></font><br>";
    }

    /**
     * Must run after initGiftCardItemLayout, since only the holders it created receive the item
     * listener.
     */
    private void registerListeners() {
        ctvTitle.setOnTitleClickListener(mOnTitleClickListener);
        if (vRenWoXingLayoutViewHolder != null) {
            vRenWoXingLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vRenWoYouLayoutViewHolder != null) {
            vRenWoYouLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vWalletLayoutViewHolder != null) {
            vWalletLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vGenericGiftCardLayoutViewHolder != null) {
            vGenericGiftCardLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        ctvSubmit.setOnClickListener(mOnClickListener);
    }

    /**
     * Both lists must be non-null. Sizes are compared first, then each position with equals; two
     * empty lists count as equal, and the loop runs on even after a mismatch.
     */
    private static boolean isEqualTwoTravelList(ArrayList<TravelTicketPaymentModel> list1, ArrayList<TravelTicketPaymentModel> list2) {
        boolean ret = true;
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            ret &= list1.get(i).equals(list2.get(i));
        }
        return ret;
    }

    /**
     * When visible, null or empty content still shows the view with empty text; when hidden, the
     * text is left as it was.
     */
    private void setPriceTip(TextView textview, String content, boolean visible) {
        if (visible) {
            StringBuilder formatTipText = new StringBuilder();
            if (!StringUtil.emptyOrNull(content)) {
                formatTipText.append(content);
            }
            textview.setText(Html.fromHtml(formatTipText.toString()));
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    // 初始化还需支付金额
    private void initNeedPayLayout() {
        String prefix = getString(R.string.payV2_quick_need_pay);
        String priceString = PayAmountUtils.INSTANCE.toDecimalString(mStillNeedToPay);
        String displayString;
        if (TextUtils.isEmpty(priceString)) {
            priceString = "0";
        }
        displayString = PayResourcesUtil.INSTANCE.getString(R.string.pay_rmb) + priceString;
        SpannableString spannablePrefixString = new SpannableString(prefix + displayString);
        spannablePrefixString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_14_999999), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablePrefixString.setSpan(new TextAppearanceSpan(getContext(), CodeBasedThemeHelper.getStyleId(11)), prefix.length(), (prefix + displayString).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtNeedPay.setText(spannablePrefixString);
    }

    // 全额抵扣时设置选中的支付方式，使用了积分时与未使用时取不同的类型
    private void initSelectPayTypeWhenFullPay() {
        Long ctripPointAmount = GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean);
        if (ctripPointAmount > 0) {
            mCacheBean.selectPayInfo.selectPayType = 2097153;
            return;
        }
        mCacheBean.selectPayInfo.selectPayType = 1;
    }

    /**
     * Expands only on the first show: the container is measured, its height set to 0, and the 300
     * ms animation grows it to the measured height. Later calls leave it as it is.
     */
    private void showPaySubmitContainer() {
        if (mPaySubmintContainer.getVisibility() != View.VISIBLE) {
            mPaySubmintContainer.setVisibility(View.VISIBLE);
            mPaySubmintContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = mPaySubmintContainer.getMeasuredHeight();
            mPaySubmintContainer.getLayoutParams().height = 0;
            Animation expandAnimation = PayAnimationUtil.INSTANCE.createExpandAnimation(mPaySubmintContainer, targetHeight, 300L, 0);
            mPaySubmintContainer.startAnimation(expandAnimation);
        }
    }

    /**
     * Does nothing when the bubble view is missing; otherwise it also resets the order amount to
     * the normal, non-struck form.
     */
    private void hideDeliveryFeeTipView() {
        if (bubbleLayout != null) {
            bubbleLayout.setVisibility(View.GONE);
            tvTotalOrderAmountValue.setText(getDisplayOrderAmount(mCacheBean));
        }
    }

    /**
     * Order of steps: order total, remaining before this ticket, apply the ticket, read the used
     * sum back, then subtract it and the points. If GiftCardUtil says the delivery fee belongs in
     * the total, one more pass runs with the fee included and the applied ticket; that pass has
     * the flag set, so it never recurses again.
     */
    private void calculateMoneyVariables(boolean needIncludeDeliveryFee, TravelTicketPaymentModel travelTicket) {
        mOrderTotalAmount = GiftCardUtil.INSTANCE.getOrderTotalAmount(needIncludeDeliveryFee, mCacheBean);
        long orderStillNeedToPay = GiftCardUtil.INSTANCE.calculateStillNeedPay(travelTicket, needIncludeDeliveryFee, mCacheBean, mOrderTotalAmount);
        TravelTicketPaymentModel usedTravelTicket = mCacheBean.giftCardViewPageModel.calculateUseTravelTicketPrice(orderStillNeedToPay, travelTicket);
        mTotalMoneyOfUsed = GiftCardUtil.INSTANCE.getTotalMoneyOfUsed(mCacheBean);
        mStillNeedToPay = mOrderTotalAmount - mTotalMoneyOfUsed - GiftCardUtil.INSTANCE.getCtripPointUsedAmount(mCacheBean);
        if (GiftCardUtil.INSTANCE.isNeedIncludeDeliveryFee(mStillNeedToPay, mCacheBean, mOrderTotalAmount) && !needIncludeDeliveryFee) {
            calculateMoneyVariables(true, usedTravelTicket);
        }
    }

    /**
     * Returns true when the full-deduction path took over and false when the caller should do a
     * partial pay. Without the wallet and with an invoice needed, a dialog asks first: it states
     * the used total when a delivery fee applies, or that no invoice is given when it does not.
     * Both confirm with DIALOG_TAG_NO_DISPATCH, and cancelling has no handler, so nothing happens.
     * Any other full deduction submits at once.
     */
    private boolean checkNotNeedToPay() {
        if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0) {
            if (!GiftCardUtil.INSTANCE.isUsedWallet() && mCacheBean.isNeedInvoice) {
                if (mCacheBean.invoiceDeliveryFee.priceValue > 0) {
                    String giftCardShouldPay = getString(R.string.pay_use_gift_card_should_pay);
                    String totalMoney = PayAmountUtils.INSTANCE.toDecimalStringWithRMB(mTotalMoneyOfUsed);
                    AlertUtils.showExcute(getActivity(), giftCardShouldPay + totalMoney, getString(R.string.pay_btn_confirm), getString(R.string.cancel), new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            onPositiveBtnClick(DIALOG_TAG_NO_DISPATCH);
                        }
                    }, null, false, "");
                } else {
                    String giftCardShouldNoInvoice = getString(R.string.pay_use_gift_card_no_invoice);
                    AlertUtils.showExcute(getActivity(), giftCardShouldNoInvoice, getString(R.string.pay_btn_confirm), getString(R.string.cancel), new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            onPositiveBtnClick(DIALOG_TAG_NO_DISPATCH);
                        }
                    }, null, false, "");
                }
            } else {
                sendTicketCheckServiceSuccess(null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Common submit step reached from the submit button, dialog confirmations, the risk page,
     * password verification and the preset auto-submit. The remaining amount is stored first, and
     * the submit happens only when it is zero and totals are positive; a guarantee order uses the
     * guarantee use type.
     */
    private void sendTicketCheckServiceSuccess(RiskSubtypeInfo subtypeInfo) {
        writeRiskSuccessInfoToCache(mCacheBean, riskSubList, subtypeInfo);
        mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue = mStillNeedToPay;
        if (mTravelMoneyOfTotal > 0 && (mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue == 0)) {
            initSelectPayTypeWhenFullPay();
            mCacheBean.orderSubmitPaymentModel = getOrderSubmitPaymentModel(mOrderTotalAmount, mTotalMoneyOfUsed);
            if (mCacheBean.isGurantee) {
                sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel);
            } else {
                sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel);
            }
        }
    }

    /**
     * Sends the stored submit model through PaySubmitHttp, with mVeryfyPayInfoServerInterface
     * receiving the result.
     */
    private void sendVeryfyPayInfo(BasicUseTypeEnum useTypeEnum, PayOrderSubmitModel useType) {
        PaySubmitHttp.INSTANCE.sendSubmit(mCacheBean, useType, mVeryfyPayInfoServerInterface, getActivity(), false, false);
    }

    /**
     * Writes the remaining amount, the possibly fee-inclusive order total and the used travel and
     * wallet amounts into the cache bean before reporting a partial finish and closing.
     */
    private void partPay() {
        mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue = mStillNeedToPay;
        mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
        mCacheBean.giftCardViewPageModel.setTravelMoneyOfUsedWithoutServiceFee(mTotalMoneyOfUsed);
        // region 指纹全额抵
        mCacheBean.giftCardViewPageModel.setWalletMoneyOfUsedWithoutServiceFee(GiftCardUtil.INSTANCE.getWalletMoneyOfUsed());
        // endregion
        if (callback != null) {
            callback.onFinishClick(true);
        }
        dismissSelf();
    }

    /**
     * Does nothing when orderInfoModel is null; otherwise it resets the pay type for full
     * deduction and the order total before reporting success.
     */
    private void processSuccess() {
        if (mCacheBean.orderInfoModel != null) {
            initSelectPayTypeWhenFullPay();
            mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
            callback.paymentSuccess();
        }
    }

    /**
     * A full deduction is handled inside checkNotNeedToPay by a dialog or a submit; only when that
     * returns false are the partial amounts handed back.
     */
    private void giftCardPay() {
        if (!checkNotNeedToPay()) {
            partPay();
        }
    }

    // 构建全额抵扣的提交参数
    public PayOrderSubmitModel getOrderSubmitPaymentModel(long mOrderTotalAmount, long mTotalMoneyOfUsed) {
        PayOrderSubmitModel model = new PayOrderSubmitModel();
        model.orderInfoModel = mCacheBean.orderInfoModel.clone_2();
        model.orderID = mCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        model.businessTypeEnum = mCacheBean.busType;
        if (model.orderInfoModel != null && model.orderInfoModel.mainOrderAmount != null) {
            model.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
        }

        // region support ctrip point
        if (PayUtil.isUsedTripPoint(mCacheBean)) {
            model.payEType |= 0x100;
            if (mCacheBean.payTripPointInfo != null && mCacheBean.payTripPointInfo.infoModelV2 != null) {
                model.tripPointAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(mCacheBean.payTripPointInfo.infoModelV2.deductionAmount));
            }
        }
        // endregion

        int walletMoney = (int) GiftCardUtil.INSTANCE.getWalletMoneyOfUsed();
        long travelMoney = mTotalMoneyOfUsed - walletMoney;
        if (travelMoney > 0) {
            model.isUseTravelMoney = true;
        }
        if (walletMoney > 0) {
            model.isUseWallet = true;
        }
        // 不使用信用卡和第三方支付
        model.isUseCreditCard = false;
        model.isUseThirdPay = false;
        model.travelMoneyOfUsed.priceValue = travelMoney;
        model.walletMoneyOfUsed.priceValue = walletMoney;
        model.travelMoneyOfPassword = tmpPwd;
        if (noDispatch) {
            noDispatch = false;
            model.isNotNeedDelivery = true;
        }
        model.travelMoneyOfPaymentWayID = mCacheBean.travelMoneyOfPaymentWayID;
        if (mCacheBean.isNeedCardRisk) {
            model.opAdapterBitMap |= 1;
        }
        model.opAdapterBitMap |= 4;
        if (mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay() && (model.isUseWallet || model.isUseTravelMoney)) {
            model.opAdapterBitMap |= 16;
        }
        return model;
    }

    /**
     * Fields are set directly on the new instance; onCreateView dereferences mCacheBean, so
     * cacheBean must not be null, and useTravelTicket is unboxed, so it must not be null either.
     */
    public static GiftCardFragment getInstance(
            PaymentCacheBean cacheBean,
            Boolean useTravelTicket, WalletFullPayViewModel walletCouponViewModel, OnFinishClickListener finishCallBack) {
        GiftCardFragment giftCardFragment = new GiftCardFragment();
        giftCardFragment.mCacheBean = cacheBean;
        giftCardFragment.mUseTicket = useTravelTicket;
        giftCardFragment.walletFullPayViewModel = walletCouponViewModel;
        giftCardFragment.callback = finishCallBack;
        return giftCardFragment;
    }

    /**
     * The original remaining amount always comes from the cache so it can be restored; the working
     * used and remaining values come from the preset when one exists.
     */
    private void initMoneyVariables() {
        mOrderTotalAmount = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        mOrignalStillNeedToPay = mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue;

        if (walletFullPayViewModel != null) {
            mTotalMoneyOfUsed = walletFullPayViewModel.getTravelMoneyOfUsedWithoutServiceFee();
            mStillNeedToPay = walletFullPayViewModel.getStillNeedToPayValue();
        } else {
            mStillNeedToPay = mOrignalStillNeedToPay;
            mTotalMoneyOfUsed = mCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // PageCode is assigned before super.onCreate runs.
        this.PageCode = "pay_wallet";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: the views and item rows must exist before the money fields are
        // filled, the snapshot is taken before the preset changes the ticket list, and the refresh
        // and listeners come last.
        View view = inflater.inflate(R.layout.pay_layout_gift_card_v2, null);
        initViews(view);
        initGiftCardItemLayout(inflater);
        PayUbtLogUtil.INSTANCE.payLogPage("pay_wallet",
                mCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "",
                mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                mCacheBean.busType + "", ViewUtil.INSTANCE.findPageviewIdentify(this));

        // Saved so dismissSelf can hand the original pay type back through onDestroy.
        oldSelectPayType = mCacheBean.selectPayInfo.selectPayType;

        mTravelMoneyOfTotal = mCacheBean.giftCardViewPageModel.getTravelMoneyOfTotal().priceValue + mCacheBean.giftCardViewPageModel.getWalletMoneyOfTotal().priceValue;
        initMoneyVariables();

        // Each snapshot entry is the clone_2 result, while the live type W model, not its clone,
        // is the one registered with GiftCardUtil.
        mOriginalTicketList = new ArrayList<>();
        for (TravelTicketPaymentModel model : mCacheBean.giftCardViewPageModel.getTravelTicketList()) {
            TravelTicketPaymentModel newCopy = model.clone_2();
            mOriginalTicketList.add(newCopy);
            if (model.getTicketType() == TravelTicketTypeEnum.W) {
                GiftCardUtil.INSTANCE.setWalletPaymentModel(model);
            }
        }
        mOriginUseFinger = mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay();

        if (walletFullPayViewModel != null) {

            // Preset items are matched to cache items by index, so the two lists must share order
            // and the cache list must be at least as long. Type W takes the preset's wallet
            // amount; every other type takes the preset item's used price and selection.
            if (!CommonUtil.isListEmpty(walletFullPayViewModel.getTravelTicketList())) {
                PayLogUtil.payLogDevTrace("o_pay_wallet_balance_full_payment");
                for (int i = 0; i < walletFullPayViewModel.getTravelTicketList().size(); i++) {
                    TravelTicketPaymentModel model = walletFullPayViewModel.getTravelTicketList().get(i);
                    TravelTicketPaymentModel target = mCacheBean.giftCardViewPageModel.getTravelTicketList().get(i);
                    if (target.getTicketType() == TravelTicketTypeEnum.W) {
                        target.payCommon(walletFullPayViewModel.getWalletMoneyOfUsedWithoutServiceFee());
                    } else {
                        target.payCommon(model.getUsePaymentPrice().priceValue);
                    }
                    target.mIsSelected = model.mIsSelected;
                }
            }
            mUseTicket = GiftCardUtil.INSTANCE.isUseTicket(mCacheBean);
        }

        refreshGiftCardInfoView();
        registerListeners();

        // The preset submit is delayed 100 ms after view creation and goes through
        // sendTicketCheckServiceSuccess, so it submits only when the preset covers the whole
        // order.
        if (walletFullPayViewModel != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayLogUtil.payLogDevTrace("o_pay_wallet_balance_full_payment_submit");
                    sendTicketCheckServiceSuccess(null);
                }
            }, 100);
        }

        return view;
    }

    /**
     * Drops the preset so a later reuse of this instance does not auto-submit again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (walletFullPayViewModel != null) {
            walletFullPayViewModel = null;
        }
    }

    /**
     * For the amount-changed tag, the snapshot goes back into the cache bean, zeroed and
     * deselected first when a preset was applied, along with the original remaining amount and
     * finger-pay state, and the page then closes. The to-zero tag keeps the page open.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {
            // 回退。
            if (walletFullPayViewModel != null) {
                PayLogUtil.payLogDevTrace("o_pay_wallet_balance_full_payment_restore_amount");
                for (TravelTicketPaymentModel travelTicket : mOriginalTicketList) {
                    travelTicket.getUsePaymentPrice().priceValue = 0;
                    travelTicket.mIsSelected = false;
                }
            }
            mCacheBean.giftCardViewPageModel.setTravelTicketList(mOriginalTicketList);
            mCacheBean.giftCardViewPageModel.getStillNeedToPay().priceValue = mOrignalStillNeedToPay;
            // region support fullpay
            if (mOriginUseFinger) {
                FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            } else {
                FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            }
            // endregion support fullpay
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(tag)) {

        }
        if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {
            dismissSelf();
        }
    }

    /**
     * NO_DISPATCH and NO_INVOICE submit, and only NO_DISPATCH sets noDispatch. The call tag opens
     * a phone call with the channel number, NO_REBATE reruns giftCardPay, and the amount-changed
     * tag keeps the page as it is. The to-zero tag zeroes both used amounts, reports a non-partial
     * finish and closes.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (DIALOG_TAG_NO_DISPATCH.equals(tag)) {
            noDispatch = true;
            sendTicketCheckServiceSuccess(null);
        } else if ("error dialog with call".equals(tag)) {
            if (getActivity() != null) {
                // Looks up the channel number through the Bus and passes it to the call action;
                // skipped when the fragment is detached.
                Bus.callData(getActivity(), "call/goCall", getActivity(), Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        } else if (DIALOG_TAG_NO_INVOICE.equals(tag)) {
            sendTicketCheckServiceSuccess(null);
        } else if (DIALOG_TAG_NO_REBATE.equals(tag)) {
            giftCardPay();
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {

        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(tag)) {
            mCacheBean.giftCardViewPageModel.setTravelMoneyOfUsedWithoutServiceFee(0L);
            mCacheBean.giftCardViewPageModel.setWalletMoneyOfUsedWithoutServiceFee(0L);
            if (callback != null) {
                callback.onFinishClick(false);
            }
            dismissSelf();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getCustomerView(String tag) {
        return null;
    }

    /**
     * Returns false when the snapshot or cache bean is missing, or when the selection is unchanged
     * and no preset applies; in that second case the snapshot and finger state are restored first.
     * Otherwise it shows a confirmation dialog and returns true so the back press is consumed.
     */
    @Override
    public boolean consumeKeyBackEvent() {
        if (mOriginalTicketList != null && mCacheBean != null) {
            if (isEqualTwoTravelList(mOriginalTicketList, mCacheBean.giftCardViewPageModel.getTravelTicketList()) && walletFullPayViewModel == null) {
                mCacheBean.giftCardViewPageModel.setTravelTicketList(mOriginalTicketList);
                //指纹全额抵还原
                if (mOriginUseFinger) {
                    FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
                } else {
                    FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
                }
                return false;
            }
            if (mUseTicket) {
                // The first handler discards the edits through onNegtiveBtnClick, restoring and
                // closing; the second goes through onPositiveBtnClick, which leaves the page open.
                AlertUtils.showExcute(getActivity(), getString(R.string.pay_input_pay_password_to_confirm_update), getString(R.string.pay_discard_change), getString(R.string.pay_btn_confirm), //取消
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                onNegtiveBtnClick(DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED);
                            }
                        }, //确认
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                onPositiveBtnClick(DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED);
                            }
                        }, false, "");

            } else {
                // The message and button texts are hard-coded here. The first handler zeroes the
                // used amounts and closes; the second does nothing, so the page stays open.
                AlertUtils.showExcute(getActivity(), "确认不使用悦途钱包的金额", "不使用", "再想想",
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                onPositiveBtnClick(DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO);
                            }
                        },
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                onNegtiveBtnClick(DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO);
                            }
                        }, false, "");
            }
            return true;
        }
        return false;
    }

    /**
     * The branch is chosen from mCacheBean.errorCode, and the errorCode argument is only passed on
     * in case 42. Handled codes return true, except 17, which starts the same risk flow as 16 but
     * returns false; unknown codes return false.
     */
    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String otherInfo) {
        switch (mCacheBean.errorCode) {
            case 5:
                if (callback != null) {
                    callback.reloadPage();
                }
                dismissSelf();
                break;
            //支付密码校验
            case 55:
                // Code 55 opens password verification, whose result goes to verifyPasswordCallback
                // and resubmits on success.
                PayBusinessUtil.Companion.verifyPassWord(getActivity(), "", "", true, true, "ctrip_pay_prepay_pwdcheck", mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(), verifyPasswordCallback, mCacheBean.orderInfoModel.payOrderCommModel, "");
                break;
            case 66:
                PayHalfScreenUtilKt.go2RiskPage(getActivity(), mCacheBean, mExcuteBlockProcess);
                break;
            //风控
            case 16:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                return false;
            case 41:
                // Code 41 opens face verification in a half-screen page; realSource is copied only
                // when the selected pay type contains TAKE_SPEND and stage info exists.
                PayFaceAuthFragment faceAuthFragment = PayFaceAuthFragment.Companion.newInstance(mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(),
                        LogTraceUtil.getLogTraceViewModel(mCacheBean), this);
                if (PaymentType.containPayType(mCacheBean.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND) && faceAuthFragment != null
                        && mCacheBean != null && mCacheBean.stageInfoModel != null) {
                    faceAuthFragment.setRealSource(mCacheBean.stageInfoModel.realSource);
                }
                PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), faceAuthFragment);
                break;
            case 42:
                faceAuthFailedOrCancel(false, String.valueOf(errorCode));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Stores the face token on the cache bean, then resubmits the same stored submit model.
     */
    @Override
    public void faceAuthSuccess(@NotNull String faceToken) {
        mCacheBean.riskVerifyViewModel.setFaceToken(faceToken);
        sendVeryfyPayInfo(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel);
    }

    /**
     * Clears the face token in both cases; only a failure, not a cancel, shows an error whose
     * confirmation removes every half-screen fragment.
     */
    @Override
    public void faceAuthFailedOrCancel(boolean cancel, String errorCode) {
        mCacheBean.riskVerifyViewModel.setFaceToken("");
        if (!cancel) {
            AlertUtils.showErrorInfo(getActivity(),
                    mCacheBean.getStringFromTextList("31003601-FaceVerification-Fail"),
                    PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_konw),
                    "", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
                        }
                    });
        }
    }

    /**
     * Reports the pay type saved at open before removing this fragment.
     */
    @Override
    public void dismissSelf() {
        if (callback != null) {
            callback.onDestroy(oldSelectPayType);
        }
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    /**
     * Risk subtypes are gathered from the current ticket list before the risk page opens, so
     * writeRiskSuccessInfoToCache can later mark them passed.
     */
    private void blockProcessWithRiskCtrl(IExcuteBlockProcess excuteBlockProcess) {
        riskSubList = RiskCtrlProcProxy.getGiftCardSelectListFromRoutinePay(mCacheBean.giftCardViewPageModel.getTravelTicketList());
        PayHalfScreenUtilKt.go2RiskPage(getActivity(), mCacheBean, excuteBlockProcess);
    }


    /**
     * 设置礼品卡条目的文案和样式
     */
    private void setGiftCardStyle(GiftCardInfoViewHolder layoutholder, TravelTicketPaymentModel p) {
        if (layoutholder == null || getActivity() == null) {
            return;
        }
        ViewGroup giftView = (ViewGroup) layoutholder.layout;
        String title = getPaymentTitle(p);
        String amount;
        String balance;

        if (p.mIsAvailable) {
            if (PayAmountUtils.INSTANCE.toDecimalStringWithRMB(p.getUsePaymentPrice().priceValue).equals(PayResourcesUtil.INSTANCE.getString(R.string.pay_rmb) + "0.00")) {
                amount = "未使用";
            } else {
                amount = PayAmountUtils.INSTANCE.toDecimalStringWithRMBInGiftCrad(p.getUsePaymentPrice().priceValue);

            }
            balance = getString(R.string.trip_all_balance) + PayAmountUtils.INSTANCE.toDecimalStringWithRMB(p.mOriginAmount.priceValue);
        } else if (p.mIsServiceError) {
            amount = getString(R.string.pay_wallet_service_error);
            balance = "";
        } else {
            amount = getString(R.string.pay_this_order_unavailable);
            balance = getString(R.string.trip_all_balance) + PayAmountUtils.INSTANCE.toDecimalStringWithRMB(p.mOriginAmount.priceValue);
        }
        if (p.mIsAvailable && p.mIsSelectable) {
            layoutholder.line1.setTextAppearance(getContext(), R.style.pay_text_16_333333);
            layoutholder.line2.setTextAppearance(getContext(), R.style.pay_text_12_999999);
            layoutholder.right.setTextAppearance(getContext(), p.mIsSelected ? R.style.pay_text_14_333333 : R.style.payV2_text_14_666666);
        } else {
            layoutholder.line1.setTextAppearance(getContext(), R.style.pay_text_16_333333_80);
            layoutholder.line2.setTextAppearance(getContext(), R.style.pay_text_12_999999_80);
            layoutholder.right.setTextAppearance(getContext(), R.style.pay_text_14_474747_80);
            updateCheckBoxStatus(layoutholder.svgIcon, false);
        }
        layoutholder.line1.setText(title);
        // An empty balance hides the second line entirely instead of leaving an empty row.
        if (!TextUtils.isEmpty(balance)) {
            layoutholder.line2.setVisibility(View.VISIBLE);
            layoutholder.line2.setText(balance);
        } else {
            layoutholder.line2.setVisibility(View.GONE);
        }
        layoutholder.right.setText(amount);
        giftView.setEnabled(p.mIsSelectable);
    }


    /**
     * 获取礼品卡或钱包的title
     */
    private String getPaymentTitle(TravelTicketPaymentModel p) {
        String title;
        switch (p.getTicketType()) {
            case X:
            case Y:
                title = getString(R.string.pay_gift_card_front) + p.getName();
                break;
            case W:
            case NULL:
            default:
                title = p.getName();
                break;
        }
        return title;
    }


    /**
     * 更新checkbox icon
     */
    private void updateCheckBoxStatus(SVGImageView svgIcon, boolean isChecked) {
        if (svgIcon == null) return;

        int iconColor = PayResourcesUtil.INSTANCE.getColor(CodeBasedThemeHelper.getResId(5));

        svgIcon.setSvgPaintColor(isChecked ? iconColor : getResources().getColor(R.color.pay_color_999999));

        svgIcon.setSvgSrc(isChecked ? R.raw.payv2_icon_checkout_select_svg : R.raw.payv2_icon_checkbox_unselect_svg, getActivity());
    }

    /**
     * 为每个需要展示的礼品卡创建条目，并按固定顺序加入容器
     */
    private void initGiftCardItemLayout(LayoutInflater inflater) {
        for (TravelTicketPaymentModel p : mCacheBean.giftCardViewPageModel.getTravelTicketList()) {
            if (p.mIsShouldShow) {
                View view = inflater.inflate(R.layout.pay_layout_gift_card_item_v2, null);
                GiftCardInfoViewHolder holder = new GiftCardInfoViewHolder();
                TravelTicketTypeEnum type = null;
                int id = -1;
                switch (p.getTicketType()) {
                    case X:
                        vRenWoXingLayoutViewHolder = holder;
                        type = TravelTicketTypeEnum.X;
                        id = R.id.payV2_giftcard_x;
                        mHaveTicketExceptWallet = true;
                        break;
                    case Y:
                        vRenWoYouLayoutViewHolder = holder;
                        type = TravelTicketTypeEnum.Y;
                        id = R.id.payV2_giftcard_y;
                        mHaveTicketExceptWallet = true;
                        break;
                    case W:
                        vWalletLayoutViewHolder = holder;
                        type = TravelTicketTypeEnum.W;
                        id = R.id.payV2_giftcard_w;
                        break;
                    case NULL:
                        vGenericGiftCardLayoutViewHolder = holder;
                        type = TravelTicketTypeEnum.NULL;
                        id = R.id.payV2_giftcard_null;
                        break;
                    default:
                        break;
                }
                view.setTag(type);
                holder.layout = view;
                view.setId(id);
                holder.svgIcon = view.findViewById(R.id.svgIcon);
                holder.line1 = view.findViewById(R.id.payv2_list_item_line_1);
                holder.line2 = view.findViewById(R.id.payv2_list_item_line_2);
                holder.right = view.findViewById(R.id.payv2_tv_right);
                holder.bottomLine = view.findViewById(R.id.payv2_list_item_line);
            }
        }
        if (vRenWoYouLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoYouLayoutViewHolder.layout);
        }
        if (vRenWoXingLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoXingLayoutViewHolder.layout);
        }
        if (vWalletLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vWalletLayoutViewHolder.layout);
        }
        if (vGenericGiftCardLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vGenericGiftCardLayoutViewHolder.layout);
        }
    }

    /**
     * Each refresh reports every selected item's brandID through onClickPayType, then redraws the
     * checkbox and the text.
     */
    private void updateGiftCardStatus(GiftCardInfoViewHolder layoutholder, TravelTicketPaymentModel p) {
        if (p.mIsSelected) {
            OrdinaryPayUtil.INSTANCE.onClickPayType(p.mPayWayViewModel.brandID, (HashMap) PayLogUtil.getTraceExt(mCacheBean.orderInfoModel.payOrderCommModel));
        }
        updateCheckBoxStatus(layoutholder.svgIcon, p.mIsSelected);
        setGiftCardStyle(layoutholder, p);
    }

    /**
     * Filled only by initGiftCardItemLayout, which is why the constructor is private.
     */
    public class GiftCardInfoViewHolder {
        View layout;
        SVGImageView svgIcon;
        TextView line1;
        TextView line2;
        TextView right;
        View bottomLine;

        private GiftCardInfoViewHolder() {}
    }

    /**
     * Does nothing when the list is empty or subtypeInfo is null, as on the password, dialog and
     * preset paths. Otherwise each gathered subtype takes the pass flag and input code and is
     * stored under its risk_PayType, so entries with the same key overwrite each other.
     */
    private void writeRiskSuccessInfoToCache(PaymentCacheBean bean, List<RiskSubtypeInfo> riskSubtypeList, RiskSubtypeInfo subtypeInfo) {
        if (riskSubtypeList != null && riskSubtypeList.size() > 0 && bean != null && subtypeInfo != null) {
            if (bean.riskCtrlInfo == null) {
                bean.riskCtrlInfo = new RiskControlInfo();
            }
            if (bean.riskCtrlInfo.riskTypeInfoMap == null) {
                bean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
            }
            for (RiskSubtypeInfo item : riskSubtypeList) {
                item.riskCtrlPassed = subtypeInfo.riskCtrlPassed;
                item.verifyCodeFromInput = subtypeInfo.verifyCodeFromInput;
                bean.riskCtrlInfo.riskTypeInfoMap.put(item.risk_PayType, item);
            }

        }

    }
}
