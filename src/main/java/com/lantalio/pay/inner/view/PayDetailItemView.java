/*
 * Shows one payment detail line as a horizontal row, with the name filling the width, the amount
 * at the end, and 7.5dp of margin above and below. Callers pass a PayDetailItem with setData and
 * then call refresh, or do both with refresh(item). The row hides itself when the data is
 * incomplete.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;

public class PayDetailItemView extends LinearLayout {
    private PayDetailItem mPayDetailItem;
    private final TextView mTvName;
    private final TextView mTvAmount;
    public PayDetailItemView(Context context) {
        super(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, BitmapHelper.dip2px(7.5f), 0, BitmapHelper.dip2px(7.5f));
        setLayoutParams(params);

        mTvName = new TextView(context);
        mTvName.setTextAppearance(context, R.style.pub_pay_myStyle_BlackNormalText);
        // A zero width with weight 1 gives the name all the space the amount leaves free, which
        // pushes the amount to the right edge.
        mTvName.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        addView(mTvName);

        mTvAmount = new TextView(context);
        mTvAmount.setTextAppearance(context, R.style.pub_pay_myStyle_BlackNormalText);
        mTvAmount.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTvAmount);
    }

    public void setData(PayDetailItem item) {
        mPayDetailItem = item;
    }

    public void refresh() {
        // A null item, or an empty name or amount, hides the row as GONE so it takes no space; a
        // later valid item shows it again.
        if (null == mPayDetailItem || TextUtils.isEmpty(mPayDetailItem.getName())
                || TextUtils.isEmpty(mPayDetailItem.getAmount())) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        mTvName.setText(mPayDetailItem.getName());
        mTvAmount.setText(mPayDetailItem.getAmount());
    }

    public void refresh(PayDetailItem item) {
        setData(item);
        refresh();
    }

    /**
     * Exposed so a container can restyle the texts, as PayDetailViewGroup does for its
     * remaining-amount row.
     */
    public TextView getNameTextView(){
        return mTvName;
    }

    public TextView getAmountTextView(){
        return mTvAmount;
    }
}
