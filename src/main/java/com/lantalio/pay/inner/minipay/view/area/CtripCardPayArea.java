/*
 * Shows one selectable Ctrip card. The constructor stores the card and the shared type info, runs
 * loadData, then initView, so the card's name and balance text overwrite whatever loadData set.
 * Clicking records this card as the type info's selected card before the base handling. The check
 * icon is on only for the selected card of a checked type.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CtripCardPayArea extends BasePayArea {

    private final PayInfo.CtripCard mCtripCard;
    private final PayInfo.CtripCardTypeInfo mCtripCardTypeInfo;

    public CtripCardPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo payTypeInfo, PayInfo.CtripCard ctripCard) {
        this(globalContext, payTypeInfo, ctripCard, 0);
    }

    public CtripCardPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo payTypeInfo, PayInfo.CtripCard ctripCard, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        mCtripCardTypeInfo = payTypeInfo;
        mCtripCard = ctripCard;
        loadData();
        initView();
    }

    public void initView() {
        getTitleTextView().setText(mCtripCard.name);
        if (!TextUtils.isEmpty(mCtripCard.avaliableBalanceDesc)) {
            // Mode 1 hides the balance and mode 0 shows it; other modes leave visibility as it is.
            // The text is set in every case where it is present.
            if (mStatusMode == 1) {
                getSubTitleTextView().setVisibility(View.GONE);
            } else if (mStatusMode == 0){
                getSubTitleTextView().setVisibility(View.VISIBLE);
            }
            getSubTitleTextView().setText(mCtripCard.avaliableBalanceDesc);
        }
    }

    @Override
    public void handleAreaClickEvent() {
        mCtripCardTypeInfo.cCtripCard = mCtripCard;
        super.handleAreaClickEvent();
    }

    @Override
    protected void refresh() {
        super.refresh();
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_ctrip_card_checked);
    }

    @Override
    protected void onLoadStatusIcon() {
        // Sibling rows sharing the type info show the off icon unless their card is the selected
        // one.
        if (mCtripCardTypeInfo.cIsChecked && mCtripCard.equals(mCtripCardTypeInfo.cCtripCard)) {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }
}
