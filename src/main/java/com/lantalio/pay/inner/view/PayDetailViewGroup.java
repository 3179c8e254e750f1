/*
 * Stacks a vertical payment breakdown: an order price row, a container of deduction rows, and a
 * remaining-amount row in larger text. The setters only store data, and nothing changes on screen
 * until refresh pushes the data into the rows, so refresh must follow any setter. Each row hides
 * itself when its item is missing or incomplete.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class PayDetailViewGroup extends LinearLayout {
    private PayDetailItem mOrderPriceItem;
    private PayDetailItemView mOrderPriceItemView;
    private List<PayDetailItem> mDeductionList;
    private LinearLayout mDeductionView;
    private PayDetailItem mRemainItem;
    private PayDetailItemView mRemainItemView;

    public PayDetailViewGroup(Context context) {
        super(context);
        init(context);
    }

    public PayDetailViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        mOrderPriceItemView = new PayDetailItemView(context);
        addView(mOrderPriceItemView);
        mDeductionView = new LinearLayout(context);
        mDeductionView.setOrientation(LinearLayout.VERTICAL);
        addView(mDeductionView);
        mRemainItemView = new PayDetailItemView(context);
        // Both the name and the amount of the remaining row get the huge text style, so this row
        // renders larger than the rows above it.
        mRemainItemView.getNameTextView()
                .setTextAppearance(getContext(), R.style.pub_pay_myStyle_BlackHugeText);
        mRemainItemView.getAmountTextView().setTextAppearance(getContext(),
                R.style.pub_pay_myStyle_BlackHugeText);
        addView(mRemainItemView);
    }

    public void setOrderPriceItem(PayDetailItem orderPriceItem) {
        mOrderPriceItem = orderPriceItem;
    }

    public void setDeductionList(List<PayDetailItem> deductionList) {
        mDeductionList = deductionList;
    }

    public void setRemainItem(PayDetailItem remainItem) {
        mRemainItem = remainItem;
    }

    public void refresh() {
        mOrderPriceItemView.refresh(mOrderPriceItem);
        // Deduction rows are rebuilt on every refresh; the old ones are removed first, so repeated
        // calls do not stack duplicates, and a null or empty list leaves the container empty.
        mDeductionView.removeAllViews();
        if (!ArrayUtils.isEmpty(mDeductionList)) {
            for (PayDetailItem item : mDeductionList) {
                PayDetailItemView deductionItemView = new PayDetailItemView(getContext());
                deductionItemView.refresh(item);
                mDeductionView.addView(deductionItemView);
            }
        }
        mRemainItemView.refresh(mRemainItem);
    }

    /**
     * Only the deduction list counts here; the order price and remaining items do not affect the
     * answer.
     */
    public boolean hasDetails() {
        return !ArrayUtils.isEmpty(mDeductionList);
    }
}
