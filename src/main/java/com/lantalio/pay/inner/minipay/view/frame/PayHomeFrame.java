/*
 * Drives the compact cashier's home screen: the one selected payment method at the top, discount,
 * fee and amount rows in an extra container, an agreement line at the bottom, floating views above
 * the action button, and the action button's label and enabled state. onFrameCreated builds
 * everything once and then registers for calculation results. Each result reruns the same refresh
 * chain through onCalculateComplete, while a pay-info refresh only redraws the floating views.
 * Every refresh reads mCurPayArea, so refreshPayArea has to run first. Tapping the pay area opens
 * PaySelectFrame, and the action button runs validation through the shared view collection.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.AlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AuthAlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanPayArea;
import com.lantalio.pay.inner.minipay.view.area.PayPalPayArea;
import com.lantalio.pay.inner.minipay.view.area.UnpaycfpPayArea;
import com.lantalio.pay.inner.minipay.view.area.WeChatPayArea;
import com.lantalio.pay.inner.minipay.view.view.FlashCardGuideView;
import com.lantalio.pay.inner.minipay.view.view.HeadAd;
import com.lantalio.pay.inner.minipay.view.view.PayWaySwitchView;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.CashierDiscountView;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.customview.AmountView;
import com.lantalio.pay.inner.view.customview.LoanAgreeView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the text watcher for the bank card area's number field, as the click target of the pay
 * area, and as a listener for both calculation completion and pay-info refresh from GlobalContext.
 */
