/*
 * A ScrollView that caps its own height: when a positive maximum is set, it measures to at most
 * that many pixels and scrolls any taller content.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import ctrip.android.pay.business.R

/**
 * Pay自定义ScrollView
 */
class PayMaxHeightScrollView : ScrollView {

    private var maxHeight = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightScrollView)
        // Reads payMaxHeight in pixels. A missing attribute yields 0, which, like the initial -1,
        // means no cap.
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.PayMaxHeightScrollView_payMaxHeight, 0)

    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (maxHeight > 0) {
            // The parent's height spec is replaced by AT_MOST maxHeight. For example, with 300px,
            // a 500px child measures to 300 and scrolls, while a 200px child stays at 200.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        }
    }

    /**
     * 设置最大高度
     * @param height
     */
    fun setMaxHeight(height: Int) {
        // No relayout is requested here, so the new value takes effect at the next measure pass.
        maxHeight = height
    }

}
