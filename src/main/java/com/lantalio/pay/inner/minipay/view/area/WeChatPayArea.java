/*
 * Builds the WeChat Pay row. refresh sets the WeChat icon, and the status slot shows an arrow. A
 * tap starts payment right away through the local fragment.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 描述:</br>
 * 微信支付
 */
public class WeChatPayArea extends BasePayArea {

    public WeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        // Status mode defaults to 0.
        this(globalContext, payTypeInfo, 0);
    }


    public WeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);

        loadData();
    }

    @Override protected void refresh() {
        super.refresh();


        mPayTypeIcon.setImageResource(R.drawable.pub_pay_wechat);

    }

    @Override public void handleAreaClickEvent() {
        super.handleAreaClickEvent();

        // Payment starts only after the base click handling has finished.
        getGlobalContext().getLocalFragment().startToPay();

    }

    @Override protected void onLoadStatusIcon() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }
}
