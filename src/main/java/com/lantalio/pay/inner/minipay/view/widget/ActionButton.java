/*
 * Wraps a single icon button inflated into this LinearLayout and forwards text, enabled state and
 * click listener to that button instead of to the container.
 */
package com.lantalio.pay.inner.minipay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.IconButton;

public class ActionButton extends LinearLayout {

    private IconButton mButton;

    public ActionButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ActionButton(final Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.pub_pay_view_simple_actionbutton, this, true);
        mButton = (IconButton) view.findViewById(R.id.pub_pay_simple_actionbutton_btn);
    }

    /**
     * Exactly four padding values are passed to setButtonText in the given order; any other count,
     * including none, passes four zeros.
     */
    public void setText(final CharSequence text, final int... paddings) {
        if (paddings.length == 4) {
            mButton.setButtonText(text, paddings[0], paddings[1], paddings[2], paddings[3]);
        } else {
            mButton.setButtonText(text, 0, 0, 0, 0);
        }
    }

    /**
     * super is not called, so only the inner button changes state, not this layout.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        mButton.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mButton.setOnClickListener(l);
    }

}
