/*
 * Builds the combined-payment screen, which pairs the account balance (pay type 4) with one card
 * area chosen from common cards (type 3) and bank cards (type 1). onFrameCreated inflates the
 * layout and adds the amount header. It fills allBasePayArea with card areas, with a checked area
 * moved to the front, and lays them out folded or expanded. It then registers this frame for
 * calculation-complete and pay-info-refresh callbacks, which refresh the amounts and the action
 * button or rebuild the areas. onWillDestroy undoes those registrations and clears the non-account
 * check state, and actionValidate copies the chosen card's fields before the views collect their
 * pay parameters.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.area.MaxBalancePayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBankCardPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBasePayArea;
import com.lantalio.pay.inner.maxpay.area.MaxCommonCardPayArea;
import com.lantalio.pay.inner.maxpay.protcol.OnMaxPayAreaClickListener;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.view.widget.ActionButton;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

/**
 * Acts as the fold-text click handler, the click listener for every card area, and the receiver of
 * the global calculation and pay-info refresh callbacks.
 */
public class MaxCombinePayFrame extends MaxBaseFrame implements View.OnClickListener, OnMaxPayAreaClickListener,
         OnCalculateCompleteListener, OnPayInfoRefreshListener {

    private LinearLayout mBankCardLayout;

    private TextView mFoldText;

    private TextView mPayAreaTitle;

    private TextView mPayAreaSubTitle;

    private TextView mBalanceAmount;

    private TextView mRemainAmount;

    /**
     * Card areas in display order; savePayArea puts a checked area at index 0, so the folded view,
     * which shows only the first entry, shows the selection.
     */
    private ArrayList<MaxBasePayArea> allBasePayArea = new ArrayList<MaxBasePayArea>();

    private AmountDetailView mAmountDetailView;

    public MaxCombinePayFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_max_combine_frame, null);
    }

    @Override
    protected void onFrameCreated(View frameView, Bundle savedInstanceState) {
        super.onFrameCreated(frameView, savedInstanceState);
        new QAVUtils(getGlobalContext(),this).QAVgetName();
        setTitle("组合支付");
        setLeftBar(FlexFrame.LeftBar.BACK);
        mAmountDetailView = new AmountDetailView(getGlobalContext().getContext());
        mAmountDetailView.init(getGlobalContext(), true);
        addToHead(mAmountDetailView);
        // Must run before addPayAreas, because addPayAreas reads both the fold text visibility and
        // the list that this call fills.
        initCombineView(frameView);
        addPayAreas();
        // Both registrations are removed again in onWillDestroy.
        getGlobalContext().registerCalculateCompleteListener(this);
        getGlobalContext().registerPayInfoRefreshListener(this);
    }

    private void setCheckedPayInfo() {
        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) getPaySelector()
                .findPayTypeOnMaxCashier(3);
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) getPaySelector().findPayTypeOnMaxCashier
                (1);
        if (commonCardPayTypeInfo != null) {
            commonCardPayTypeInfo.cIsChecked = true;
        } else if (bankCardPayTypeInfo != null) {
            bankCardPayTypeInfo.cIsChecked = true;
        }
    }

    /**
     * Binds the views, builds the area list and shows the fold text only when there is more than
     * one area, so a single card is never folded.
     */
    private void initCombineView(View frameView) {
        mPayAreaTitle = (TextView) findViewById(R.id.pub_pay_maxpay_area_title);
        mPayAreaSubTitle = (TextView) findViewById(R.id.pub_pay_maxpay_area_subtitle);
        mBalanceAmount = (TextView) findViewById(R.id.pub_pay_maxpay_balance_amount);
        mRemainAmount = (TextView) findViewById(R.id.pub_pay_maxpay_remain_amount_value);
        mBalanceAmount.setTypeface(PayManager.init().getMoneyFont());
        mRemainAmount.setTypeface(PayManager.init().getMoneyFont());
        mBankCardLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_bankcard_layout);
        mFoldText = (TextView) findViewById(R.id.pub_pay_maxpay_combine_fold_text);
        mFoldText.setOnClickListener(new SynchronousOnClickListener(this));
        rebuildPayAreas();
        mFoldText.setVisibility(allBasePayArea.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Common card areas are added before bank card areas, so that order holds unless savePayArea
     * moves a checked area to the front.
     */
    private void rebuildPayAreas() {
        allBasePayArea.clear();
        addCommonCardArea();
        addBankCardArea();
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Expands the folded list by clearing the layout and the registered area views, then
        // re-adding every area; hiding the fold text makes this happen only once.
        if (view.equals(mFoldText)) {
            LogEngine.getInstance(getGlobalContext()).log("Click_Max_Combine_OtherBank");
            mBankCardLayout.removeAllViews();
            // Copies the list into a fresh ArrayList<ViewPresenter> so it matches the parameter type of
            // removeAllViews.
            getGlobalContext().getViewCollection().removeAllViews(new ArrayList<com.lantalio.pay.inner.view.protocol.ViewPresenter>(allBasePayArea));
            for (MaxBasePayArea basePayArea : allBasePayArea) {
                addAreaToLayout(basePayArea, false);
            }
            mFoldText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both the layout and every view registered for this frame, then registers a balance
     * area in the view collection without adding it to the layout. It then adds either only the
     * first card area (when folded) or all of them.
     */
    private void addPayAreas() {
        mBankCardLayout.removeAllViews();
        getViewCollection().removeAllViews(this);
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayType(4);
        MaxBalancePayArea maxBalancePayArea = new MaxBalancePayArea(getGlobalContext(), payTypeInfo);
        getViewCollection().addView(this, maxBalancePayArea);
        if (mFoldText.getVisibility() == View.VISIBLE) {
            // A visible fold text means the list held more than one area when it was last checked,
            // and its first entry is the checked one if any area is checked.
            addAreaToLayout(allBasePayArea.get(0), false);
        } else {
            for (MaxBasePayArea basePayArea : allBasePayArea) {
                addAreaToLayout(basePayArea, false);
            }
        }
    }

    /**
     * Makes one area per common card, skipping cards for which isAsh() is true and returning early
     * when the card list is empty; each area's tips are hidden.
     */
    private void addCommonCardArea() {
        PayInfo.CommonCardPayTypeInfo payTypeInfo = (PayInfo.CommonCardPayTypeInfo) getPaySelector().findPayTypeOnMaxCashier
                (3);

        if (payTypeInfo != null) {
            ArrayList<PayInfo.BankCard> commonCardList = payTypeInfo.bankCards;
            if (ArrayUtils.isEmpty(commonCardList)) {
                return;
            }
            for (int i = 0; i < commonCardList.size(); i++) {
                PayInfo.BankCard bankCard = commonCardList.get(i);
                if (bankCard.isAsh()) {
                    continue;
                }
                MaxCommonCardPayArea commonCardPayArea = new MaxCommonCardPayArea(getGlobalContext(),
                        payTypeInfo, bankCard);
                commonCardPayArea.hideAllTips();
                savePayArea(commonCardPayArea);
            }
        }
    }

    /**
     * Makes one bank card area per entry of the zone cashier's cardZone.commonPayInfo, and every
     * area gets the same type-1 pay type info.
     */
    private void addBankCardArea() {
        ArrayList<PayInfo.CommonPayInfo> cardZoneList = getGlobalContext()
                .getDataSource().getZoneCashier().cardZone.commonPayInfo;
        for (int i = 0; i < cardZoneList.size(); i++) {
            PayInfo.CommonPayInfo bankCardInfo = cardZoneList.get(i);
            PayInfo.BankCardPayTypeInfo payTypeInfo = (PayInfo.BankCardPayTypeInfo) getPaySelector().findPayTypeOnMaxCashier
                    (1);
            savePayArea(new MaxBankCardPayArea(getGlobalContext(), payTypeInfo, bankCardInfo));
        }
    }

    /**
     * Sets this frame as the click listener for the area. If several areas are checked, each later
     * one is inserted ahead of the earlier ones, so the last checked area saved ends up first.
     */
    private void savePayArea(MaxBasePayArea maxPayArea) {
        if (maxPayArea != null) {
            maxPayArea.setOnPayAreaClickListener(this);
            if (maxPayArea.isViewChecked()) {
                allBasePayArea.add(0, maxPayArea);
            } else {
                allBasePayArea.add(maxPayArea);
            }
        }
    }

    /**
     * A divider goes in only when the layout already has a child and isUnion is true; every call
     * in this class passes false, so no dividers are drawn here.
     */
    private void addAreaToLayout(MaxBasePayArea newArea, boolean isUnion) {
        if (mBankCardLayout.getChildCount() > 0 && isUnion) {
            DividingLineView divideView = new DividingLineView(getContext());
            // The divider is 0.3dp high, fills the width and is indented 10dp from the left.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(0.3f));
            lineParams.setMargins(BitmapHelper.dip2px(10f), 0, 0, 0);
            divideView.setLayoutParams(lineParams);
            mBankCardLayout.addView(divideView);
        }
        mBankCardLayout.addView(newArea);
        // Registering the area under this frame puts it in the refresh, validate and
        // collectPayParam passes of the view collection.
        getViewCollection().addView(this, newArea);
    }

    @Override
    public void onMaxPayAreaClick(MaxBasePayArea maxPayArea) {
        getPaySelector().clearUnAccountPayCheckState();
        if (!maxPayArea.onInterceptAreaClick()) {
            maxPayArea.handleAreaClickEvent();
        }
        PayInfo.PayTypeInfo payTypeInfo = maxPayArea.getPayTypeInfo();
        CashierInfoRecord param=CashierInfoRecord.getDataRegular(getGlobalContext(),payTypeInfo);
        if(param!=null){
            LogEngine.getInstance(getGlobalContext()).log("Choose_PayType",param);
        }

    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // The default card is picked only after the enter animation ends.
        selectDefaultCard();
    }

    /**
     * Shows the balance menu and the available balance. For a checked foreign common card, the
     * remaining amount includes the card's service charge and is set only when that amount is
     * above zero. Otherwise the calculator's remaining amount is shown.
     */
    private void setAmountInfo() {
        PayInfo.PayTypeInfo accountBalancePayTypeInfo = getPaySelector().findPayType(4);
        if (accountBalancePayTypeInfo != null) {
            AccountBalancePayTypeInfo balance = (AccountBalancePayTypeInfo) accountBalancePayTypeInfo;
            mPayAreaTitle.setText(balance.menu);
            mPayAreaSubTitle.setText("可用金额" + FormatUtils.formatMoney(Double.valueOf(balance.balance)) + "元");
            mBalanceAmount.setText("¥" + FormatUtils.formatMoney(Double.valueOf(balance.balance)));
        }
        if (getPaySelector().isPayTypeChecked(3) &&
                getPaySelector().findCommonCardPayType().cBankCard != null &&
                "true".equals(getPaySelector().findCommonCardPayType().cBankCard.isForeignCard)) {
            double remainPayAmount = getPayAmountWithFee(getPaySelector().findCommonCardPayType().cBankCard);
            if (remainPayAmount > 0) {
                mRemainAmount.setText("¥" + FormatUtils.formatMoney(Double.valueOf(remainPayAmount)));
            }
        } else {
            mRemainAmount.setText("¥" + FormatUtils.formatMoney(getGlobalContext().getPayCalculator()
                    .getRemainPayAmount()));
        }

    }

    /**
     * Adds the service charge to the remaining amount, rounding up at the default number of
     * fraction digits for CNY, which is 2. For example, a remaining amount of 33.33 and a charge
     * of 0.01 give a fee of 0.3333, which rounds up to 0.34, for a total of 33.67. A null card
     * returns -1.
     */
    public double getPayAmountWithFee(PayInfo.BankCard bankCard) {
        if (bankCard != null) {
            int scale = Currency.getInstance("CNY").getDefaultFractionDigits();
            PayDecimal remainAmount = getGlobalContext().getPayCalculator().getRemainPayAmount();
            // The remaining amount is parsed from its string form, so no binary double rounding
            // enters the calculation.
            BigDecimal amount = new BigDecimal(remainAmount.toString());
            BigDecimal serviceCharge = new BigDecimal(bankCard.currencyAmountInfo.serviceCharge);
            BigDecimal fee = amount.multiply(serviceCharge).setScale(scale, BigDecimal.ROUND_UP);
            return amount.add(fee).setScale(scale, BigDecimal.ROUND_UP).doubleValue();

        }
        return -1;
    }

    @Override
    public void onCalculateComplete() {
        setAmountInfo();
        refreshAmountDetailView();
        getViewCollection().refreshViews(this);
        refreshActionButton();
        if (getLogicManager().mBankDiscountLogic.showRequestReduceAmount()) {
            PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = getPaySelector().findCommonCardPayType();
            getLogicManager().mBankDiscountLogic.requestCommonCardReduceAmount(commonCardPayTypeInfo, "refresh_card_discount");
        }
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult response) {
        AccountBalancePayTypeInfo balance = (AccountBalancePayTypeInfo) getPaySelector().findPayType(4);
        if (balance != null && !isBalanceEnoughPay(balance)) {
            refreshAmountDetailView();
            setAmountInfo();
            rebuildPayAreas();
            // The fold text is only ever hidden here and never shown again, so a list that was
            // expanded stays expanded after a refresh.
            if (allBasePayArea.size() <= 1) {
                mFoldText.setVisibility(View.GONE);
            }
            addPayAreas();
            selectDefaultCard();
            refreshActionButton();
            return;
        }
        finish();
    }

    /**
     * True when the balance is at least the order price; for example, a balance of 50 against an
     * order of 80 gives false, which keeps the combined screen open.
     */
    private boolean isBalanceEnoughPay(AccountBalancePayTypeInfo accountBalancePayTypeInfo) {
        PayDecimal orderPrice = getGlobalContext().getPayCalculator().getOrderPrice();
        return new PayDecimal(accountBalancePayTypeInfo.balance).compareTo(orderPrice) >= 0 ? true : false;
    }

    /**
     * When no area is checked, clears the other selections and simulates a click on the first
     * area; otherwise it only notifies listeners that the payment changed.
     */
    private void selectDefaultCard() {
        if (allBasePayArea != null && allBasePayArea.size() > 0) {
            MaxBasePayArea checkedPayArea = getCheckedPayArea();
            if (checkedPayArea == null) {
                getPaySelector().clearUnAccountPayCheckState();
                allBasePayArea.get(0).handleAreaClickEvent();
            } else {
                getGlobalContext().notifyPaymentChanged(null);
            }
        }
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        getGlobalContext().unregisterCalculateCompleteListener(this);
        getGlobalContext().unregisterPayInfoRefreshListener(this);
        getPaySelector().clearUnAccountPayCheckState();
        getGlobalContext().notifyPaymentChanged(null);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    public boolean actionValidate() {
        if (getViewCollection().payStrictValidate()) {
            // Runs first so the selected card's fields are already set on the pay type info when
            // the views collect their parameters.
            collectCardInfo();
            getViewCollection().collectPayParam(this);
            return true;
        }
        return false;
    }

    /**
     * Copies the selected common card's fields into the pay type info. The card number is written
     * to both cCommonPayBankCard and cCardNo, and pbankId to both cCommonPayPbinkId and cPbankId;
     * nothing is done when no common card is checked or no card is chosen.
     */
    private void collectCardInfo() {
        if (getPaySelector().isPayTypeChecked(3)) {
            PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = getPaySelector().findCommonCardPayType();
            PayInfo.BankCard bankCard = commonCardPayTypeInfo.cBankCard;
            if (bankCard != null) {
                commonCardPayTypeInfo.cCommonPayCredit = bankCard.credit;
                commonCardPayTypeInfo.cCommonPayBankId = bankCard.bankId;
                commonCardPayTypeInfo.cCommonPayPbinkId = bankCard.pbankId;
                commonCardPayTypeInfo.cCommonPayBankCard = bankCard.bankCard;
                commonCardPayTypeInfo.cCardIndex = bankCard.cardIndex;

                commonCardPayTypeInfo.cPbankId = bankCard.pbankId;
                commonCardPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
                commonCardPayTypeInfo.cCardNo = bankCard.bankCard;
            }
        }
    }

    private void refreshAmountDetailView() {
        mAmountDetailView.changeValueByPayType(null);
    }

    public void refreshActionButton() {
        refreshActionButtonStatus();
        refreshActionButtonText();
    }

    private void refreshActionButtonStatus() {
        // The button is enabled only when every registered view passes payValidate.
        getActionButton().setEnabled(getViewCollection().payValidate());
    }

    /**
     * Sets the button text from the checked area: "next" (下一步) for a bank card and "pay now"
     * (立即支付) otherwise. A password is needed when an owned simple password is no longer valid, or
     * when a common card has fields that must be filled. When a password is needed and
     * checkPwdStatus() returns 1, the fingerprint check can change the label to fingerprint pay.
     */
    private void refreshActionButtonText() {
        ActionButton button = getActionButton();
        button.setText("立即支付");
        MaxBasePayArea checkedPayArea = getCheckedPayArea();
        PayInfo.PayTypeInfo payTypeInfo = checkedPayArea == null ? null : checkedPayArea.getPayTypeInfo();
        // With no checked area the text stays "pay now", and the fingerprint support check is
        // skipped as well.
        if (payTypeInfo == null) {
            return;
        }
        int payType = payTypeInfo.type;
        boolean needDownTTSForFingerprint = false;

        if (payType == 1) {
            getActionButton().setText("下一步");
        } else {
            boolean needPwd = false;
            if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
                getActionButton().setText("立即支付");
                if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                    if (!getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                        needPwd = true;
                    } else {
                        needPwd = false;
                        getActionButton().setText("立即支付");
                    }
                } else {
                    needPwd = false;
                }
            }
            if ((payType == 3)
                    && ((PayInfo.CommonCardPayTypeInfo) payTypeInfo).cBankCard.payNeedItems.isNeedFieldValid()) {
                getActionButton().setText("立即支付");
                needPwd = true;
            }
            if (needPwd == true && getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
                needDownTTSForFingerprint = true;
                getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {

                    @Override
                    public void onFingerprintSupport() {
                        // Runs only if the fingerprint logic reports support, replacing the text
                        // with a fingerprint label and icon.
                        getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);

                    }
                });
            }

        }
        if (!needDownTTSForFingerprint) {
            // In every other case the support check still runs, with no callback, so the button
            // text is not changed.
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }

    }

    /**
     * Returns the first checked area in list order, or null when none is checked or the list is
     * empty.
     */
    private MaxBasePayArea getCheckedPayArea() {
        for (MaxBasePayArea payArea : allBasePayArea) {
            if (payArea.isViewChecked()) {
                return payArea;
            }
        }
        return null;
    }
}
