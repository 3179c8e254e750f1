/*
 * Shows the WeChat payment option with a fixed icon and adds no subtitle or extra views.
 */
package com.lantalio.pay.inner.maxpay.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class MaxWeChatPayArea extends MaxBasePayArea {
    public MaxWeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public MaxWeChatPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int position) {
        super(globalContext, payTypeInfo, position);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView itemIconSdv) {
        itemIconSdv.setImageResource(R.drawable.pub_pay_wechat);
    }


    /**
     * Empty, so refreshing leaves the base row untouched.
     */
    @Override
    protected void onRefresh() {
    }
}
