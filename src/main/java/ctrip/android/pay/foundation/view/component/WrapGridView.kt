/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures against a very large AT_MOST
 * limit so it grows to fit its rows. Any other height spec is passed to GridView unchanged.
 */
package ctrip.android.pay.foundation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.GridView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *  高度为wrap_content时按内容自适应的GridView。
 */
open class WrapGridView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : GridView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 19148, arrayOf(Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        // 让GridView高度按照自适应处理
        val heightSpec: Int
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Int.MAX_VALUE shr 2 is 536870911, which fits in the 30 size bits of a MeasureSpec;
            // with AT_MOST, GridView measures its rows and takes their total height up to that
            // bound.
            heightSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        } else {
            heightSpec = heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
