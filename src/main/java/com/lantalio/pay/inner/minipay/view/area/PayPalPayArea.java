/*
 * Builds the PayPal row of the payment-type list. The base area fills in the shared content
 * through loadData, and the constructor then merges the service-charge notice and the support
 * notice into the subtitle. refresh sets the PayPal icon.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 描述:</br>
 * PayPal支付
 */
public class PayPalPayArea extends BasePayArea {

    public PayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        // Status mode defaults to 0, which shows the subtitle whenever a notice exists.
        this(globalContext, payTypeInfo, 0);
    }

    public PayPalPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);

        loadData();

        // The caller must pass a PayPalPayTypeInfo, because any other subtype throws a
        // ClassCastException here.
        PayInfo.PayPalPayTypeInfo paypalPayTypeInfo = (PayInfo.PayPalPayTypeInfo) payTypeInfo;
        String serviceChargeNotice = TextUtils.isEmpty(paypalPayTypeInfo.serviceChargeNoticeNew)
                ? "" : paypalPayTypeInfo.serviceChargeNoticeNew;
        String supportNotice = TextUtils.isEmpty(paypalPayTypeInfo.supportNotice)
                ? "" : paypalPayTypeInfo.supportNotice;
        // Notices "A" and "B" become "A, B", and "B" alone stays "B". When both are empty, the
        // subtitle is left untouched.
        if(!TextUtils.isEmpty(serviceChargeNotice)) {
            if(!TextUtils.isEmpty(supportNotice)) {
                serviceChargeNotice += ", " + supportNotice;
            }
        } else {
            serviceChargeNotice = supportNotice;
        }

        if (!TextUtils.isEmpty(serviceChargeNotice)) {
            // The merged text is parsed as HTML. Mode 1 hides the subtitle, mode 0 shows it, and
            // any other mode keeps the layout's visibility.
            getSubTitleTextView().setText(Html.fromHtml(serviceChargeNotice));
            if (mStatusMode == 1) {
                getSubTitleTextView().setVisibility(View.GONE);
            } else if (mStatusMode == 0) {
                getSubTitleTextView().setVisibility(View.VISIBLE);
            }
        }
    }


    @Override protected void refresh() {
        super.refresh();

        mPayTypeIcon.setImageResource(R.drawable.pub_pay_paypal_checked);
    }
}
