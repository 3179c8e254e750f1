/*
 * Renders one saved bank card as a selectable row in the mini cashier and keeps the shared
 * common-card pay type info pointed at it. The constructor stores the card and then calls
 * loadData; the title, status icon, tip and icon hooks below all read that card. onCreateTitleView
 * binds the three title text views, and onLoadTitle then fills them. Clicking copies the card's
 * ids into the shared type info. The checkmark turns on only for the row whose card equals the
 * type info's selected card, so several rows can share one type info.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.Utils;

public class CommonCardPayArea extends BasePayArea {

    /**
     * Shared with other rows built from the same type info; its cBankCard marks which card is
     * currently selected.
     */
    private final PayInfo.CommonCardPayTypeInfo mCommonCardPayTypeInfo;
    private final PayInfo.BankCard mBankCard;
    private TextView mBankNameTv;
    private TextView mBankTypeAndTailTv;
    private TextView mHolderNameTv;

    public CommonCardPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo payTypeInfo, PayInfo.BankCard bankCard) {
        // Status mode 0 is the default: a left-aligned title with the masked holder name shown.
        this(globalContext, payTypeInfo, bankCard, 0);
    }

    public CommonCardPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo payTypeInfo, PayInfo.BankCard bankCard, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        mCommonCardPayTypeInfo = payTypeInfo;
        mBankCard = bankCard;
        // Both fields are set before loadData, so any hook it reaches can already read the card.
        loadData();
    }

    public PayInfo.BankCard getBankCard() {
        return mBankCard;
    }

    @Override
    protected View onCreateTitleView(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.pub_pay_mini_pay_common_card_title, parent);
        // Any status mode other than 0 right-aligns the title row; the parent must be a
        // LinearLayout or the cast fails.
        if (mStatusMode == 0) {
            ((LinearLayout)parent).setGravity(Gravity.LEFT);
        } else {
            ((LinearLayout)parent).setGravity(Gravity.RIGHT);
        }
        mBankNameTv = (TextView) contentView.findViewById(R.id.pub_pay_bank_name);
        mBankTypeAndTailTv = (TextView) contentView.findViewById(R.id.pub_pay_bank_type_and_tail);
        mHolderNameTv = (TextView) contentView.findViewById(R.id.pub_pay_holder_name);
        return contentView;
    }

    @Override
    public TextView getTitleTextView() {
        return mBankNameTv;
    }

    @Override
    protected void onLoadTitle() {
        // Without both the plain bank name and the card type, the row falls back to one text:
        // bankName with brackets stripped plus "(tail)", e.g. tail 1234 ends in "(1234)".
        // Otherwise the name and "type (tail)" go to separate views.
        if (TextUtils.isEmpty(mBankCard.pureBankName) || TextUtils.isEmpty(mBankCard.cardTypeDesc)) {
            mBankNameTv.setText(Utils.removeBrackets(mBankCard.bankName) + "(" + mBankCard.bankCardTail + ")");
        } else {
            // Names longer than 8 characters get width 0 and weight 1, so the name view takes only
            // the space left over instead of pushing the type-and-tail view out. A 9-character
            // name triggers this; an 8-character one does not.
            if (mBankCard.pureBankName.length() > 8) {
                mBankNameTv.getLayoutParams().width = 0;
                ((LinearLayout.LayoutParams) mBankNameTv.getLayoutParams()).weight = 1;
                mBankNameTv.requestLayout();
            }

            mBankNameTv.setText(mBankCard.pureBankName);
            mBankTypeAndTailTv.setText(mBankCard.cardTypeDesc + " (" + mBankCard.bankCardTail + ")");
        }

        // The holder name is appended as "/name" only in mode 0; in other modes the view keeps the
        // text the layout gave it.
        if (mStatusMode == 0 && !TextUtils.isEmpty(mBankCard.hiddenCardHolder)) {
            mHolderNameTv.setText("/" + mBankCard.hiddenCardHolder);
        }

        // The subtitle is hidden rather than left empty when the card has no tip.
        if (!TextUtils.isEmpty(mBankCard.cardTip)) {
            getSubTitleTextView().setText(mBankCard.cardTip);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadStatusIcon() {
        // Checked only when the type is checked and this exact card is the selected one; other
        // rows sharing the type info show the off icon.
        if (mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard)) {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }

    @Override
    public void handleAreaClickEvent() {
        // The card's password type, index and bank id are copied before the base click handling,
        // so the type info already describes this card when that handling runs.
        mCommonCardPayTypeInfo.cBankCard = mBankCard;
        mCommonCardPayTypeInfo.cPwdActiveType = mBankCard.pwdActiveType;
        mCommonCardPayTypeInfo.cCardIndex = mBankCard.cardIndex;
        mCommonCardPayTypeInfo.cPbankId = mBankCard.pbankId;
        super.handleAreaClickEvent();
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();

        // Tips go in this order: base tips, the card's activity tip, then one discount tip. When
        // the reject-instant-discount flag is set, the instant-discount mode matched for this pay
        // type gives a tip such as "立减5元" for an amount of 5. Otherwise the discount info looked
        // up by the card's bank id supplies the tip. Nothing is added when either lookup returns
        // null.
        getBorderedTextViewGroup().addTip(mBankCard.activityCardTip);
        if (mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            LjPayModeInfo.LjMode ljMode = getGlobalContext().getLogicManager().mPayRejectLogic.getMatchedLjMode(mPayTypeInfo);
            if (ljMode != null) {
                getBorderedTextViewGroup().addTip("立减" + ljMode.ljAmount + "元");
            }
        } else {
            CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic
                    .getCardDiscountInfo(mBankCard.pbankId);
            if (cardDiscountInfo != null) {
                getBorderedTextViewGroup().addTip(cardDiscountInfo.getCommonCardDiscountTip());
            }
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Falls back to the generic bank-card drawable when there is no card or no icon address;
        // the 10-pixel padding applies only to the remote icon.
        if (mBankCard == null || TextUtils.isEmpty(mBankCard.icon)) {
            mPayTypeIcon.setImageResource(R.drawable.pub_pay_bank_card);
        } else {
            mPayTypeIcon.setPadding(10, 10, 10, 10);
            mPayTypeIcon.setImageURI(mBankCard.icon);
        }
    }

    @Override
    public void collectPayParam() {
        super.collectPayParam();
        // Writes the card's identifiers back into the pay type info after the base collection;
        // with no card they are left as they were.
        if (mBankCard != null) {
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPbankId = mBankCard.pbankId;
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cCardIndex = mBankCard.cardIndex;
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPwdActiveType = mBankCard.pwdActiveType;
        }
    }
}
