/*
 * An ImageView that sets its own measured size from one given side. The prefer attribute chooses
 * that side: 0 keeps the width offered by the parent, and any other value keeps the height. The
 * other side comes from ratio when ratio is zero or more, or from the drawable's intrinsic
 * proportions when ratio is negative.
 */
package com.lantalio.atom.meglive.facekit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.atom.meglive.facekit.R;

/**
 * 可以自动调整图片大小的ImageView
 * 如果ratio值小于0，那么图片根据prefer来确定图片大小，否则直接根据ratio计算出图片大小
 *
 */
public class AutoRatioImageView extends ImageView {
    /**
     * Height divided by width. The default -1 means the drawable's own proportions are used
     * instead.
     */
    private float ratio = -1;
    private int prefer = 0;

    public AutoRatioImageView(Context context) {
        super(context);
    }

    public AutoRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AutoRatioImageView);
        if (styledAttrs != null) {
            ratio = styledAttrs.getFloat(R.styleable.AutoRatioImageView_ratio, -1);
            prefer = styledAttrs.getInt(R.styleable.AutoRatioImageView_prefer, 0);
            styledAttrs.recycle();
        }
    }

    public AutoRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read from the specs whatever their mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratio < 0) {
            if (getDrawable() == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int intrinsicWidth = getDrawable().getIntrinsicWidth();
            int intrinsicHeight = getDrawable().getIntrinsicHeight();
            if (prefer == 0) {
                // Uses truncating integer math: a width of 300 with a 200x100 drawable gives a
                // height of 300*100/200 = 150.
                int exceptHeight = width * intrinsicHeight / intrinsicWidth;
                setMeasuredDimension(width, exceptHeight);
            } else {
                int exceptWidth = height * intrinsicWidth / intrinsicHeight;
                setMeasuredDimension(exceptWidth, height);
            }
            return;
        }
        // For example, a width of 300 and a ratio of 0.5 give a height of 150. With prefer set, a
        // height of 150 and a ratio of 0.5 give a width of 300.
        if (prefer == 0) {
            int exceptHeight = (int) (width * ratio);
            setMeasuredDimension(width, exceptHeight);
        } else {
            int exceptWidth = (int) (height / ratio);
            setMeasuredDimension(exceptWidth, height);
        }
    }
}
