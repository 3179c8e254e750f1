/*
 * Vertical LinearLayout that inflates the hybrid mock layout into itself. HybridPayController uses
 * it as the business info view and looks up its sliding header child by id.
 */
package com.lantalio.pay.inner.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.pay.R;

/**
 * @Description:hybrid支付的mockview
 */
public class HybridMockView extends LinearLayout {

    public HybridMockView(Context context) {
        this(context, null);
    }

    public HybridMockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation is set before inflating, so the inflated children are stacked top to bottom.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pub_pay_layout_hybrid_mock, this, true);
    }
}
