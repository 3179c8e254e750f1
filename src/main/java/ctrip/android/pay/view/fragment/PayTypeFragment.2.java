/*
 * Drives a payment-method selection screen. A shared click listener reads an integer pay type from
 * the tapped view's tag and sends it to one of several places: a card list, a help-pay fragment,
 * third-party wallets, or fixed in-house types. It then pushes the resulting PayInfoModel into the
 * selected-pay data and the discount logic. Anonymous callback objects forward card binding, point
 * changes, SMS risk verification and dialog events back into fragment methods, so they share
 * payModel, discountPresenter2 and contentScrollView with it. A network callback fills an optional
 * payment notice from a view stub, and animation callbacks save and restore the scroll position
 * around expanding and collapsing extra info.
 */
package ctrip.android.pay.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.IBindCardCallback;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.sms.SmsRiskVerifyCallback;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayTypePresenter2;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements many callback interfaces so that presenters, dialogs and child fragments can call
 * straight back into this fragment instead of through separate listener objects.
 */
public class PayTypeFragment extends PayBaseFragment
        implements ICardAVerisonCallback, IDiscountCallback,
        IOrdinayPaySmsCodeCallback, ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener,
        IOrderExtendResultListener, IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent,
        CtripSpaceAndCancelCallBack {

    /**
     * Stays null until showPaymentNotice inflates the notice stub, and then holds the inflated
     * notice layout.
     */
    private ViewGroup contentContainer;
    private ViewStub extraInfoStub;
    /**
     * Handed to PayTypeFragmentUtil.showPayTypeList whenever the pay-type list is reopened, from
     * the help-pay exit or the SMS cancel event.
     */
    private OnBankSelectListener bankSelectListener;

    /**
     * Set only through setOnOperateListener.
     */
    private TakeSpendStagePresenter.OnOperateListener takeSpendOperateListener;

    private com.lantalio.spider.pay.bankcard.BankCardPresenter bankCardPresenter;
    private CardInfoViewHolder discountViewHolder;
    private com.lantalio.spider.pay.cardview.BankCardViewHolder bankCardViewHolder;
    private LinearLayout payTypeContainer2;
    private View discountTipPoint;
    /**
     * Several callbacks null-check this presenter before use, so discount updates are silently
     * skipped while it is absent.
     */
    private DiscountPresenter discountPresenter2;
    /**
     * May still be null when pay type 99 is tapped, in which case the click listener creates it on
     * the spot.
     */
    private PayTypePresenter2 noticePresenter;
    /**
     * Shared by the loading methods, the touch-intercept callbacks and the scroll save/restore
     * around addition-info animations.
     */
    private PayTypeContentScrollView contentScrollView;
    /**
     * Set to true when pay type 12 is chosen in the click listener.
     */
    public boolean needReloadStage;
    /**
     * refreshNoticeView passes the negation of this flag to showDiscountDialog.
     */
    private boolean hasTravelMoney;
    private String currentTag;

    private String currentAlertText = "";

    /**
     * Set to true once a payment notice is displayed and cleared when the notice request fails.
     */
    private boolean isStageLoading;

    private boolean firstResume = true;
    /**
     * True only while clickRecommendThird or clickDiscountPayType runs, so the selection code they
     * call can read the caller's expanded state. Both reset it to false after closing the dialog.
     */
    private boolean additionInfoExpanded;
    /**
     * Holds the scroll Y captured when an expand animation starts, so the collapse can scroll back
     * there. For example, at 300px the view scrolls to 0 on expand and back to 300 on collapse.
     */
    private int pendingReloadType;

    /**
     * The payment notice animates open only when this is 0.
     */
    private int noticeDisplayMode;
    private View rootView;
    /**
     * True when the notice text overflows its view or has several lines, which is when the expand
     * arrow is visible.
     */
    private boolean isNoticeEnabled;

    /**
     * Passes delayed messages back to the fragment without keeping it alive.
     */
    private static class FragmentHandler extends Handler {

        /**
         * A weak reference lets a pending message arrive after the fragment is gone without
         * holding it in memory; handleMessage then drops the message.
         */
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            this.fragmentRef = new WeakReference<PayTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == fragmentRef) {
                return;
            }

            PayTypeFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }

            // Only messages with what equal to 4096 have an effect; any other value is ignored.
            if (msg.what == 4096) {
                fragment.cancelThirdPayWaiting();
            }
        }
    }

    /**
     * The tapped view must carry an Integer tag, because a missing tag fails on unboxing. Taps
     * inside payTypeContainer2 count as first choices and taps elsewhere as changes, which selects
     * between the "change" and "payway" log codes.
     */
    protected View.OnClickListener payTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            int payType = (Integer) v.getTag();
            // A view whose parent is not payTypeContainer2, such as one in a list dialog, is
            // treated as a change of method.
            boolean isChange = v.getParent() != payTypeContainer2;
            // Only first-choice taps are checked. When checkPayTypeAllowed returns true the tap is
            // ignored, and change taps bypass this check.
            if (!isChange && PayTypeFragment.this.checkPayTypeAllowed(payType)) {
                return;
            }

            if (1 == payType) {// 信用卡
                logPayAction(isChange ? "c_pay_change_cc" : "c_pay_payway_cc");
                // Types 1 and 2 open the same card list, with the first argument true here and
                // false for type 2. The ResultCallback stored on the view under
                // pay_select_pay_callback is passed on.
                getSelectInfoPresenter().showCardList(true, (ResultCallback) (v.getTag(R.id.pay_select_pay_callback)), false, PayTypeFragment.this, false, "-1", "");
            } else if (8192 == payType) {
                handleCreditCardPay(isChange);
            } else if (2 == payType) {// 借记卡
                logPayAction(isChange ? "c_pay_change_dc" : "c_pay_payway_dc");
                getSelectInfoPresenter().showCardList(false, (ResultCallback) (v.getTag(R.id.pay_select_pay_callback)), false, PayTypeFragment.this, false, "-1", "");
            } else {
                // Type 12 is mapped to a PayInfoModel with type 512 further down. Tapping 12 while
                // 512 is already selected therefore does nothing.
                if (payModel.selectPayInfo.selectPayType == 512 && 12 == payType) {
                    return;
                }

                // For type 4, when isWXpayInstalled reports false, an install dialog is shown
                // under a tag that depends on isChange, and selection stops.
                if (4 == payType && !ThirdPayUtilsKt.isWXpayInstalled()) {// 安装wechat
                    InstallWechatDialogUtil.showInstallDialog(getActivity().getSupportFragmentManager(),
                            isChange ? "tag_install_wechat_change" : "tag_install_wechat",
                            PayTypeFragment.this);
                    return;
                }
                if (99 == payType) {
                    //支付方式还没加载完时可能npe 容错一下
                    if (noticePresenter == null) {
                        noticePresenter = PayTypePresenter2.Companion.create(getContext(), payModel, PayTypeFragment.this, getActivity());
                    }
                    // If the presenter intercepts this key, the help-pay fragment is not opened.
                    if (noticePresenter.shouldIntercept("paytype_select_without_anim")) {
                        return;
                    }
                    WeChatHelpPayFragment fragment = WeChatHelpPayFragment.Companion.newInstance(payModel, new WeChatHelpPayFragment.WeChatHelpPayInterface() {
                        @Override
                        public void onExist(boolean isWechatScan) {
                            // On exit a scan choice reloads the select bar with type 16384;
                            // otherwise the pay-type list is shown again.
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
                    // Every remaining type hides the outer installment view before it is applied.
                    setPayOuterInstallmentView(View.GONE);
                    PayInfoModel payInfoType = new PayInfoModel();

                    // This local shadows the field, so the field is reached only as
                    // PayTypeFragment.this.payModel inside this branch. A non-null result marks
                    // the type as a third-party method.
                    ThirdPayViewModel payModel = PayTypeFragment.this.payModel.getThirdPayViewModel(payType);
                    if (payModel != null) {// 第三方支付
                        // When the NFC check rejects the type, nothing is selected.
                        if (!checkSamsungPayNfc(payType)) {
                            return;
                        }

                        PayTypeFragment.this.payModel.selectedThirdPayModel = payModel;

                        logPayAction(isChange ? payModel.changelogCode : payModel.payWaylogCode);

                        // The brand id falls back to an empty string when the third-party model
                        // has no infoModel.
                        payInfoType = new PayInfoModel(payModel.payType, null, payModel.infoModel == null ? "" : payModel.infoModel.brandId);
                        updateSelectPayData(payInfoType);

                        if (discountPresenter2 != null) {
                            discountPresenter2.updatePayTypeDiscount(payModel.payType, true);
                        }
                        // The discount presenter is told about the type first, so
                        // buildDiscountInfo(true) reflects the new method.
                        updatePayDiscount(payInfoType, buildDiscountInfo(true));
                    } else {
                        // Type 12 becomes 512/"LoanPay", but unlike types 5 and 6 it does not go
                        // through handleSelectedPayType.
                        if (12 == payType) {
                            logPayAction(isChange ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                            payInfoType = new PayInfoModel(512, null, "LoanPay");
                            needReloadStage = true;
                        }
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

                    // All paths that reach here end with these two calls. A type that is neither
                    // third-party nor 5, 6 or 12 applies the empty PayInfoModel created above.
                    updateSelectPayData(payInfoType);
                    updatePayInfoWithDefaults(payInfoType);
                }
            }
        }
    };

    /**
     * A newly bound card is applied as if the user had picked it from the list, with no
     * preselected discount.
     */
    private IBindCardCallback bindCardCallback = new IBindCardCallback() {
        @Override
        public void onBindCardSuccess(CreditCardViewItemModel model) {
            PayTypeFragment.this.onBankSelected(model, false, null, false);
        }

        @Override
        public boolean getIsPointChecked() {
            // Reports the fragment's point switch state, unlike pointAbility, which always answers
            // false.
            return PayTypeFragment.this.isPointSwitchOn();
        }
    };

    private CtripDialogHandleEvent dialogHandleEvent = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            PayTypeFragment.this.handleDialogCallBack();
        }
    };

    private FragmentPointAbility pointAbility = new FragmentPointAbility() {
        @Override
        public void onBindCardSuccess(CreditCardViewItemModel model) {
            PayTypeFragment.this.bindCardCallback.onBindCardSuccess(model);
        }

        @Override
        public void updateDiscount(boolean isPointUsed, long pointAmount) {
            // Without a discount presenter, point changes do not affect discounts at all.
            if (PayTypeFragment.this.discountPresenter2 == null) {
                return;
            }
            // Turning points off refreshes the discount list and view only when a discount is
            // still selected; turning them on always refreshes both.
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

        @Override
        public void disableTouch() {
            // While a child view animates or is dragged, the scroll view is made to intercept
            // touches, and enableTouch undoes this.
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

        @Override
        public boolean getIsPointChecked() {
            // Always false here, regardless of the fragment's point switch.
            return false;
        }
    };

    private SmsRiskVerifyCallback smsVerifyCallback = new SmsRiskVerifyCallback() {
        @Override
        public CtripDialogHandleEvent getCancelEvent() {
            // Cancelling SMS verification returns the user to the pay-type list.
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
            // Dereferences discountPresenter2 without a null check, so it relies on the presenter
            // already existing when SMS verification runs.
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
            // Result codes from verification are handled by handlePayResultCode with false as the
            // second argument.
            PayTypeFragment.this.handlePayResultCode(code, false);
        }

        @Override
        public boolean isPointChecked() {
            return PayTypeFragment.this.isPointSwitchOn();
        }

        @Override
        public void showDiscountAlert(CharSequence message, ArrayList<PDiscountInformationModel> discounts, Integer alertType) {
            // Dismissing the discount alert closes every dialog and resets the pay-type dialog
            // state to false.
            PayTypeFragment.this.showDiscountAlertHandler(message, discounts, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    DialogFragmentUtils.closeAllDialogs(PayTypeFragment.this.getFragmentManager());
                    PayTypeDialogUtil.setDialogState(PayTypeFragment.this.getFragmentManager(), false);
                }
            }, alertType);
        }
    };

    private PaySOTPCallback sotpCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(CtripBusinessBean response) {
            // The response is cast to PaymentNoticeResponse, but the notice text is read from
            // payModel.paymentNotice rather than from the response.
            showPaymentNotice((PaymentNoticeResponse) response);
        }

        public void showPaymentNotice(PaymentNoticeResponse response) {

            // Skips all view work once the activity is gone or the fragment is detached, since the
            // views may no longer exist.
            if (getActivity() == null || getActivity().isDestroyed() || isDetached()) {
                return;
            }
            // With no notice text, the stub is left uninflated and hidden.
            if (TextUtils.isEmpty(payModel.paymentNotice)) {
                return;
            }

            ViewStub stub = (ViewStub) rootView.findViewById(R.id.includePaymentNoticeLayout);
            // Inflating replaces the stub in the layout with the notice layout, which becomes
            // contentContainer.
            contentContainer = (ViewGroup) stub.inflate();

            final TextView contentView = (TextView) contentContainer.findViewById(R.id.tvPaymentNoticeContent);
            final ImageView arrowView = (ImageView) contentContainer.findViewById(R.id.ivPaymentNoticeArrow);

            if (contentView == null) {
                return;
            }
            // Only the first line of a multi-line notice is shown in the collapsed view; for
            // example, "A\nB" displays "A".
            final boolean isMultiLine = payModel.paymentNotice.contains("\n");
            if (isMultiLine) {
                contentView.setText(payModel.paymentNotice.substring(0, payModel.paymentNotice.indexOf("\n")));
            } else {
                contentView.setText(payModel.paymentNotice);
            }

            // The width is only known after layout, so the overflow test runs in a global-layout
            // listener. The listener stays registered and repeats on each layout pass.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    double widthForText = contentView.getWidth();
                    double widthForAllText = contentView.getPaint().measureText(payModel.paymentNotice);
                    // For example, a 600px-wide view and a full text measuring 750px make
                    // isNoticeEnabled true and show the arrow. A multi-line notice shows the arrow
                    // whatever its width.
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
            if ((noticeDisplayMode == 0) && contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
                // Animates the container height from 0 to 26dp, converted to pixels for the
                // device.
                Animation animation = PayTypeFragmentUtil.createExpandAnimation(contentContainer, 0, DeviceUtil.getPixelFromDip(26.0F));
                animation.start();
            }
        }

        @Override
        public void onFailed(SOTPClient.SOTPError error) {
            // On failure both flags are cleared and no notice view is inflated.
            isNoticeEnabled = false;
            isStageLoading = false;
        }
    };

    /**
     * Tapping outside the dialog and cancelling log the same code for the same callback tag; other
     * tags are ignored.
     */
    @Override
    public void onSpaceClick(String callbackTag) {
        if (!StringUtil.emptyOrNull(callbackTag)) {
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

    /**
     * Marks the scroll view as loading and shows a spinner on the discount item when that view
     * exists. closeLoading undoes these steps in reverse order.
     */
    @Override
    public void startLoading() {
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
        // The token is stored before startPay so the pay request can carry it. The use type is
        // Guarantee or Pay depending on payModel.isGuarantee.
        payModel.faceVerifyToken = faceData;
        startPay(payModel.isGuarantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay, getString(R.string.pay_progress_dialog_content));
    }

    @Override
    public void faceAuthFailedOrCancel(boolean shouldShowDialog) {
        // The token is always cleared. An error alert is shown here only when shouldShowDialog is
        // false, meaning the caller is not showing its own dialog.
        payModel.faceVerifyToken = "";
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
        // Closes the current dialog before showing the bank association error alert, so the two do
        // not stack.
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
        showDiscountDialog(!hasTravelMoney, currentTag);
        // Installment data is reloaded only when the selected card supports installments and its
        // stage amount matches the order's still-need-to-pay price.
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
        // Saves the current scroll offset so collapseAnimationEnd can return to it, while the
        // expand scrolls to the top.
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
        // Refreshes the security text and collapses the extra info before the view holder is given
        // the new order extend model.
        updateSecurityExplain();
        collapseAdditionInfo();
        getPayTypeViewHolder().updateOrderExtend(payModel.orderExtendModel);
    }

    @Override
    public void clickRecommendThird(RecommendViewModel model, boolean isAddExpand) {
        // The flag is set only for the duration of the selection and the dialog close, then reset.
        additionInfoExpanded = isAddExpand;
        selectRecommendPayType(model);
        DialogFragmentUtils.closeDialog(getFragmentManager());
        additionInfoExpanded = false;
    }

    @Override
    public void clickDiscountPayType(Integer payType, Object infoModel, PDiscountInformationModel currentDisInfo, boolean isAddInfoExpand) {
        // A null type returns early, leaving the dialog open and the flag untouched.
        if (payType == null) {
            return;
        }
        additionInfoExpanded = isAddInfoExpand;
        switch (payType) {
            case 3:
                // Types 3 and 4 apply only when infoModel has the matching class, and otherwise
                // just close the dialog. Type 128 casts infoModel directly without that check.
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
