/*
 * Sends a checked common-card payment (code 3) to a form for extra fields when its bank card's
 * payNeedItems reports isNeedFieldValid. The action packs the frame group's common frame info into
 * a Bundle under "CommonCardInfo" and opens the mini or max cashier's common-card frame, the max
 * one with the up-to-visible animation.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.os.Bundle;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * 是否需要填写额外的字段
 * 
 * 
 */
public class CommonCardNeedFieldInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public CommonCardNeedFieldInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 3);
        if (mPayTypeInfo != null) {
            PayInfo.BankCard bankCard = ((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo).cBankCard;
            // A missing card or missing need items means nothing to fill in, so the node passes.
            if (bankCard != null && bankCard.payNeedItems != null) {
                return bankCard.payNeedItems.isNeedFieldValid();
            }
        }

        return false;
    }

    @Override
    public void doInterceptAction() {
        Bundle needInfo = new Bundle();
        FrameFragmentAct frameFract = getGlobalContext().getLocalFrameFragment();
        needInfo.putString("CommonCardInfo", frameFract.getFrameGroup().getCommonFrameInfo());
        // In a cashier that is neither mini nor max no frame opens, and since the queue has
        // already stopped, payment is not started in that pass.
        if (getGlobalContext().isMiniCashier()) {
            frameFract.startFrame(CommonCardPayFrame.class, needInfo);
        } else if (getGlobalContext().isMaxCashier()) {
            frameFract.startFrame(MaxCommonCardPayFrame.class, needInfo, FrameAnim.ANIM_UP_TO_VISIBLE);
        }
    }
}
