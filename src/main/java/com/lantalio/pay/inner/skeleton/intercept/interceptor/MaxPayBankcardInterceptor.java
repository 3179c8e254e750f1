/*
 * When the checked pay types include code 1, the pay step is replaced by opening the add-bank-card
 * frame on the local fragment with an up-to-visible animation.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class MaxPayBankcardInterceptor extends PayInterceptor {

    /**
     * Each shouldIntercept call overwrites this with the matched entry or null; nothing else in
     * this class reads it.
     */
    private PayInfo.PayTypeInfo mPayTypeInfo;
    public MaxPayBankcardInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        mPayTypeInfo = PaySelector.findCheckedPayType(payTypeInfo, 1);
        return mPayTypeInfo != null;
    }

    /**
     * The local fragment is cast to MaxPayFragment, so this action works only on that fragment
     * type and throws ClassCastException otherwise.
     */
    @Override
    public void doInterceptAction() {
        ((MaxPayFragment) getGlobalContext().getLocalFragment()).startFrame(MaxAddBankCardFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
    }
}
