/*
 * Shows a card that cannot be chosen. It draws like MaxCommonCardPayArea, then dims the row, hides
 * the right icon, reports unchecked and ignores selection.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.view.View;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * @description 不可选的卡类支付方式
 */
public class MaxCommonCardInvalidPayArea extends MaxCommonCardPayArea {

    public MaxCommonCardInvalidPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, final PayInfo.BankCard bankCard) {
        // The cast throws ClassCastException unless payTypeInfo is a CommonCardPayTypeInfo.
        super(globalContext, (PayInfo.CommonCardPayTypeInfo) payTypeInfo, bankCard);
    }

    public MaxCommonCardInvalidPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, final PayInfo.BankCard bankCard, int statusMode) {
        super(globalContext, (PayInfo.CommonCardPayTypeInfo) payTypeInfo, bankCard, statusMode);
    }

    @Override
    public void handleAreaClickEvent() {

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Runs after the parent's refresh, so the dimming and hidden icon apply on every refresh.
        // INVISIBLE keeps the icon's space so rows stay aligned.
        setAlpha(0.4f);
        getRightIconIv().setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isViewChecked() {
        // Always false, even if the shared info marks this card as chosen.
        return false;
    }
}
