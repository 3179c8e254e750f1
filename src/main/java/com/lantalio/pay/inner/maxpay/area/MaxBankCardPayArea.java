/*
 * Shows one bank card entry of a bank-card pay type as a row. Several rows can share one
 * BankCardPayTypeInfo, each with its own CommonPayInfo. A click stores this row's CommonPayInfo on
 * the shared info before notifying the global context. Refresh and isViewChecked treat the row as
 * selected only when that stored object is this row's own instance.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * @description MaxPay款例,银行卡支付方式
 */
public class MaxBankCardPayArea extends MaxBasePayArea {

    /**
     * Same object as mPayTypeInfo, kept typed to reach the bank-card fields.
     */
    private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;
    /**
     * This row's own entry; it supplies the title, icon URL, limit tip and activity tag in place
     * of the pay type's values.
     */
    private PayInfo.CommonPayInfo mCommonPayInfo;

    public MaxBankCardPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo menueInfo, PayInfo.CommonPayInfo commonPayInfo) {
        this(globalContext, menueInfo, commonPayInfo, CHECK_MODE);
    }

    public MaxBankCardPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo menueInfo, PayInfo.CommonPayInfo commonPayInfo, int statusMode) {
        super(globalContext, menueInfo, statusMode);
        // Throws ClassCastException unless menueInfo is a BankCardPayTypeInfo. The fields must be
        // set before loadData, because onRefresh reads them.
        mBankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) menueInfo;
        mCommonPayInfo = commonPayInfo;

        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconSdv) {
        iconSdv.setPadding(10, 10, 10, 10);
        iconSdv.setImageResource(R.drawable.pub_pay_bank_card);
    }

    @Override
    public void handleAreaClickEvent() {
        // Records which entry was chosen on the shared info, so every sibling row sees one
        // selection on its next refresh.
        mBankCardPayTypeInfo.cCommonPayInfo = mCommonPayInfo;
        super.handleAreaClickEvent();
    }

    @Override
    protected void onRefresh() {

        // Replaces the title set by onLoadTitle from the pay type's menu.
        getTitleTextView().setText(mCommonPayInfo.menu);

        if (!TextUtils.isEmpty(mCommonPayInfo.payImage)) {
            // An empty image URL keeps the drawable set in onLoadPayIcon.
            getPayTypeIcon().setImageURI(mCommonPayInfo.payImage);
        }

        if (!TextUtils.isEmpty(mCommonPayInfo.payLimitTip)) {
            getSubTitleTextView().setText(mCommonPayInfo.payLimitTip);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }

        // Rebuilds the tags from this entry's activityTitle, overriding the tags
        // assembleBorderedTips built from the pay type.
        getBorderedTextViewGroup().clear();
        getBorderedTextViewGroup().addTip(mCommonPayInfo.activityTitle);
        getBorderedTextViewGroup().refresh();

        // In ARROW_MODE the arrow shows even when checked, unlike the base onLoadStatusIcon. In
        // CHECK_MODE a checked shared info alone is not enough; the stored entry must be this
        // instance.
        if (mStatusMode == CHECK_MODE) {
            if (mBankCardPayTypeInfo.cIsChecked && mBankCardPayTypeInfo.cCommonPayInfo == mCommonPayInfo) {
                getRightIconIv().setBackgroundResource(R.drawable.pub_pay_check_on);
            } else {
                getRightIconIv().setBackgroundResource(R.drawable.pub_pay_check_off);
            }
        } else {
            getRightIconIv().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
        }
    }

    @Override
    public boolean isViewChecked() {
        // Uses the same reference check as onRefresh, so only one of the sibling rows reports
        // checked.
        return mStatusMode == CHECK_MODE && mBankCardPayTypeInfo.cIsChecked && mBankCardPayTypeInfo.cCommonPayInfo == mCommonPayInfo;
    }
}
