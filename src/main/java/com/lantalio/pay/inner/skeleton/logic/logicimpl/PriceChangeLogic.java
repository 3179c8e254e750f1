/*
 * Builds the PayActionData for a price change, always storing the new price under changed_price.
 * getPayActionData continues paying only when the checked state is 1 and the single checked type
 * is not an account type. Otherwise it goes back to the cashier. getBackCashierAction always goes
 * back, first refreshing the local fragment's order price.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;

/**
 * 金额变化的业务处理
 * 
 */
public class PriceChangeLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {}

    /**
     * 根据支付状态与支付方式，及金额的变化，获取对应的action数据
     */
    public PayActionData getPayActionData(final double changedPrice) {
        PayActionData actionData = new PayActionData();
        actionData.setExtData("changed_price", changedPrice);

        PaySelector selector = getPaySelector();
        // Any checked state other than 1 returns BACK_CASHIER.
        if (selector.getCheckedState() == 1) {
                actionData.payAction = PayAction.DO_PAY;
                // 账户类支付方式回到收银台
                int payType = selector.getSinglePayTypeInfo().type;
                if (getPaySelector().isAccountType(payType)) {
                    actionData.payAction = PayAction.BACK_CASHIER;
                }
        } else {
            actionData.payAction = PayAction.BACK_CASHIER;
        }

        return actionData;
    }

    /**
     * 回退到收银台的处理
     */
    public PayActionData getBackCashierAction(final double changedPrice) {
        PayActionData actionData = new PayActionData();
        actionData.setExtData("changed_price", changedPrice);
        actionData.payAction = PayAction.BACK_CASHIER;
        // 刷新订单价格
        getLocalFragment().onRefreshOrderPrice(changedPrice);
        return actionData;
    }

}
