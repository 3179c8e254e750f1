/*
 * Caps the height of a RelativeLayout. The cap comes from the payRlMaxHeight attribute at
 * construction or from setMaxHeight later, and onMeasure swaps the parent's height spec for an
 * AT_MOST spec of that size whenever the cap is positive.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R

/**
 * description：带有最大高度的RelativeLayout
 * 可以通过设置payRlMaxHeight属性或者通过代码setMaxHeight方法来设置相对布局的最大高度
 */
open class PayMaxHeightRelativeLayout: RelativeLayout {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightRelativeLayout)
        // The attribute defaults to 0, which onMeasure treats as no cap. This overwrites the -1
        // initializer, because Kotlin runs property initializers before a secondary constructor's
        // body.
        maxHeight = a.getDimensionPixelSize(R.styleable.PayMaxHeightRelativeLayout_payRlMaxHeight,0 )
        a.recycle()
    }

    private var maxHeight = -1

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When a Robust patch handles this call, isSupported is true and the normal measure is
        // skipped.
        if(PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 14621, arrayOf(Int::class.java, Int::class.java)).isSupported){
            return
        }

        // With maxHeight 500, children are measured against AT_MOST 500 whatever height spec the
        // parent passed, so the layout is at most 500 px tall.
        if (maxHeight > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    public fun setMaxHeight(maxHeight: Int) {
        // Takes effect at the next measure pass; zero or a negative value removes the cap.
        this.maxHeight = maxHeight
    }

}
