/*
 * Builds the UnionPay row. After the base area loads its data, refresh sets the main icon and the
 * sub icon. The status slot shows an arrow, and a tap starts payment at once through the local
 * fragment.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 描述:</br>
 * 银联支付
 */
public class UnpaycfpPayArea extends BasePayArea {


    public UnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        // Status mode defaults to 0.
        this(globalContext, payTypeInfo, 0);
    }

    public UnpaycfpPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);

        loadData();

    }


    @Override protected void refresh() {
        super.refresh();

        mPayTypeIcon.setImageResource(R.drawable.pub_pay_yun);
        mPayTypeSubIcon.setImageResource(R.drawable.pub_pay_unionpay_log);

    }

    @Override public void handleAreaClickEvent() {
        super.handleAreaClickEvent();

        // Payment starts straight from this row, after the base click handling has run.
        getGlobalContext().getLocalFragment().startToPay();
    }

    @Override protected void onLoadStatusIcon() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }
}
