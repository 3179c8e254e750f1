/*
 * Inflates a single-text layout into this LinearLayout on construction and caches its text view,
 * which setData fills with the given content as is.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

public class HeadAd extends LinearLayout {
    private TextView txtAd;

    public HeadAd(Context context) {
        super(context);
        init();
    }

    public HeadAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true places the inflated views inside this layout, so the lookup that
        // follows finds the text view.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_head_ad, this, true);
        initViewById();
    }

    private void initViewById() {
        txtAd = (TextView) findViewById(R.id.pub_pay_tv_ad_content);
    }

    public void setData(String content) {
        txtAd.setText(content);
    }

}
