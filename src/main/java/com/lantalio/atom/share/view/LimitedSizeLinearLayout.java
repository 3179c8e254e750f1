/*
 * Caps a LinearLayout's measured size at an optional maximum width and height read from XML
 * attributes. The constructor loads the limits. onMeasure first runs the normal LinearLayout
 * measure, then measures again with a fixed size for any dimension that came out too large.
 */
package com.lantalio.atom.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lantalio.atom.share.R;

public class LimitedSizeLinearLayout extends LinearLayout {
    /**
     * Integer.MAX_VALUE means no limit, so a missing attribute never triggers a second measure.
     */
    int maxHeight = Integer.MAX_VALUE;
    int maxWidth = Integer.MAX_VALUE;

    public LimitedSizeLinearLayout(Context context) {
        this(context, null);
    }

    public LimitedSizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.atom_share_LimitedSizeLinearLayout);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.atom_share_LimitedSizeLinearLayout_atom_share_maxHeight, Integer.MAX_VALUE);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.atom_share_LimitedSizeLinearLayout_atom_share_maxWidth, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mMeasuredWidth = getMeasuredWidth();
        int mMeasuredHeight = getMeasuredHeight();

        boolean modify = false;
        // Example: with maxWidth 300, a measured width of 450 gives an EXACTLY 300 spec. The
        // height keeps its original spec unless it also overflows.
        if (mMeasuredWidth > maxWidth) {
            modify = true;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        if (mMeasuredHeight > maxHeight) {
            modify = true;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        // The second measure runs only when a cap applied, so a layout within its limits is
        // measured once.
        if (modify) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
