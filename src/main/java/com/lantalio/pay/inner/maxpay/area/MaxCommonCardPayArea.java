/*
 * Shows one saved card of a card pay type. Many rows can share one CommonCardPayTypeInfo, each
 * holding its own BankCard. The row shows at most one tag, picked by priority from card, discount
 * and pay-type sources. A click copies this card's identifiers onto the shared info before
 * notifying the global context, and collectPayParam writes them again with the card's venderId. A
 * row counts as checked only when the shared info is checked and its chosen card equals this card.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;

import java.util.ArrayList;

/**
 * @description MaxPay款例,卡类支付方式
 */
public class MaxCommonCardPayArea extends MaxBasePayArea {

    private PayInfo.CommonCardPayTypeInfo mCommonCardPayTypeInfo;
    private PayInfo.BankCard mBankCard;
    /**
     * Once hideAllTips sets this, it is never cleared, so every later refresh removes the tags.
     */
    private boolean isHideAllTips = false;

    public MaxCommonCardPayArea(final GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo commonCardsPayTypeInfo, final PayInfo.BankCard bankCard) {
        this(globalContext, commonCardsPayTypeInfo, bankCard, CHECK_MODE);
    }

    public MaxCommonCardPayArea(final GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo commonCardsPayTypeInfo, final PayInfo.BankCard bankCard, int statusMode) {
        super(globalContext, commonCardsPayTypeInfo, statusMode);
        mCommonCardPayTypeInfo = commonCardsPayTypeInfo;
        mBankCard = bankCard;

        // Called after both fields are set, because onRefresh and assembleBorderedTips read them.
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconSdv) {
        // Without a card or icon URL, the generic card drawable is used without padding.
        if (null != mBankCard && !TextUtils.isEmpty(mBankCard.icon)) {
            iconSdv.setPadding(10, 10, 10, 10);
            iconSdv.setImageURI(mBankCard.icon);
        } else {
            iconSdv.setImageResource(R.drawable.pub_pay_bank_card);
        }
    }

    @Override
    protected void assembleBorderedTips() {
        // 构造标签Tip, 优先级为
        /* 1、拼装卡优惠 2、立减 3、卡渠道优惠 4、款例优惠 */
        ArrayList<String> tips = new ArrayList<String>();

        if (!TextUtils.isEmpty(mBankCard.activityCardTip)) {
            tips.add(mBankCard.activityCardTip);
        }
        // When isRejectLjCashier holds, the instant discount comes from the matched mode, for
        // example "立减5元" when ljAmount is 5. Otherwise the tip comes from the card discount looked
        // up by pbankId.
        if (getGlobalContext().getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            LjPayModeInfo.LjMode ljModeInfo = getGlobalContext().getLogicManager().mPayRejectLogic.getMatchedLjMode(mPayTypeInfo);
            if (ljModeInfo != null) {
                tips.add("立减" + ljModeInfo.ljAmount + "元");
            }
        } else {
            CardDiscountInfo cardDiscountInfo = getGlobalContext().getLogicManager().mBankDiscountLogic.getCardDiscountInfo(mBankCard.pbankId);
            if (cardDiscountInfo != null && !TextUtils.isEmpty(cardDiscountInfo.getCommonCardDiscountTip())) {
                tips.add(cardDiscountInfo.getCommonCardDiscountTip());
            }
        }
        if (!TextUtils.isEmpty(mCommonCardPayTypeInfo.activityTitle)) {
            tips.add(mCommonCardPayTypeInfo.activityTitle);
        }

        // Only the highest-priority tip is shown. For example, with no card tip, a discount tip
        // "A" and an activity title "B", the list is ["A", "B"] and only "A" is shown.
        if(tips.size() > 0){
            getBorderedTextViewGroup().clear();
            getBorderedTextViewGroup().addTip(tips.get(0)); // 目前只显示一条
            getBorderedTextViewGroup().refresh();
        } else {
            getBorderedTextViewGroup().clear();
        }
    }

    @Override
    protected void onRefresh() {

        // Replaces the pay type's menu title with the bank name and card type.
        getTitleTextView().setText(mBankCard.pureBankName + " " + mBankCard.cardTypeDesc);

        if(!TextUtils.isEmpty(mBankCard.cardTip)){
            getSubTitleTextView().setText("尾号(" + mBankCard.bankCardTail + ") | " + mBankCard.cardTip);
        }else{
            getSubTitleTextView().setText("尾号(" + mBankCard.bankCardTail + ")");
        }

        getSubTitleTextView().setVisibility(View.VISIBLE);

        // This runs after assembleBorderedTips in doRefresh, so the clearing overrides any tag
        // just built.
        if (isHideAllTips) {
            getBorderedTextViewGroup().clear();
            getBorderedTextViewGroup().refresh();
        }

        // Equality uses BankCard.equals, not reference identity, unlike MaxBankCardPayArea's
        // check. Only CHECK_MODE icons are drawn, so ARROW_MODE has no effect here.
        if (mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard)) {
            getRightIconIv().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getRightIconIv().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }

    @Override
    public boolean isViewChecked() {
        return mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard);
    }

    @Override
    public void handleAreaClickEvent() {
        // These fields are shared by every row of this pay type, so the last row clicked becomes
        // the selection for all of them.
        mCommonCardPayTypeInfo.cBankCard = mBankCard;
        mCommonCardPayTypeInfo.cPwdActiveType = mBankCard.pwdActiveType;
        mCommonCardPayTypeInfo.cCardIndex = mBankCard.cardIndex;
        mCommonCardPayTypeInfo.cPbankId = mBankCard.pbankId;
        mCommonCardPayTypeInfo.cCardNo = mBankCard.bankCard;

        super.handleAreaClickEvent();
    }

    @Override
    public void collectPayParam() {
        // super runs first, so cCombineInfo is already a new object when its venderId is replaced
        // below.
        super.collectPayParam();

        if (null != mBankCard) {
            PayInfo.CommonCardPayTypeInfo commonCardsPayInfo = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
            commonCardsPayInfo.cPbankId = mBankCard.pbankId;
            commonCardsPayInfo.cCardIndex = mBankCard.cardIndex;
            commonCardsPayInfo.cPwdActiveType = mBankCard.pwdActiveType;
            commonCardsPayInfo.cCardNo =  mBankCard.bankCard;
            if(mPayTypeInfo.cCombineInfo != null){
                // The card's venderId overrides the pay type's value copied by the base method.
                mPayTypeInfo.cCombineInfo.venderId = mBankCard.venderId;
            }
        }
    }

    public PayInfo.BankCard getBankCard() {
        return mBankCard;
    }

    /**
     * Refreshes right away so the tags disappear at once.
     */
    public void hideAllTips() {
        isHideAllTips = true;
        doRefresh();
    }
}
