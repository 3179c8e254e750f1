/*
 * Pay area for the authorized Alipay option. It loads its data, then may show a subtitle taken
 * from the pay type's frontTips. It shares the arrow status icon and the Alipay logo with the
 * plain Alipay area. A click runs the base handling and then starts payment through the local
 * fragment.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class AuthAlipayPayArea extends BasePayArea {

    public AuthAlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public AuthAlipayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int fragmentMode) {
        super(globalContext, payTypeInfo, fragmentMode);
        loadData();

        // The payTypeInfo passed in must be an AuthAlipayPayTypeInfo, otherwise this cast throws
        // ClassCastException.
        PayInfo.AuthAlipayPayTypeInfo authAlipayInfo = (PayInfo.AuthAlipayPayTypeInfo) payTypeInfo;
        // The subtitle is set and shown only when frontTips exists and its subMenu is non-empty.
        // Otherwise the subtitle view keeps its state from loadData.
        if (authAlipayInfo.frontTips != null && !TextUtils.isEmpty(authAlipayInfo.frontTips.subMenu)) {
            getSubTitleTextView().setText(authAlipayInfo.frontTips.subMenu);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }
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