public class PayHomeFrame extends BaseFrame implements TextWatcher, OnPayAreaClickListener, OnCalculateCompleteListener,
        OnPayInfoRefreshListener
{
    /**
     * The area built by refreshPayArea from the first checked pay type. It stays null until a
     * checked type maps to one of the switch cases, or when no card can be selected for a card
     * type.
     */
    private BasePayArea mCurPayArea;
    private LoanAgreeView mLoanAgreeView;
    /**
     * Replaced by a new clone on each refreshAmountArea. The current instance sits either in
     * mExtraContainer or, after the layout check, in the bottom area.
     */
    private AmountView mAmountView;
    /**
     * Loan button text cached by refreshActionButtonText so the fingerprint callback can reuse it.
     * It keeps its last value across refreshes.
     */
    private String mLoanButtonText;
    private TextView mLoanProvider;
    private LinearLayout mExtraContainer;
    private LoanVoucherView mLoanVoucherView;

    /**
     * Set in onStart and read in onStop to log how long the frame was shown. Zero means onStart
     * has not run yet.
     */
    private long mStartTime;

    private View mSpaceView;

    public PayHomeFrame(GlobalContext globalContext)
    {
        super(globalContext);
    }

    @Override
    protected View onCreateView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_payhome, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle bundle)
    {
        new QAVUtils(getGlobalContext(), this).QAVgetName();

        setTitle("订单支付");
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        // A first AmountView exists before refreshAmountArea runs. That method's removeView finds
        // it unattached and has no effect, and its state seeds the first clone.
        mAmountView = new AmountView(getGlobalContext().getContext());
        mExtraContainer = (LinearLayout) view.findViewById(R.id.pub_pay_simpay_additional_view);
        mLoanAgreeView = (LoanAgreeView) view.findViewById(R.id.pub_pay_simpay_loan_agree);
        mLoanProvider = (TextView) view.findViewById(R.id.pub_pay_simpay_loan_provider);
        mLoanVoucherView = (LoanVoucherView) findViewById(R.id.pub_pay_loan_voucher_view);
        mSpaceView = findViewById(R.id.pub_pay_simpay_loan_bottom_space_view);
        // The voucher view is initialised before the refresh chain, because handleBackEvent and
        // other callers may use it as soon as the frame is up.
        mLoanVoucherView.init(getGlobalContext());

        // The order matters. Later steps read mCurPayArea, and refreshExtraView empties the
        // container before refreshAmountArea appends the amount row. refreshPayPalData may then
        // add a fee row and re-append the amount row after it. The button is refreshed last, once
        // the view collection holds the new area.
        refreshPayArea();
        refreshExtraView();
        refreshBottomView();
        refreshAmountArea();
        refreshPayPalData();
        refreshFloatAdView(false);
        refreshActionButton();
        // From here on every completed calculation reruns the refresh chain through
        // onCalculateComplete.
        getGlobalContext().registerCalculateCompleteListener(this);

        // When the bundle marks the payment as already successful, the success guide runs and the
        // direct-pay path is skipped entirely.
        if (getGlobalContext().getCashierBundle().getCashierPaySuccessTag()) {
            getGlobalContext().getLogicManager().mPaySuccessGuideLogic.doAlreadyPaySuccessLogic();
        } else {
            // 直接拉起支付
            dealDirectPay();
        }

        getGlobalContext().registerPayInfoRefreshListener(this);
    }

    /**
     * Starts payment with no tap from the user only on the cashier's first creation, and only when
     * directPay is exactly the string "true". A null, "TRUE" or any other value leaves the screen
     * waiting for a tap.
     */
    public void dealDirectPay() {
        PayInfo.FrontCashier frontCashier = getGlobalContext().getDataSource().getFrontCashier();
        if (getGlobalContext().isCashierFirstCreated() && "true".equals(frontCashier.directPay)) {
            onActionExecute();
        }
    }

    @Override
    public boolean actionValidate()
    {
        // Strict validation gates submission. Pay parameters are collected into the view
        // collection only on success, so a false result leaves nothing collected.
        if (getGlobalContext().getViewCollection().payStrictValidate())
        {
            getGlobalContext().getViewCollection().collectPayParam();
            return true;
        }
        return false;
    }

    @Override
    // 分期版：继承于super.onActionExecute()，增加校验
    protected void onActionExecute()
    {
        // For types 16 and 17 payment goes ahead when the flow is not a Hytive loan, or when a
        // Naquhua data JSON is already present. Otherwise the user gets a toast instead of a
        // submission.
        if (16 == mCurPayArea.getPayTypeInfo().type || 17 == mCurPayArea.getPayTypeInfo().type) {
            if (!getLogicManager().mHytiveLoanLogic.isHytiveLoan() ||
                    !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())) {
                super.onActionExecute();
            } else {
                // When getNaquhuaData is null this branch does nothing, so the tap shows no toast
                // and makes no payment. The default toast text gives way to a non-empty server
                // toastText.
                if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
                    String toast = "请选择分期方式";
                    if (!TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText)) {
                        toast = getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText;
                    }
                    ((CashierActivity) getContext()).showToast(toast);
                }
            }
        } else {
            super.onActionExecute();
        }
    }

    /**
     * 刷新底部金额区域
     */
    public void refreshAmountArea() {
        // The bottom area is cleared for every type except 29. For type 29, refreshBottomView has
        // just put the agreement line there, which is why onFrameCreated and onCalculateComplete
        // call refreshBottomView before this method.
        if (mCurPayArea == null || 29 != mCurPayArea.getPayTypeInfo().type) {
            clearBottom();
        }

        // Detaches the previous amount view if it is still in the container. If it had been moved
        // to the bottom area, this call finds no child to remove.
        if (mAmountView != null) {
            mExtraContainer.removeView(mAmountView);
        }

        // clone保留原view对象状态
        mAmountView = new AmountView(getGlobalContext().getContext()).clone(mAmountView);
        // Only loan areas show the divider line inside the amount view.
        if (mCurPayArea instanceof LoanPayArea) {
            mAmountView.setLineVisible(true);
        } else {
            mAmountView.setLineVisible(false);
        }

        fillAmountData();

        // Appended last, so the amount row follows any discount or fee rows already in the
        // container.
        mExtraContainer.addView(mAmountView);
        requestExtraLayout();

        // A one-shot layout check. Once the content has been laid out, if canScroll() is true and
        // the amount view is still inside mExtraContainer, a clone moves to the bottom area and
        // the container copy is removed. The parent check skips the move when another refresh has
        // already replaced or moved the view.
        getScrollView().getChildAt(0).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener removes itself first, so it fires once per
                        // refreshAmountArea call. Each call registers its own.
                        getScrollView().getChildAt(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (canScroll() && mAmountView.getParent() == mExtraContainer)
                        {
                            AmountView amountView = new AmountView(getGlobalContext().getContext())
                                    .clone(mAmountView);
                            addToBottom(amountView);
                            mExtraContainer.removeView(mAmountView);
                            mAmountView = amountView;
                        }
                    }
                });
    }

    /**
     * 对金额区域，填入数据
     */
    private void fillAmountData() {
        // The title starts as "需付款" only for non-loan areas, so a loan area keeps whatever title
        // the clone carried over. A non-empty Naquhua amountTip overrides both when the flow is a
        // Hytive loan.
        if (!(mCurPayArea instanceof LoanPayArea)) {
            mAmountView.setTitle("需付款");
        }

        // 设置naqu花显示标题
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()
                && getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null &&
                !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip)) {
            mAmountView.setTitle(getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip);
        }

        // The value is the calculator's real pay amount as text after a yuan sign, e.g. an amount
        // printing as 128.50 shows ¥128.50. refreshPayPalData may overwrite it afterwards.
        mAmountView.setValue("¥" + getGlobalContext().getPayCalculator().getRealPayAmount().toString());
    }

    /**
     * Adds a full-width divider 0.6dp high, converted to pixels, under whatever was last added to
     * the head.
     */
    private void addHeadLine() {
        DividingLineView dividingLineView = new DividingLineView(getContext());
        dividingLineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BitmapHelper.dip2px(0.6f)));
        addToHead(dividingLineView);
    }

    private void addBottomLine() {
        DividingLineView dividingLineView = new DividingLineView(getContext());
        dividingLineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BitmapHelper.dip2px(0.6f)));
        addToBottom(dividingLineView);
    }

    /**
     * 刷新顶部支付方式
     */
    private void refreshPayArea()
    {
        // The head and the view collection are both cleared first, so the rebuilt area is the only
        // one that validation and parameter collection see. Only the first checked pay type is
        // shown.
        clearHead();
        getGlobalContext().getViewCollection().clear();
        List<PayInfo.PayTypeInfo> payTypeInfoList = getGlobalContext().getPaySelector().getCheckedPayTypes();
        PayInfo.PayTypeInfo payTypeInfo = null;
        if (!ArrayUtils.isEmpty(payTypeInfoList))
        {
            payTypeInfo = payTypeInfoList.get(0);
        }
        if (payTypeInfo != null)
        {
            // Each case builds the matching area class and passes 1 as the last constructor
            // argument. Types without a case leave mCurPayArea unchanged.
            switch (payTypeInfo.type)
            {
                case 16:
                    mCurPayArea = new LoanPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 1:
                    mCurPayArea = new BankCardPayArea(getGlobalContext(), payTypeInfo, 1);
                    // The bank card area opens expanded and reports keystrokes to this frame, so
                    // onTextChanged re-evaluates the button's enabled state. Its number is
                    // restored from cCardNo, which onPayAreaClick saves before leaving for the
                    // selection frame.
                    mCurPayArea.setExpanded(true);
                    ((BankCardPayArea) mCurPayArea).addTextChangedListener(this);
                    ((BankCardPayArea) mCurPayArea)
                            .setCardNo(((PayInfo.BankCardPayTypeInfo) payTypeInfo).cCardNo);
                    break;
                case 3:
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                    // getSelectedCommonCard falls back to the first card. An area is built only
                    // when that lookup yields a card.
                    PayInfo.BankCard bankCard = getSelectedCommonCard(commonCardPayTypeInfo);
                    if (bankCard != null)
                    {
                        mCurPayArea = new CommonCardPayArea(getGlobalContext(), (PayInfo.CommonCardPayTypeInfo) payTypeInfo, bankCard, 1);
                    }
                    break;
                case 9:
                    mCurPayArea = new PayPalPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 28:
                    PayInfo.CtripCardTypeInfo ctripCardTypeInfo = (PayInfo.CtripCardTypeInfo) payTypeInfo;
                    // Picks the first usable card of this type. When none is usable no area is
                    // built for case 28.
                    PayInfo.CtripCard ctripCard = getSelectedCtripCard(ctripCardTypeInfo);
                    if (ctripCard != null) {
                        mCurPayArea = new CtripCardPayArea(getGlobalContext(), ctripCardTypeInfo, ctripCard, 1);
                    }
                    break;
                case 4:
                    mCurPayArea = new BalancePayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 5:
                    mCurPayArea = new AlipayPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 8:
                    mCurPayArea = new WeChatPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 31: //分期
                    mCurPayArea = new UnpaycfpPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 15: //骆驼卡
                    mCurPayArea = new CamelCardPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                case 29: //花呗代扣
                    mCurPayArea = new AuthAlipayPayArea(getGlobalContext(), payTypeInfo, 1);
                    break;
                default:
                    break;
            }

            // Runs even when no area was built. Any ad goes into the head before the area, so it
            // precedes the area there.
            setAd(mCurPayArea);

            if (mCurPayArea != null && getGlobalContext().getDataSource().getFrontCashier() != null) {
                ArrayList<PayInfo.DefaultPayType> payTypes = getGlobalContext().getDataSource().getFrontCashier().selectPayTypeList;
                // With more than one entry in selectPayTypeList, the area opens the selection
                // frame on click. With exactly one entry it does so only when that type is a
                // common card type holding more than one bank card. For example, one entry with 2
                // cards keeps the listener, while one entry with 1 card clears it.
                if (payTypes.size() > 1) {
                    mCurPayArea.setOnPayAreaClickListener(this);
                } else {
                    PayInfo.PayTypeInfo curPayTypeInfo = getGlobalContext().getPaySelector().findPayType(payTypes.get(0).type);
                    boolean isChoice = true;
                    if (curPayTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
                        PayInfo.CommonCardPayTypeInfo tempInfo = (PayInfo.CommonCardPayTypeInfo) curPayTypeInfo;
                        if (tempInfo.bankCards.size() > 1) {
                            isChoice = false;
                        }
                    }
                    if (!isChoice) {
                        mCurPayArea.setOnPayAreaClickListener(this);
                    } else {
                        mCurPayArea.setOnPayAreaClickListener(null);
                    }
                }

                // The area is added to the head with a divider beneath it and registered in the
                // view collection. This registration is what payValidate, payStrictValidate and
                // collectPayParam act on.
                mCurPayArea.setParentFrame(this);
                addToHead(mCurPayArea);
                addHeadLine();
                getGlobalContext().getViewCollection().addView(mCurPayArea);
            }
        }
    }

    /**
     * 刷新"额外的View" 包含：支付立减、拿去花立减、银行卡立减及分期明细
     */
    public void refreshExtraView() {
        // Loan areas generate their own views into the container. Every other area starts from an
        // empty container.
        if (mCurPayArea instanceof LoanPayArea) {
            ((LoanPayArea) mCurPayArea).generateExtraView(mExtraContainer);
        }
        else {
            mExtraContainer.removeAllViews();
        }

        // A web view as the first child gets no padding. Anything else gets 10dp of top padding,
        // converted to pixels.
        if (mExtraContainer.getChildCount() > 0 && mExtraContainer.getChildAt(0) instanceof HyLoadingWebView) {
            mExtraContainer.setPadding(0, 0, 0, 0);
        } else {
            mExtraContainer.setPadding(0, BitmapHelper.dip2px(10), 0, 0);
        }

        // Rows are added in a fixed order: pay reduction, Naquhua reduction, bank card reduction,
        // then the Hytive loan detail items. All of them come after any views the loan area
        // generated.
        List<PayDetailItem> items = new ArrayList<PayDetailItem>();
        //支付立减
        LjPayModeInfo.LjMode payArMode = getLogicManager().mPayRejectLogic.getArLjMode();
        if (payArMode != null) {
            // A row appears only when ljAmount is non-empty. Its title falls back to "支付立减" when
            // cLjTitle is empty, and its amount gets a leading minus but no currency sign.
            if (!TextUtils.isEmpty(payArMode.ljAmount)) {
                String discount = getAlternative(payArMode.cLjTitle, "支付立减");
                items.add(new PayDetailItem(discount, "-" + BusinessUtils.formatDouble2String(payArMode.ljAmount)));
            }
        }
        LjPayModeInfo.LjSupportedPayMode loanReducePayArMode = getGlobalContext().getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        if (loanReducePayArMode != null) {
            // Only the first entry of supportedVenders is read, for both the emptiness check and
            // the displayed amount.
            if (!TextUtils.isEmpty(loanReducePayArMode.supportedVenders.get(0).ljAmount)) {
                //拿去花立减显示
                String discount = getAlternative(loanReducePayArMode.cLjAmountName, "拿去花立减");
                items.add(new PayDetailItem(discount, "-\u00A5" + BusinessUtils.formatDouble2String(loanReducePayArMode.supportedVenders.get(0).ljAmount)));
            }
        }

        CardDiscountInfo cardDiscountInfo = getGlobalContext().getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // The bank card row is skipped when the formatted discount is exactly the string "0". Any
        // other formatted value, including other spellings of zero, produces a row.
        if (cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            //立减名称显示
            String discount = getAlternative(getGlobalContext().getLogicManager().mBankDiscountLogic.getDiscountAmountTitle(), "银行卡立减");
            items.add(new PayDetailItem(discount, "-\u00A5" + BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount)));
        }

        List<PayDetailItem> extraItems = getGlobalContext().getLogicManager().mHytiveLoanLogic.getPayDetailItems();
        if (!ArrayUtils.isEmpty(extraItems)) {
            items.addAll(extraItems);
        }

        // Each item becomes a discount view with a gray title. The order of the list sets the
        // on-screen order.
        for (PayDetailItem item : items) {
            CashierDiscountView discountView = new CashierDiscountView(getContext());
            discountView.mDiscountTitle.setText(item.getName());
            discountView.mDiscountAmount.setText(item.getAmount());
            discountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
            mExtraContainer.addView(discountView);
        }

        requestExtraLayout();
    }

    /**
     * An empty container is set to GONE so it takes no space, including its top padding. Any child
     * makes it visible again.
     */
    private void requestExtraLayout()
    {
        if (mExtraContainer.getChildCount() == 0)
        {
            mExtraContainer.setVisibility(View.GONE);
        }
        else
        {
            mExtraContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the fallback for a null or empty first argument. For example, getAlternative("",
     * "支付立减") returns "支付立减", and a non-empty title is returned as given.
     */
    private String getAlternative(String str, String laststr) {
        return TextUtils.isEmpty(str) ? laststr : str;
    }

    /**
     * 根据当前支付类型刷新 按钮名称、状态
     */
    public void refreshActionButton() {
        // Enabled state first, then the label. The label step may start an asynchronous
        // fingerprint check that changes the text again later.
        refreshActionButtonStatus();
        refreshActionButtonText();
    }

    private void refreshActionButtonStatus()
    {
        // Uses the lenient payValidate, unlike actionValidate's strict check. onTextChanged reruns
        // this on every keystroke in the card number field.
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
    }

    /**
     * 刷新actionButton的文字
     */
    private void refreshActionButtonText()
    {
        // The label is reset to the default on every call before the type-specific rules below
        // overwrite it. A null area keeps the default and skips the fingerprint check entirely.
        getActionButton().setText("立即支付");

        if (mCurPayArea == null)
        {
            return;
        }
        int payType = mCurPayArea.getPayTypeInfo().type;
        boolean supportFingerPrint = false;
        // Type 1 always shows "下一步" and never becomes a fingerprint candidate.
        if (1 == payType)
        {
            getActionButton().setText("下一步");
        }
        else
        {
            // When a password is needed the label becomes "下一步". An owned and valid simple
            // password restores "立即支付", while an owned but invalid one marks the screen as a
            // fingerprint candidate.
            if (getLogicManager().mPwdInputLogic.isPwdNeed())
            {
                getActionButton().setText("下一步");

                if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned())
                {
                    if (!getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid())
                    {
                        supportFingerPrint = true;
                    }
                    else
                    {
                        getActionButton().setText("立即支付");
                    }
                }
            }

            // Type 3 shows "下一步" whenever the selected card's required fields report valid. It
            // also withdraws the fingerprint candidacy set above.
            if (3 == payType)
            {
                if (((CommonCardPayArea) mCurPayArea).getBankCard().payNeedItems.isNeedFieldValid())
                {
                    getActionButton().setText("下一步");
                    supportFingerPrint = false;
                }
            }

            if (16 == payType)
            {
                // For type 16 a non-empty payButtonText becomes the label, is cached in
                // mLoanButtonText and makes the screen a fingerprint candidate even when no
                // password is needed.
                PayInfo.LoanPayTypeInfo payTypeInfo = (PayInfo.LoanPayTypeInfo) mCurPayArea.getPayTypeInfo();
                if (payTypeInfo.cInstalmentSchItemConvert != null &&
                        !TextUtils.isEmpty(payTypeInfo.cInstalmentSchItemConvert.payButtonText))
                {
                    mLoanButtonText = payTypeInfo.cInstalmentSchItemConvert.payButtonText;
                    getActionButton().setText(mLoanButtonText);
                    supportFingerPrint = true;
                }
            }

            // 花呗代扣类型
            if (29 == payType)
            {
                // For type 29 a non-empty confirmButton from frontTips becomes the label and makes
                // the screen a fingerprint candidate.
                PayInfo.AuthAlipayPayTypeInfo info = (PayInfo.AuthAlipayPayTypeInfo) mCurPayArea.getPayTypeInfo();
                if (info.frontTips != null &&
                        !TextUtils.isEmpty(info.frontTips.confirmButton))
                {
                    getActionButton().setText(info.frontTips.confirmButton);
                    supportFingerPrint = true;
                }
            }
        }

        // Naquhua优先
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()
                && getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null &&
                !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText)) {
            // A Naquhua buttonText in a Hytive loan replaces every label chosen above. The
            // fingerprint callback can still replace it later.
            getActionButton().setText(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText);
        }

        // The fingerprint check starts with a callback only for candidates whose checkPwdStatus is
        // 1. Otherwise it gets a null listener, so no label change follows.
        if (supportFingerPrint && getLogicManager().mPwdInputLogic.checkPwdStatus() == 1)
        {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener()
            {
                @Override
                public void onFingerprintSupport()
                {
                    // When fingerprint is supported, type 16 with cached loan text keeps that text
                    // and adds the icon, and every other case shows "指纹支付" with the icon. For
                    // example, type 16 with payButtonText "X" ends up showing X plus the icon.
                    if (16 == payType && !TextUtils.isEmpty(mLoanButtonText))
                    {
                        getActionButton().setText(mLoanButtonText, R.drawable.pub_pay_finger_print_white, 0,
                                0, 0);
                    } else
                    {
                        getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0,
                                0, 0);
                    }
                }
            });
        }
        else
        {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    public void refreshLoanInfo()
    {
        // Loan areas are left untouched here. For every other area the loan agreement and provider
        // views are hidden, except in a Hytive loan, where both getters return null and the views
        // keep their state.
        if (mCurPayArea instanceof LoanPayArea)
        {
            return;
        }

        if (getSimpayLoanAgreeView() != null)
        {
            getSimpayLoanAgreeView().setVisibility(View.GONE);
        }

        if (getSimpayLoanProviderView() != null)
        {
            getSimpayLoanProviderView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters only the calculation listener registered in onFrameCreated.
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Typing in the card number only affects whether the button is enabled, so the label is
        // not recomputed here.
        refreshActionButtonStatus();
    }

    @Override
    protected boolean showActionButton()
    {
        return true;
    }

    @Override
    public void onPayAreaClick(BasePayArea payArea)
    {
        // Saves the typed card number into the pay type info before leaving. When the frame
        // rebuilds, refreshPayArea's case 1 puts it back through setCardNo.
        if (payArea instanceof BankCardPayArea)
        {
            ((PayInfo.BankCardPayTypeInfo) payArea.getPayTypeInfo()).cCardNo = ((BankCardPayArea) payArea)
                    .getCardNo();
        }

        doFrameUELog("PayHomeFrame", "changeBtn", payArea.getPayTypeInfo().menu);
        LogEngine.getInstance(getGlobalContext()).log("MiniPay_ChangePayType");
        // The soft keyboard is hidden before PaySelectFrame starts.
        getGlobalContext().getCashierActivity().hideSoftInput();
        startFrame(PaySelectFrame.class);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void onCalculateComplete()
    {
        // Same chain as creation, plus refreshLoanInfo. The floating views are redrawn with
        // fromHytive true, which leaves out the pay-way switch view.
        refreshPayArea();
        refreshExtraView();
        refreshBottomView();
        refreshAmountArea();
        refreshActionButton();
        refreshLoanInfo();
        refreshPayPalData();
        refreshFloatAdView(true);

        // Only the mini cashier hands over to the loan direct-pay logic after a recalculation.
        if (getGlobalContext().isMiniCashier()) {
            // 分期直接支付
            getLogicManager().mLoanDirectPayLogic.dealLoanDirectPay();
        }
    }

    @Nullable
    public LoanAgreeView getSimpayLoanAgreeView()
    {
        // Returns null during a Hytive loan, so callers such as refreshLoanInfo must null-check
        // before touching the view.
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        }
        return mLoanAgreeView;
    }

    @Nullable
    public TextView getSimpayLoanProviderView()
    {
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        }
        return mLoanProvider;
    }

    public TextView getSimpayLoanAmountTitleView()
    {
        // Reads the title from whichever AmountView is current. Each refreshAmountArea swaps in a
        // new instance.
        return mAmountView.getTitleView();
    }

    public BasePayArea getCurPayArea()
    {
        return mCurPayArea;
    }

    public void bindLoanTermsDataIfNeed()
    {
        if (mCurPayArea != null && mCurPayArea instanceof LoanPayArea)
        {
            ((LoanPayArea) mCurPayArea).bindLoanTermsData();
        }
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult ttsPayResult)
    {
        // Rebuilds the floating views with fromHytive false, so the pay-way switch view can appear
        // again if its logic asks for it.
        refreshFloatAdView(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // On restart the background alpha is set to 127 only when it is 0, leaving any other value
        // as it is.
        if (getBackgroundAlpha() == 0) {
            setBackgroundAlpha(127);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Logs whole seconds since onStart with integer division. For example, 4500 ms visible
        // logs "home4s", tagged with the current area's menu or null. Nothing is logged when
        // onStart never set mStartTime.
        String menu = mCurPayArea != null ? mCurPayArea.getPayTypeInfo().menu : null;
        if (mStartTime != 0) {
            doFrameUELog("PayHomeFrame","home"+
                    String.valueOf((System.currentTimeMillis() - mStartTime) / 1000) + "s", menu);
        }
    }

    public boolean handleBackEvent() {
        // Consumes the back press by delegating to a visible voucher view. A false return leaves
        // the back press to the caller.
        if (mLoanVoucherView != null && mLoanVoucherView.getVisibility() == View.VISIBLE){
            mLoanVoucherView.onBackPressed();
            return true;
        }
        return false;
    }

    public void refreshPayPalData()
    {
        if (mCurPayArea instanceof PayPalPayArea)
        {
            PayInfo.PayTypeInfo payTypeInfo = mCurPayArea.getPayTypeInfo();
            if (payTypeInfo != null && payTypeInfo instanceof PayInfo.PayPalPayTypeInfo)
            {
                PayInfo.PayPalPayTypeInfo payPalPayTypeInfo = (PayInfo.PayPalPayTypeInfo) payTypeInfo;
                // The fee is the order price times serviceCharge, the total is the price plus the
                // fee, and the foreign figure is the total divided by foreignRate, each formatted
                // by formatBigDecimal2. For example, price 100 and serviceCharge 0.04 give a fee
                // of 4 and a total of 104, and foreignRate 6.5 gives 16.
                String displaycost = CalculateUtils.formatBigDecimal2(CalculateUtils.multiply(getGlobalContext().getPayCalculator().getOrderPrice().doubleValue(),
                        payPalPayTypeInfo.amountcaclInfo.serviceCharge));
                String forgeinRate = payPalPayTypeInfo.amountcaclInfo.foreignRate;

                String amount = CalculateUtils.formatBigDecimal2(CalculateUtils.add(getGlobalContext().getPayCalculator().getOrderPrice().toString(), displaycost));
                String dollarAmount = CalculateUtils.formatBigDecimal2(CalculateUtils.divide(amount, forgeinRate));

                String ss;
                // A non-negative fee gets a full-width plus before the yuan sign, e.g. 4.00
                // becomes "＋¥4.00". A negative fee keeps its own minus, as in "¥-1.5".
                if (Double.parseDouble(displaycost) >= 0)
                {
                    ss = "＋" + "¥" + displaycost;
                } else
                {
                    ss = "¥" + displaycost;
                }
                CashierDiscountView discountView = new CashierDiscountView(getContext());
                discountView.mDiscountTitle.setText("手续费");
                discountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                discountView.mDiscountAmount.setText(ss);
                discountView.mDiscountAmount.setTextColor(getResources().getColor(R.color.pub_pay_common_color_black));
                // The fee row goes into the container first, and refreshAmountArea then re-appends
                // the amount row after it. Only after that refresh does setValue replace the real
                // pay amount with the fee-inclusive total.
                mExtraContainer.addView(discountView);

                refreshAmountArea();
                mAmountView.setValue("¥" + amount);
                mAmountView.setDollar("≈$" + dollarAmount);
            }
            requestExtraLayout();
        }else if (mCurPayArea instanceof CommonCardPayArea) {//支持oversea
            // For card areas the fee, total and foreign amount come ready-made from mVisaCardLogic
            // instead of being computed here. The foreign figure appears only when a currency
            // symbol is present.
            if (getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                String displaycost = getLogicManager().mVisaCardLogic.getServiceFee();
                String ss;
                if (Double.parseDouble(displaycost) >= 0)
                {
                    ss = "＋" + "¥" + displaycost;
                }
                else
                {
                    ss = "¥" + displaycost;
                }
                String payAmountWithFee = getLogicManager().mVisaCardLogic.getPayAmountWithFee();
                CashierDiscountView discountView = new CashierDiscountView(getContext());
                discountView.mDiscountTitle.setText("手续费");
                discountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                discountView.mDiscountAmount.setText(ss);
                discountView.mDiscountAmount.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                String foreignAmount = getLogicManager().mVisaCardLogic.getExchangeAmount();
                PayInfo.CurrencyAmountInfo currencyAmount = getLogicManager().mVisaCardLogic.getCurrencyAmountInfo();

                mExtraContainer.addView(discountView);
                refreshAmountArea();
                mAmountView.setValue("¥" + payAmountWithFee);

                if (currencyAmount != null && !TextUtils.isEmpty(currencyAmount.CurrencySymbol)) {
                    mAmountView.setDollar("≈" + currencyAmount.CurrencySymbol + foreignAmount);
                }
                requestExtraLayout();
            }
            else {
                mAmountView.setDollar("");
            }
        }
        else
        {
            // Every other area clears the foreign-currency line on the amount view.
            mAmountView.setDollar("");
        }
    }

    /**
     * 刷新ActionButton上方的view
     */
    private void refreshFloatAdView(boolean fromHytive)
    {
        // Loan areas get an empty, hidden floating area and nothing else. For other areas the
        // views are cleared and rebuilt, and the visibility is set to visible only when a view is
        // actually added.
        if (mCurPayArea instanceof LoanPayArea)
        {
            mFloatingBottomView.removeAllViews();
            mFloatingBottomView.setVisibility(View.GONE);
            return;
        }

        mFloatingBottomView.removeAllViews();
        if (!fromHytive) {
            if (getLogicManager().mPayWaySwitchLogic.needPayWaySwitch())
            {
                PayWaySwitchView payWaySwitchView = new PayWaySwitchView(getContext());
                payWaySwitchView.setData(getLogicManager().mPayWaySwitchLogic.getPayWaySwitchInfo());
                // Tapping the switch view asks mPayWaySwitchLogic to change to Naquhua and logs
                // the tap. Showing the view is logged separately.
                payWaySwitchView.setClickListener(new SynchronousOnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        super.onClick(v);
                        getLogicManager().mPayWaySwitchLogic.change2Naquhua();
                        LogEngine.getInstance(getGlobalContext()).log("TouchNaquhuaSwitchButton", "TouchNaquhuaSwitchButton");
                    }
                });
                LogEngine.getInstance(getGlobalContext()).log("ShowNaquhuaSwitchButton", "ShowNaquhuaSwitchButton");
                addToFloatingBottom(payWaySwitchView);
                if (mFloatingBottomView.getVisibility() != View.VISIBLE) {
                    mFloatingBottomView.setVisibility(View.VISIBLE);
                }
            }
        }

        //闪卡广告位
        if (getLogicManager().mFlashCardGuideLogic.needFlashCardAd())
        {
            FlashCardGuideView flashCardGuideView = new FlashCardGuideView(getContext());
            flashCardGuideView.setData(getGlobalContext().getPayThrough().openFlashCardInfo);
            flashCardGuideView.setClickListener(new SynchronousOnClickListener()
            {
                @Override
                public synchronized void onClick(View v)
                {
                    super.onClick(v);
                    LogEngine.getInstance(getGlobalContext()).log("flashcard_clickOpenBtn");
                    // The current area's pay type info is saved into the flash card logic before
                    // FlashCardPayOpenFrame starts.
                    getLogicManager().mFlashCardGuideLogic.saveHomePayInfo(mCurPayArea.getPayTypeInfo());
                    startFrame(FlashCardPayOpenFrame.class);
                }
            });
            LogEngine.getInstance(getGlobalContext()).log("flashcard_showOpenBtn");
            // The flash card view hides its top line when the switch view was added above it in
            // the same pass.
            flashCardGuideView.setToplineGone(mFloatingBottomView.getChildCount() > 0);
            addToFloatingBottom(flashCardGuideView);
            if (mFloatingBottomView.getVisibility() != View.VISIBLE) {
                mFloatingBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no card chosen yet, the first card becomes the selection. Its bank id, number, index
     * and password-active type are copied onto the shared pay type info, so later screens read the
     * same choice.
     */
    private PayInfo.BankCard getSelectedCommonCard(PayInfo.CommonCardPayTypeInfo info)
    {
        if (info.cBankCard == null)
        {
            info.cBankCard = info.bankCards.get(0);
            info.cPbankId = info.bankCards.get(0).pbankId;
            info.cCardNo = info.bankCards.get(0).bankCard;
            info.cCardIndex = info.bankCards.get(0).cardIndex;
            info.cPwdActiveType = info.bankCards.get(0).pwdActiveType;
        }

        return info.cBankCard;
    }

    private PayInfo.CtripCard getSelectedCtripCard(PayInfo.CtripCardTypeInfo info) {
        // Keeps an existing choice. Otherwise it takes the first card whose usable flag is exactly
        // "Y", and stays null when none matches.
        if (info.cCtripCard == null) {
            for (int i = 0; i < info.ctripCardList.size(); i++) {
                if ("Y".equals(info.ctripCardList.get(i).usable)) {
                    info.cCtripCard = info.ctripCardList.get(i);
                    break;
                }
            }
        }

        return info.cCtripCard;
    }

    private void hidePayWaySwitch()
    {
        // Hides the whole floating bottom area, not just the switch view.
        mFloatingBottomView.setVisibility(View.GONE);
    }

    private void refreshBottomView()
    {
        // Only type 29 gets an agreement line. The bottom area is cleared first, and the line is
        // built only when both agreementTitle and agreementUrl are non-empty.
        if (mCurPayArea != null && mCurPayArea.getPayTypeInfo().type == 29)
        {
            clearBottom();
            final PayInfo.AuthAlipayPayTypeInfo authAlipayPayTypeInfo = (PayInfo.AuthAlipayPayTypeInfo) mCurPayArea.getPayTypeInfo();
            if (authAlipayPayTypeInfo.frontTips != null && !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.agreementTitle) &&
                    !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.agreementUrl))
            {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                String agreementTitle = authAlipayPayTypeInfo.frontTips.agreementTitle;
                // The clickable span runs from the opening mark through the closing one. For
                // example, "同意《服务协议》" gives start 2 and end 8, covering 《服务协议》.
                int startIndex = agreementTitle.indexOf("《");
                // When "》" is missing, indexOf returns -1, so endIndex becomes 0 rather than -1;
                // the check below compares it with startIndex to catch that.
                int endIndex = agreementTitle.indexOf("》") + 1;
                if (startIndex == -1)
                {
                    // Without 《 the ASCII form is tried. For example, "agree <<terms>>" gives
                    // start 6 and end 15, since ">>" sits at 13 and 2 is added.
                    startIndex = agreementTitle.indexOf("<<");
                    endIndex = agreementTitle.indexOf(">>") + 2;
                }
                // This test also rejects a closing mark that comes before the opening one. For
                // example, "》x《" gives start 2 and end 1, so the title stays plain text and the
                // method returns.
                if (startIndex == -1 || endIndex <= startIndex + 1)
                {
                    textView.setText(agreementTitle);
                    return;
                }
                // ClickableSpan only receives taps when the TextView uses a movement method such
                // as LinkMovementMethod.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                QSpannableString qSpannableString = new QSpannableString(agreementTitle);
                // Tapping the span opens agreementUrl in a web view from the local fragment. The
                // underline is suppressed while the default link drawing is otherwise kept.
                ClickableSpan clickableSpan = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        StartComponent.gotoHytiveWebView(getGlobalContext().getLocalFragment(), authAlipayPayTypeInfo.frontTips.agreementUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                qSpannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour span covers the same range as the click span.
                qSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#11b4ca")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(qSpannableString);
                addToBottom(textView);
            }
        }
    }

    public LoanVoucherView getLoanVoucherView(){
        return mLoanVoucherView;
    }

    /**
     * 设置payThrough里下发的广告语
     */
    private void setAd(BasePayArea payArea){
        // The ad text comes from payThrough.adSpace, and a missing payInfo or payThrough leaves it
        // null. A non-empty ad adds an ad view and a divider to the head, and a bank card area
        // also gets the text through filterTips.
        String adSpace = null;
        PayInfo payInfo = getGlobalContext().getPayData().payInfo;
        if (payInfo != null && payInfo.payThrough != null){
            adSpace = payInfo.payThrough.adSpace;
        }
        if (!TextUtils.isEmpty(adSpace)) {
            HeadAd headAd = new HeadAd(getContext());
            headAd.setData(adSpace);
            addToHead(headAd);
            addHeadLine();

            if (payArea != null && payArea instanceof BankCardPayArea) {
                ((BankCardPayArea) payArea).filterTips(adSpace);
            }
        }
    }

    @Override
    protected void onBackPressed()
    {
        super.onBackPressed();
        // The close is logged after the base class has handled the back press.
        LogEngine.getInstance(getGlobalContext()).log("minicashierCloseClicked");
    }
}
