/*
 * Shows the Alipay payment option as a selectable row, adding only a fixed Alipay icon to the
 * shared title, status icon and tag handling of MaxBasePayArea.
 */
package com.lantalio.pay.inner.maxpay.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * @description MaxPay款例,支付宝支付方式
 */
public class MaxAlipayPayArea extends MaxBasePayArea {

    public MaxAlipayPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        // Defaults to CHECK_MODE, so the row shows a check mark rather than an arrow.
        this(globalContext, payTypeInfo, CHECK_MODE);
    }

    public MaxAlipayPayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        // loadData runs only after super returns, once the base views exist, so the title, icon
        // and status icon are filled here.
        super(globalContext, payTypeInfo, statusMode);
        // 调用此方法完成标题的展示
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconSdv) {
        iconSdv.setImageResource(R.drawable.pub_pay_alipay);
    }

    @Override
    protected void onRefresh() {

    }
}
