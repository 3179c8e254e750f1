/*
 * Shows the main pay screen: an amount header, a card zone built from the zone cashier's outer pay
 * type list, and a non-card zone built from the not-card select list minus folded types, with the
 * unusable loan area appended last. rebuildAllPayAreas rebuilds both zones together and clears the
 * shared view collection first, because addPayArea registers each area there again.
 * Calculation-complete and pay-info-refresh callbacks redo the header, the default card choice and
 * the action button. These listeners are registered when the frame is created and removed on
 * destroy.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.area.MaxAlipayPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBalancePayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBankCardPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBasePayArea;
import com.lantalio.pay.inner.maxpay.area.MaxCommonCardInvalidPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxCommonCardPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxLoanInvalidPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxLoanPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxPayPalPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxUnpaycfpPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxWeChatPayArea;
import com.lantalio.pay.inner.maxpay.protcol.OnMaxPayAreaClickListener;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

/**
 * One instance serves as click listener for the two fold controls, as area click listener for
 * every pay area it adds, and as calculation and pay-info listener on the GlobalContext.
 */
public class MaxPayHomeFrame extends MaxBaseFrame implements View.OnClickListener,
        OnMaxPayAreaClickListener,
        OnCalculateCompleteListener, OnPayInfoRefreshListener {
    /**
     * Added to the head in onFrameCreated; refreshAmountInfo feeds it the single selected pay
     * type, so it must exist before any refresh runs.
     */
    private AmountDetailView mAmountDetailView;
    /**
     * Holds the card zone areas; setCardPayLayout empties and refills it on each rebuild.
     */
    private LinearLayout mBankCardLayout;
    /**
     * Holds the non-card zone areas; setNonBankPayLayout empties and refills it on each rebuild.
     */
    private LinearLayout mNonBankPayLayout;
    private TextView mCardFoldText;
    private TextView mNonCardFoldText;
    /**
     * Tappable row, visible only when the card zone has fold text; tapping it opens
     * MaxPaySelectFrame.
     */
    private LinearLayout mCardFoldLayout;
    private BorderedTextViewGroup mCardFoldTags;
    private DividingLineView mZoneLine;
    private String mLoanButtonText;

    // hold the cashier info
    private PayInfo.CardZone mCardZone;

    // unusable loan area, appended after the other pay types
    private MaxLoanInvalidPayArea mLoanInvalidPayArea;

    public MaxPayHomeFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so no parent layout params apply at this point.
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_layout_maxpay_home, null);
        return root;
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        super.onFrameCreated(contentView, savedInstanceState);

        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();

        setTitle("订单支付");

        setLeftBar(FlexFrame.LeftBar.BACK);

        // collect price views
        mAmountDetailView = new AmountDetailView(getGlobalContext().getContext());
        mAmountDetailView.init(getGlobalContext(), true);
        addToHead(mAmountDetailView);

        // Views are looked up before rebuildAllPayAreas because the rebuild writes into these
        // layouts and fold views.
        mBankCardLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_home_bankcard_layout);
        mZoneLine = (DividingLineView) findViewById(R.id.pub_pay_maxpay_home_line);
        mNonBankPayLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_home_nonbank_layout);
        mCardFoldLayout = (LinearLayout) findViewById(R.id.pub_pay_maxpay_card_fold_layout);
        mCardFoldText = (TextView) findViewById(R.id.pub_pay_maxpay_card_fold_text);
        mCardFoldTags = (BorderedTextViewGroup) findViewById(R.id.pub_pay_maxpay_card_fold_tags);
        // Both fold controls share this frame as target through SynchronousOnClickListener, so
        // onClick tells them apart by comparing the view.
        mCardFoldLayout.setOnClickListener(new SynchronousOnClickListener(this));
        mNonCardFoldText = (TextView) findViewById(R.id.pub_pay_maxpay_noncard_fold_text);
        mNonCardFoldText.setOnClickListener(new SynchronousOnClickListener(this));

        // bind pay area and pay type
        rebuildAllPayAreas();

        // refresh amount info
        refreshAmountInfo();

        // Registered after the first build; onDestroy unregisters both.
        getGlobalContext().registerCalculateCompleteListener(this);
        getGlobalContext().registerPayInfoRefreshListener(this);
    }

    private void rebuildAllPayAreas() {
        // clear all area views that have been added into view collection
        getViewCollection().clear();
        // The card zone is built before the non-card zone, and both append to the view collection
        // through addPayArea.
        setCardPayLayout();
        setNonBankPayLayout();
    }

    @Override
    public void onClick(View v) {
        // The click is first passed to QASMDispatcher together with the listener method signature,
        // then handled here.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Compared against the two fold controls; any other view is ignored.
        if (v.equals(mCardFoldLayout)) {
            LogEngine.getInstance(getGlobalContext()).log(
                    "Click_Max_Home_OtherBank");
            getFrameGroup().startFrame(MaxPaySelectFrame.class,
                    FrameAnim.ANIM_UP_TO_VISIBLE);
        } else if (v.equals(mNonCardFoldText)) {
            LogEngine.getInstance(getGlobalContext()).log(
                    "Click_Max_OtherPayType");
            // Clearing the fold types and rebuilding lets setNonBankPayLayout build areas it
            // skipped before, and the fold text visibility is recomputed from isFoldTypesEmpty.
            getLogicManager().mPayViewFoldLogic.clearFoldTypes();
            // 增加本次展开的标记
            getGlobalContext().getCashierBundle().saveFlagForNoFoldView();
            rebuildAllPayAreas();
        }
    }

    private void setCardPayLayout() {
        // The card zone is read fresh from the data source and kept in mCardZone, which
        // setDefaultCardInfo, isCardInOuterList and getBankCardArea use later, so those depend on
        // this having run.
        mBankCardLayout.removeAllViews();

        mCardZone = getGlobalContext().getDataSource().getZoneCashier().cardZone;
        ArrayList<PayInfo.DefaultPayType> outerPayTypesList = mCardZone.outerPayTypeList;

        // card zone fold text
        if (!TextUtils.isEmpty(mCardZone.foldText)) {
            // display the fold text
            mCardFoldText.setText(mCardZone.foldText);
            // Tags are cleared before the reduce text is added, so repeated rebuilds do not stack
            // tips.
            mCardFoldTags.clear();
            mCardFoldTags.addTip(mCardZone.foldReduceText);
            mCardFoldTags.setMaxLines(1); // only 1 line;
            mCardFoldTags.refresh();
            mCardFoldLayout.setVisibility(View.VISIBLE);
        } else {
            mCardFoldLayout.setVisibility(View.GONE);
        }

        // deliver payment info
        int cardSize = outerPayTypesList.size();
        // Each outer entry is resolved to its PayTypeInfo through the pay selector and passed with
        // its DefaultPayType, which carries the cardIndex or commonPayIndex that types 3 and 1
        // need; entries buildPayArea cannot map yield null and addPayArea drops them.
        for (int index = 0; index < cardSize; index++) {
            PayInfo.DefaultPayType defaultPayType = outerPayTypesList
                    .get(index);
            int payType = defaultPayType.type;

            MaxBasePayArea payArea = buildPayArea(getPaySelector().findPayType(payType), defaultPayType);
            addPayArea(payArea, mBankCardLayout, false);
        }
    }

    private void setNonBankPayLayout() {
        mNonBankPayLayout.removeAllViews();

        PayInfo.ZoneCashier mNoncard = getGlobalContext().getDataSource().getZoneCashier();
        ArrayList<PayInfo.DefaultPayType> innerPayTypesList = mNoncard.notCardZone.selectPayTypeList;
        QLog.d(MaxPayHomeFrame.class.getSimpleName(),
                innerPayTypesList.toString());

        // build the pay areas of the pay types that are not folded
        int innerSize = innerPayTypesList.size();
        for (int index = 0; index < innerSize; index++) {
            PayInfo.DefaultPayType defaultPayType = innerPayTypesList
                    .get(index);
            int payType = defaultPayType.type;
            PayInfo.PayTypeInfo thisPayType = getPaySelector().findPayType(payType);
            // Types the selector does not know and types held by the fold logic are skipped.
            if (thisPayType == null || getLogicManager().mPayViewFoldLogic.containFoldType(thisPayType)) {
                continue;
            }
            // A null DefaultPayType is passed, so types 3 and 1 yield no area in this zone; for an
            // unusable type 16, buildPayArea stores the area in mLoanInvalidPayArea and returns
            // null, so the loop adds nothing and the append after the loop places it last.
            MaxBasePayArea nonCardPayArea = buildPayArea(thisPayType, null);
            addPayArea(nonCardPayArea, mNonBankPayLayout, false);
        }

        // 借款不可用单独展示在其他支付方式末尾
        addPayArea(mLoanInvalidPayArea, mNonBankPayLayout, false);

        // noncard fold text
        if (!getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()) {
            // The fold text shows while the fold logic still holds types and hides once onClick
            // has cleared them.
            mNonCardFoldText.setText(mNoncard.notCardZone.foldText);
            mNonCardFoldText.setVisibility(View.VISIBLE);
        } else {
            mNonCardFoldText.setVisibility(View.GONE);
        }
    }

    private void addPayArea(MaxBasePayArea area, ViewGroup group, boolean addLine) {
        // Null areas, from types buildPayArea does not map, are skipped silently.
        if (area == null) {
            return;
        }

        area.setOnPayAreaClickListener(this);
        // A dividing line goes only between areas, never before the first child, and only when
        // addLine is set; every call in this class passes false.
        if (group.getChildCount() > 0 && addLine) {
            DividingLineView line = new DividingLineView(getContext());
            line.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(0.3f)));
            group.addView(line);
        }
        group.addView(area);
        // Registered under this frame in the view collection, which rebuildAllPayAreas clears
        // before each rebuild.
        getViewCollection().addView(this, area);
    }

    private MaxBasePayArea buildPayArea(PayInfo.PayTypeInfo payType, PayInfo.DefaultPayType defaultPayType) {
        // Maps the numeric type to an area class; unmatched types and the break cases return null.
        // Types 16, 3 and 1 cast payType to a subclass, so the data must hold that subclass for
        // those types.
        switch (payType.type) {
            case 4:
                return new MaxBalancePayArea(getGlobalContext(), payType);
            case 8:
                return new MaxWeChatPayArea(getGlobalContext(), payType);
            case 5:
                return new MaxAlipayPayArea(getGlobalContext(), payType);
            case 9:
                return new MaxPayPalPayArea(getGlobalContext(), payType);
            case 16:
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payType;
                if (loanPayTypeInfo.isUseAble()) {
                    return new MaxLoanPayArea(getGlobalContext(), payType);
                } else {
                    // Not returned: the unusable loan area is kept aside so setNonBankPayLayout
                    // can append it after all other types.
                    mLoanInvalidPayArea = new MaxLoanInvalidPayArea(getGlobalContext(), payType);
                }
                break;
            case 3:
                // Without a DefaultPayType there is no card index to pick a card from, so no area
                // is built.
                if (defaultPayType != null) {
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payType;
                    return getCommonCardArea(commonCardPayTypeInfo, defaultPayType.cardIndex);
                }
                break;
            case 1:
                if (defaultPayType != null) {
                    PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) payType;
                    return getBankCardArea(bankCardPayTypeInfo, defaultPayType);
                }
                break;
            case 31:
                return new MaxUnpaycfpPayArea(getGlobalContext(), payType);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onMaxPayAreaClick(MaxBasePayArea clickedArea) {
        if (clickedArea instanceof MaxCommonCardInvalidPayArea) {
            // clicks on an invalid common card are ignored
            return;
        }

        if (clickedArea instanceof MaxLoanInvalidPayArea) {
            // 借款升级层在此不做点击事件
            return;
        }

        // Unless the area intercepts the click, the selector's check state is cleared before the
        // area handles it; the logging below runs either way.
        if (!clickedArea.onInterceptAreaClick()) {
            getPaySelector().clearPayCheckState();
            clickedArea.handleAreaClickEvent();
        }

        PayInfo.PayTypeInfo payTypeInfo = clickedArea.getPayTypeInfo();
        CashierInfoRecord record = CashierInfoRecord.getDataRegular(getGlobalContext(),
                payTypeInfo);
        // Logged only when a record can be built for the clicked type.
        if (record != null) {
            LogEngine.getInstance(getGlobalContext())
                    .log("Choose_PayType", record);
        }
    }

    @Override
    public void onCalculateComplete() {
        // The work is deferred through post; setDefaultCardInfo runs first so a rebuilt card list
        // is in place before the views, amount and button refresh.
        post(new Runnable() {
            @Override
            public void run() {
                setDefaultCardInfo();
                getViewCollection().refreshViews(MaxPayHomeFrame.this);
                refreshAmountInfo();
                refreshActionButton();
            }
        });
    }

    public void setDefaultCardInfo() {
        PayInfo.CommonCardPayTypeInfo payTypeInfo = getPaySelector().findCommonCardPayType();
        // 不选中的话，不改变外层支付列表
        if (payTypeInfo == null || !payTypeInfo.cIsChecked) {
            return;
        }
        String cardIndex = payTypeInfo.cCardIndex;
        // When the checked common card is not among the outer entries, the first outer entry is
        // rewritten in place to type 3 with that cardIndex, changing the shared card zone data,
        // and the card layout is rebuilt. Example: outer list [type 1, type 3 card A] with card B
        // checked becomes [type 3 card B, type 3 card A]. An empty outer list leaves everything
        // unchanged.
        if (!isCardInOuterList(cardIndex) && mCardZone.outerPayTypeList.size() > 0) {
            mCardZone.outerPayTypeList.get(0).type = 3;
            mCardZone.outerPayTypeList.get(0).cardIndex = cardIndex;
            // 重建卡支付列表,展示选中的卡
            setCardPayLayout();
        }

        // 滚动到顶部
        if (1 == getPaySelector().getCheckedState()) {
            // Runs only when getCheckedState returns 1, whether or not the list was rewritten.
            getScrollView().scrollTo(0, 0);
        }
    }

    private boolean isCardInOuterList(String cardIndex) {
        // An empty or null index yields false; otherwise a linear scan looks for an equal
        // cardIndex.
        if (!TextUtils.isEmpty(cardIndex)) {
            ArrayList<PayInfo.DefaultPayType> mOutCardList = mCardZone.outerPayTypeList;
            int size = mOutCardList.size();
            for (int i = 0; i < size; i++) {
                if (cardIndex.equals(mOutCardList.get(i).cardIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult payResult) {
        // Order matters: amount first, then a full rebuild, then setDefaultCardInfo, which may
        // rebuild the card zone again for the checked card, then the button.
        refreshAmountInfo();
        rebuildAllPayAreas();
        setDefaultCardInfo();
        refreshActionButton();
    }

    private void refreshAmountInfo() {
        mAmountDetailView.changeValueByPayType(getPaySelector().getSinglePayTypeInfo());
    }

    private MaxBasePayArea getCommonCardArea(PayInfo.CommonCardPayTypeInfo payType,
                                             String cardIndex) {
        MaxBasePayArea result = null;
        // No matching card means no area; a card whose isAsh returns true gets the invalid
        // variant, which onMaxPayAreaClick ignores.
        PayInfo.BankCard bankCard = getSelectedCommonCard(payType, cardIndex);
        if (bankCard != null) {
            if (!bankCard.isAsh()) {
                result = new MaxCommonCardPayArea(getGlobalContext(), payType, bankCard);
            } else {
                result = new MaxCommonCardInvalidPayArea(getGlobalContext(), payType, bankCard);
            }
        }
        return result;
    }

    private PayInfo.BankCard getSelectedCommonCard(PayInfo.CommonCardPayTypeInfo payTypeInfo,
                                                   String selectedCardId) {
        PayInfo.BankCard card = null;
        // Returns the first card whose cardIndex equals selectedCardId; null for a null id, an
        // empty card list or no match.
        if (!ArrayUtils.isEmpty(payTypeInfo.bankCards)) {
            for (int i = 0; i < payTypeInfo.bankCards.size(); ++i) {
                PayInfo.BankCard candidate = payTypeInfo.bankCards.get(i);
                if (selectedCardId != null && selectedCardId.equals(candidate.cardIndex)) {
                    card = candidate;
                    break;
                }
            }
        }

        return card;
    }

    private MaxBasePayArea getBankCardArea(PayInfo.BankCardPayTypeInfo payType,
                                           PayInfo.DefaultPayType mDefaultPayType) {
        // commonPayIndex must be a valid index into the card zone's commonPayInfo list, read from
        // the mCardZone that setCardPayLayout set.
        PayInfo.CommonPayInfo mCommonPayInfo = mCardZone.commonPayInfo.get(mDefaultPayType.commonPayIndex);
        return new MaxBankCardPayArea(getGlobalContext(), payType, mCommonPayInfo);
    }

    /**
     * refresh the action button including the text and enable property
     */
    public void refreshActionButton() {
        // Status before text; each reads the single selected pay type on its own.
        refreshActionButtonStatus();
        refreshActionButtonText();
    }

    private void refreshActionButtonStatus() {
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
        // No selection disables the button. Type 4 with a balance below the order price enables it
        // without consulting payValidate; every other case takes payValidate's result.
        if (payTypeInfo == null) {
            getActionButton().setEnabled(false);
        } else if (payTypeInfo.type == 4 && !isBalanceEnoughPay((AccountBalancePayTypeInfo) payTypeInfo)) {
            getActionButton().setEnabled(true);
        } else {
            getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
        }
    }

    private void refreshActionButtonText() {
        // The default label is set first; the branches below override it.
        getActionButton().setText("立即支付");
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
        if (payTypeInfo == null) {
            return;
        }

        boolean isShowFingerprint = false;
        // Type 1 gets the next-step label and never the fingerprint label.
        if (payTypeInfo.type == 1) {
            getActionButton().setText("下一步");
        } else {
            // Fingerprint becomes a candidate only when a password is needed and the simple
            // password is owned but not valid; the later checks for types 3, 4 and 16 can turn it
            // off again.
            if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
                getActionButton().setText("立即支付");
                // 看看掌密是否可用
                if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                    // 掌密无效
                    if (!getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                        isShowFingerprint = true;
                    } else { // 掌密有效
                        isShowFingerprint = false;
                        getActionButton().setText("立即支付");
                    }
                } else {
                    // 没有设置过掌密
                    isShowFingerprint = false;
                }
            }

            // 信用卡,需要判断是否需要额外输入字段,如cvv2,Valid date等
            if (payTypeInfo.type == 3) {
                // 如果有需要输入的字段,不显示指纹支付
                if (((PayInfo.CommonCardPayTypeInfo) payTypeInfo).cBankCard.payNeedItems
                        .isNeedFieldValid()) {
                    isShowFingerprint = false;
                    getActionButton().setText("立即支付");
                }
            }

            // Same balance check as refreshActionButtonStatus: when the balance is below the order
            // price, the label switches to the combined-pay text.
            if (payTypeInfo.type == 4 && !isBalanceEnoughPay((AccountBalancePayTypeInfo) payTypeInfo)) {
                isShowFingerprint = false;
                getActionButton().setText("组合支付");
            }

            if (payTypeInfo.type == 16) {
                if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
                    isShowFingerprint = false;
                    getActionButton().setText("立即支付");
                }
            }
        }

        // The fingerprint label is applied only from the support callback, and only if
        // checkPwdStatus returns 1; otherwise judgeSupportIfNeed gets null and no label change is
        // requested. Example: type 5 needing a password, with an owned but invalid simple password
        // and status 1, ends with the fingerprint label once support is confirmed.
        if (isShowFingerprint && getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            // 指纹支付
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // Refreshed again after the enter animation so the button reflects the state at that
        // point.
        refreshActionButton();
    }

    @Override
    public boolean actionValidate() {
        // Params are collected only when strict validation passes; a failing check returns false
        // without collecting.
        boolean isValidationPass = getGlobalContext().getViewCollection()
                .payStrictValidate();
        if (isValidationPass) {
            getViewCollection().collectPayParam(this);
        }
        return isValidationPass;
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        LogEngine.getInstance(getGlobalContext()).log("minicashierCloseClicked");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations from onFrameCreated so this frame gets no more callbacks
        // after destruction.
        getGlobalContext().unregisterCalculateCompleteListener(this);
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }

    /**
     * 判断余额是否足够支付订单
     */
    private boolean isBalanceEnoughPay(AccountBalancePayTypeInfo balancePayTypeInfo) {
        // True when the balance is at least the order price; a balance equal to the price counts
        // as enough because compareTo returns 0.
        PayDecimal amount = getGlobalContext().getPayCalculator().getOrderPrice();
        return new PayDecimal(balancePayTypeInfo.balance).compareTo(amount) >= 0;
    }

    @Override
    protected boolean showActionButton() {
        // The action button is always shown on this frame.
        return true;
    }

}
