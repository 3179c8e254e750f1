/*
 * Shows a current price and a struck-through original price, both inflated from one layout.
 * setPrice shows its text as given. setOrderPrice adds the yuan sign itself.
 */
package com.lantalio.pay.inner.outercomm.customview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.tools.ViewUtils;

public class PayPriceView extends LinearLayout {

    private TextView mPriceTv;

    private TextView mOrderPriceTv;

    public PayPriceView(Context context) {
        super(context);
        init();
    }

    public PayPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_outer_paypriceview, this, true);
        initView();
    }

    private void initView() {
        mPriceTv = (TextView) findViewById(R.id.pub_pay_simple_cashier_pay_price);
        mOrderPriceTv = (TextView) findViewById(R.id.pub_pay_simple_cashier_pay_tip);
    }

    public void setPrice(String price) {
        mPriceTv.setText(price);
    }

    public void setOrderPrice(String orderPrice) {
        // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing. It
        // runs before the text is set, so the style covers whatever text follows.
        mOrderPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // For example, "120.00" becomes "¥120.00", while null or "" becomes "". setOrGone
        // therefore never receives null or a bare currency sign.
        if (!TextUtils.isEmpty(orderPrice)) {
            orderPrice = "¥" + orderPrice;
        } else {
            orderPrice = "";
        }
        ViewUtils.setOrGone(mOrderPriceTv, orderPrice);
    }
}
