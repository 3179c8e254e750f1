/*
 * Vertical container that places a PayErrorView above a row layout named by the cardItemLayoutId
 * attribute. The constructor inflates that layout and calls setupLayout. setupLayout sets size and
 * padding, then adds the error view first and the row second, so the error sits on top.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.foundation.util.DeviceUtil;

public class CardItemWithErrorView extends LinearLayout {
    private PayErrorView payErrorView = null;

    public CardItemWithErrorView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CardItemWithErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemWithErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from code with no attributes, or with no layout ID, the view stays empty and
        // getPayErrorView returns null.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardItemWithErrorView);
        int layoutId = typedArray.getResourceId(R.styleable.CardItemWithErrorView_cardItemLayoutId, 0);
        if (layoutId == 0) {
            return;
        }
        try {
            // Any failure while inflating or setting up is caught and printed.
            View child = inflate(context, layoutId, null);
            setupLayout(child);
        } catch (Exception e) {
            e.printStackTrace();
        }
        typedArray.recycle();
    }

    private void setupLayout(View child) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // At least 64dp tall, with 15dp horizontal padding.
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_64));
        setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_15), 0,
                getResources().getDimensionPixelOffset(R.dimen.DP_15), 0);
        addErrorView();
        addContentView(child);
    }

    private void addContentView(View child) {
        if (child == null) {
            return;
        }
        // Row content is pinned to the bottom of its 54dp slot.
        if (child instanceof RelativeLayout) {
            ((RelativeLayout) child).setGravity(Gravity.BOTTOM);
        } else if (child instanceof LinearLayout) {
            ((LinearLayout) child).setGravity(Gravity.BOTTOM);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.getPixelFromDip(54));
        // Rows other than VerifyCodeView get 12dp bottom padding inside the 54dp height; a
        // VerifyCodeView keeps its own padding.
        if (!(child instanceof VerifyCodeView)) {
            child.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(12));
        }

        addView(child, layoutParams);
    }

    private void addErrorView() {
        payErrorView = new PayErrorView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(payErrorView, layoutParams);
    }

    /**
     * Null unless the attribute's layout reached setupLayout.
     */
    public PayErrorView getPayErrorView() {
        return payErrorView;
    }
}
