/*
 * Pay area for the Alipay option. It loads its data when constructed and shows an arrow status
 * icon. On refresh it sets the Alipay logo. A click first runs the base click handling and then
 * asks the local fragment to start payment, with no extra input collected here.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 接入支付宝支付方式
 */
public class AlipayPayArea extends BasePayArea {

    public AlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        // The two-argument form passes fragment mode 0.
        this(globalContext, payTypeInfo, 0);
    }

    public AlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int fragmentMode) {
        super(globalContext, payTypeInfo, fragmentMode);
        loadData();
    }
    
    @Override
    public void handleAreaClickEvent() {
        super.handleAreaClickEvent();
        getGlobalContext().getLocalFragment().startToPay();
    }

    @Override
    protected void onLoadStatusIcon() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }

    @Override
    protected void refresh() {
        super.refresh();
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_alipay);
    }
}
