/*
 * Countdown row with an icon and an info text, both inflated from one layout. Callers update it
 * through setText and setDrawableLeft, or through the public fields.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.IconFontView;

/**
 * 收银台倒计时显示View
 */
public class MaxCountDownView extends RelativeLayout {

    /**
     * The fields are public, so callers can change the children directly without going through the
     * setters.
     */
    public IconFontView mCountDownIcon;
    public TextView mCountDownnfo;

    public MaxCountDownView(Context context) {
        super(context);
        initView();
    }

    public MaxCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_maxpay_countdown_view, this, true);
        findViewById();
    }

    private void findViewById() {
        mCountDownIcon = (IconFontView) findViewById(R.id.pub_pay_maxpay_countdown_icon);
        mCountDownnfo = (TextView) findViewById(R.id.pub_pay_maxpay_bottom_countdown_info);
    }

    public void setText(CharSequence cs) {
        mCountDownnfo.setText(cs);
    }

    /**
     * Despite the method name, the resource id is passed to the icon view's setText(int) and not
     * set as a drawable.
     */
    public void setDrawableLeft(int iconResId) {
        mCountDownIcon.setText(iconResId);
    }
}
