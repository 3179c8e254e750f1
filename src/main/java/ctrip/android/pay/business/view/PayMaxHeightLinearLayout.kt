/*
 * Caps the height of a LinearLayout at a pixel value read from the payllMaxHeight attribute or set
 * in code. In onMeasure, a positive limit replaces the parent's height spec with an AT_MOST spec,
 * so children are measured within it even when the parent offered an exact size. A zero or
 * negative limit leaves the parent's spec as it is.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ctrip.android.pay.business.R

/**
 *   支持maxHeight 属性
 */
class PayMaxHeightLinearLayout : LinearLayout {

    private var maxHeight = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        //取出属性
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightLinearLayout)
        // When the attribute is missing, this gives 0, which onMeasure treats as no limit.
        maxHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.PayMaxHeightLinearLayout_payllMaxHeight, 0)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeight > 0) {
            // For example, with maxHeight 300 and a parent spec of EXACTLY 500, the layout
            // measures to at most 300px.
            val heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, heightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    fun setMaxHeight(height: Int) {
        // Nothing is remeasured here; the new limit applies only on the next measure pass.
        maxHeight = height
    }
}
