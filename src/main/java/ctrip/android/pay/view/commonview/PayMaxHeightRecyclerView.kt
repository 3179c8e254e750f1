/*
 * Caps the measured height of a RecyclerView. A positive limit, taken from the
 * payV2RecycleMaxHeight attribute or from setMaxHeight, turns the height spec into AT_MOST that
 * value; otherwise the parent's spec is used as given.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R

open class PayMaxHeightRecyclerView(context: Context, attrs: AttributeSet?, defStyle: Int) : RecyclerView(context, attrs, defStyle) {
    /**
     * Zero or less means no cap; init replaces the -1 with the attribute value, which defaults to
     * 0.
     */
    private var maxHeight:Int = -1
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    init {
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.PayV2MaxHeightRecyclerView)
        maxHeight=a.getDimensionPixelSize(R.styleable.PayV2MaxHeightRecyclerView_payV2RecycleMaxHeight, 0)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {
            // With maxHeight 300px and items needing 200px the list measures 200px; the parent's
            // own height spec is not consulted on this path.
            super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * Takes effect on the next measure pass; this method does not request a layout by itself.
     */
    fun setMaxHeight(height:Int) {
        maxHeight=height
    }

}
