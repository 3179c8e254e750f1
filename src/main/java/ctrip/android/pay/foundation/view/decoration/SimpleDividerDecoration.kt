/*
 * Draws a solid horizontal strip under every attached RecyclerView item. getItemOffsets reserves
 * dividerHeight pixels below each item, and onDraw fills that gap with dividerPaint's color. The
 * strip is inset by this decoration's own left and right padding, on top of the list's padding.
 */
package ctrip.android.pay.foundation.view.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.util.ViewUtil

class SimpleDividerDecoration(private val dividerHeight: Int,
                              private val paddingLeft: Int,
                              private val paddingRight: Int,
                              @ColorInt color: Int)
    : RecyclerView.ItemDecoration() {

    /**
     * Defaults: 1 px height, a 15 dp left inset, no right inset, and the given ARGB color.
     */
    constructor() : this(1, ViewUtil.dp2px(15f), 0, 0xFFECECEC.toInt())

    private val dividerPaint: Paint = Paint()

    init {
        dividerPaint.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // When PatchProxy reports the call as supported, the patched path replaces this body and
        // nothing below runs.
        if (PatchProxy.proxy(arrayOf<Any?>(outRect, view, parent, state), this, changeQuickRedirect, false, 19149, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java)).isSupported) {
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        // This is the band below each item that onDraw fills; without it the strip would cover the
        // next item.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf<Any?>(c, parent, state), this, changeQuickRedirect, false, 19150, arrayOf<Class<*>>(Canvas::class.java, RecyclerView::class.java, RecyclerView.State::class.java)).isSupported) {
            return
        }
        val childCount = parent.childCount
        val left = parent.paddingLeft + paddingLeft
        // Example: a parent 1080 px wide with no padding, paddingLeft 45 and paddingRight 0 gives
        // a strip from x 45 to x 1080.
        val right = parent.width - parent.paddingRight - paddingRight
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            c.drawRect(left.toFloat(), childView.bottom.toFloat(), right.toFloat(), (childView.bottom + dividerHeight).toFloat(), dividerPaint)
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
