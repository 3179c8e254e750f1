/*
 * Decides on and performs a switch to the pay type given by payThrough.payWaySwitchInfo.
 * needPayWaySwitch is true only on MiniPayFragment, when switch info exists and its type is not
 * checked. change2Naquhua clears every check state and notifies the change with the found
 * PayTypeInfo. It does nothing if the switch info or the pay type is missing.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * 拟包转非拟包的支付方式切换逻辑
 * 
 */
public class PayWaySwitchLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {}

    public boolean needPayWaySwitch() {
        return getLocalFragment() instanceof MiniPayFragment
                && getDataSource().getPayThrough().payWaySwitchInfo != null
                && !getPaySelector().isPayTypeChecked(getDataSource().getPayThrough().payWaySwitchInfo.type);
    }

    public PayInfo.PayWaySwitchInfo getPayWaySwitchInfo() {
        return getDataSource().getPayThrough().payWaySwitchInfo;
    }

    /**
     * 切换到payWaySwitchInfo指定的支付方式，清空已选状态后通知支付方式变更
     */
    public void change2Naquhua() {
        if (getDataSource().getPayThrough().payWaySwitchInfo != null) {
            int payType = getDataSource().getPayThrough().payWaySwitchInfo.type;
            PayInfo.PayTypeInfo info = getGlobalContext().getPaySelector().findPayType(payType);
            if (info != null) {
                getGlobalContext().getPaySelector().clearPayCheckState();
                getGlobalContext().notifyPaymentChanged(info);
            }
        }
    }




}
