/*
 * Draws the same bank-card row as the plain common-card area, but shows no bordered discount tips,
 * and its click also drives the flash-card guide logic. The constructor stores the shared type
 * info and the card, then calls loadData. The title views are bound in onCreateTitleView and
 * filled in onLoadTitle. Fields are protected so subclasses can reach the card and title views,
 * and getTitleText joins the two title texts once they are filled.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.Utils;

public class CommonCardSykPayArea extends BasePayArea {

    /**
     * Shared by every row built from the same type info; its cBankCard marks the selected card.
     */
    protected final PayInfo.CommonCardPayTypeInfo mCommonCardPayTypeInfo;
    protected final PayInfo.BankCard mBankCard;
    protected TextView mBankNameTv;
    protected TextView mBankTypeAndTailTv;
    protected TextView mHolderNameTv;

    public CommonCardSykPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo payTypeInfo, PayInfo.BankCard bankCard) {
        this(globalContext, payTypeInfo, bankCard, 0);
    }

    public CommonCardSykPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo payTypeInfo, PayInfo.BankCard bankCard, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        mCommonCardPayTypeInfo = payTypeInfo;
        mBankCard = bankCard;
        loadData();
    }

    public PayInfo.BankCard getBankCard() {
        return mBankCard;
    }

    @Override
    protected View onCreateTitleView(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.pub_pay_mini_pay_common_card_title, parent);
        // Non-zero status modes right-align the title; the parent must be a LinearLayout for the
        // cast to succeed.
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
    protected void onLoadTitle() {
        // A missing plain name or card type falls back to a single text: the bracket-stripped bank
        // name followed by "(tail)".
        if (TextUtils.isEmpty(mBankCard.pureBankName) || TextUtils.isEmpty(mBankCard.cardTypeDesc)) {
            mBankNameTv.setText(Utils.removeBrackets(mBankCard.bankName) + "(" + mBankCard.bankCardTail + ")");
        } else {
            // Names over 8 characters take the leftover width through width 0 and weight 1, which
            // keeps the type-and-tail text visible.
            if (mBankCard.pureBankName.length() > 8) {
                mBankNameTv.getLayoutParams().width = 0;
                ((LinearLayout.LayoutParams) mBankNameTv.getLayoutParams()).weight = 1;
                mBankNameTv.requestLayout();
            }

            mBankNameTv.setText(mBankCard.pureBankName);
            mBankTypeAndTailTv.setText(mBankCard.cardTypeDesc + " (" + mBankCard.bankCardTail + ")");
        }

        // The masked holder name shows only in status mode 0, prefixed with "/".
        if (mStatusMode == 0 && !TextUtils.isEmpty(mBankCard.hiddenCardHolder)) {
            mHolderNameTv.setText("/" + mBankCard.hiddenCardHolder);
        }

        if (!TextUtils.isEmpty(mBankCard.cardTip)) {
            getSubTitleTextView().setText(mBankCard.cardTip);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadStatusIcon() {
        // On only for the selected card of a checked type; sibling rows show the off icon.
        if (mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard)) {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }

    @Override
    public void handleAreaClickEvent() {
        // Selection fields are written before the base click handling. The guide logic gets the
        // type info and is notified only afterwards, so it sees the updated selection.
        mCommonCardPayTypeInfo.cBankCard = mBankCard;
        mCommonCardPayTypeInfo.cPwdActiveType = mBankCard.pwdActiveType;
        mCommonCardPayTypeInfo.cCardIndex = mBankCard.cardIndex;
        mCommonCardPayTypeInfo.cPbankId = mBankCard.pbankId;
        super.handleAreaClickEvent();
        getGlobalContext().getLogicManager().mFlashCardGuideLogic.setCommonCardPayTypeInfo(mCommonCardPayTypeInfo);
        getGlobalContext().getLogicManager().mFlashCardGuideLogic.onActionCallback();
    }

    @Override
    protected void assembleBorderedTips() {
        // Clears instead of calling the base assembly, so this row never shows bordered tips.
        getBorderedTextViewGroup().clear();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Uses the generic card drawable when there is no card or no icon; the remote icon gets
        // 10-pixel padding.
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
        // Writes the card's ids back onto the type info after the base collection; skipped when
        // there is no card.
        if (mBankCard != null) {
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPbankId = mBankCard.pbankId;
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cCardIndex = mBankCard.cardIndex;
            ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cPwdActiveType = mBankCard.pwdActiveType;
        }
    }

    public String getTitleText() {
        // Concatenates with no separator, e.g. "Bank" and "Debit (1234)" give "BankDebit (1234)".
        // Requires onCreateTitleView to have run.
        return mBankNameTv.getText().toString() + mBankTypeAndTailTv.getText().toString();
    }
}
