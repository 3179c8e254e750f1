/*
 * Shows the PayPal payment option. Its subtitle joins the service-charge notice and the support
 * notice from the PayPal info, rendered as HTML.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class MaxPayPalPayArea extends MaxBasePayArea {

    public MaxPayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public MaxPayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int position) {
        super(globalContext, payTypeInfo, position);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView itemIconSdv) {
        itemIconSdv.setImageResource(R.drawable.pub_pay_paypal_checked);
    }

    @Override
    protected void onRefresh() {
        PayInfo.PayPalPayTypeInfo info = (PayInfo.PayPalPayTypeInfo) getPayTypeInfo();
        // Null or empty notices become empty strings, so the join below never has to check for
        // null.
        String serviceChargeNoticeNew = TextUtils.isEmpty(info.serviceChargeNoticeNew) ? "" : info.serviceChargeNoticeNew;
        String supportNotice = TextUtils.isEmpty(info.supportNotice) ? "" : info.supportNotice;

        // For "Fee 1%" and "Cards OK" the text becomes "Fee 1%, Cards OK". With only the support
        // notice it becomes "Cards OK", and with neither notice it stays empty.
        String subTitleText = serviceChargeNoticeNew;
        if (!TextUtils.isEmpty(subTitleText)) {
            if (!TextUtils.isEmpty(supportNotice)) {
                subTitleText += ", " + supportNotice;
            }
        } else {
            subTitleText = supportNotice;
        }
        // With empty text the subtitle's visibility is left unchanged rather than hidden.
        if (!TextUtils.isEmpty(subTitleText)) {
            // Html.fromHtml turns any markup in the notices into styled text.
            getSubTitleTextView().setText(Html.fromHtml(subTitleText));
            getSubTitleTextView().setVisibility(View.VISIBLE);
        }
    }
}
