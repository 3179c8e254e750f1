/*
 * Draws a small filled triangle, apex up, standing on the bottom edge of a LinearLayout and
 * shifted right by a margin: by default 16dp wide, 8dp tall and 42dp in, in a fixed light color.
 * The geometry and color are fields set in init and changed by the setters. Each setter stores a
 * new value and calls invalidate, so the next onDraw repaints with it, and showTriangle turns the
 * drawing off or on. onDraw paints the triangle with rounded corners, then repaints its lower half
 * without rounding.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * @Description: 带三角指示标的布局
 */
class TriangleLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private var mTriangleLeftMargin: Float
    private var mTriangleColor: Int = 0
    private var mPaint: Paint = Paint()
    private var mTriangleHeight: Float = 0f
    private var mTriangleWidth: Float = 0f
    private var mShowTriangle: Boolean = false


    fun isShowTriangle(): Boolean {
        return mShowTriangle
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private val TRIANGLE_CORNER = ViewUtil.dp2px(3f)
    }

    init {
        mTriangleLeftMargin = ViewUtil.dp2px(42f).toFloat()
        mTriangleColor = PayResourcesUtil.getColor(R.color.pay_color_ecf6ff)
        mTriangleHeight = ViewUtil.dp2px(8f).toFloat()
        mTriangleWidth = ViewUtil.dp2px(16f).toFloat()
        mShowTriangle = true
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.color = mTriangleColor
        // ViewGroups skip onDraw by default; without this the triangle would be drawn only if the
        // layout happened to have a background.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        // If PatchProxy.proxy reports the call as supported, the method returns before its own
        // body; the setters and showTriangle start with the same check.
        if (PatchProxy.proxy(
                arrayOf(canvas),
                this,
                changeQuickRedirect,
                false,
                17753,
                arrayOf(Canvas::class.java)
            ).isSupported
        ) {
            return
        }
        // View.draw calls dispatchDraw after onDraw, so the triangle is painted over the layout's
        // own drawing but under its child views.
        super.onDraw(canvas)
        if (!mShowTriangle) {
            return
        }
        if (mPaint.color != mTriangleColor) {
            mPaint.color = mTriangleColor
        }
        val path = Path()
        // The base corners are (startX, height) and (startX + width, height), and the apex is
        // (startX + width/2, height - triangleHeight). With the defaults of 42, 16 and 8dp that
        // gives (42, h), (58, h) and (50, h - 8) in dp.
        val startX = mTriangleLeftMargin
        val startY = height.toFloat()
        path.moveTo(startX, startY)
        path.lineTo(startX + mTriangleWidth / 2, startY - mTriangleHeight)
        path.lineTo(startX + mTriangleWidth, startY)
        path.close()
        mPaint.pathEffect = CornerPathEffect(TRIANGLE_CORNER.toFloat())
        canvas?.drawPath(path, mPaint)

        // Clearing the effect keeps the second path's corners sharp; onDraw sets it again before
        // the next rounded triangle.
        mPaint.pathEffect = null
        // 不带圆角再补画底部的梯形，使三角形底边两角保持尖角
        path.reset()
        path.moveTo(startX, startY)
        // These two points are the midpoints of the slanted sides, so the trapezoid lies exactly
        // inside the triangle. With the defaults they are (46, h - 4) and (54, h - 4) in dp.
        path.lineTo(startX + mTriangleWidth / 4, startY - mTriangleHeight / 2)
        path.lineTo(startX + mTriangleWidth * 3 / 4, startY - mTriangleHeight / 2)
        path.lineTo(startX + mTriangleWidth, startY)
        path.close()
        canvas?.drawPath(path, mPaint)
    }

    fun setTriangleColor(@ColorInt color: Int) {
        if (PatchProxy.proxy(
                arrayOf(color),
                this,
                changeQuickRedirect,
                false,
                17749,
                arrayOf(Int::class.java)
            ).isSupported
        ) {
            return
        }
        // An equal value returns early without invalidate. No range is checked here or in the
        // other setters, so any Float, including zero or a negative value, is stored as is.
        if (mTriangleColor == color) {
            return
        }
        mTriangleColor = color
        invalidate()
    }

    fun setTriangleHeight(@Px value: Float) {
        if (PatchProxy.proxy(
                arrayOf(value),
                this,
                changeQuickRedirect,
                false,
                17750,
                arrayOf(Float::class.java)
            ).isSupported
        ) {
            return
        }
        if (mTriangleHeight == value) {
            return
        }
        mTriangleHeight = value
        invalidate()
    }

    fun setTriangleLeftMargin(@Px value: Float) {
        if (PatchProxy.proxy(
                arrayOf(value),
                this,
                changeQuickRedirect,
                false,
                17748,
                arrayOf(Float::class.java)
            ).isSupported
        ) {
            return
        }
        if (mTriangleLeftMargin == value) {
            return
        }
        mTriangleLeftMargin = value
        invalidate()
    }

    fun setTriangleWidth(@Px value: Float) {
        if (PatchProxy.proxy(
                arrayOf(value),
                this,
                changeQuickRedirect,
                false,
                17751,
                arrayOf(Float::class.java)
            ).isSupported
        ) {
            return
        }
        if (mTriangleWidth == value) {
            return
        }
        mTriangleWidth = value
        invalidate()
    }

    /**
     * The Boolean is passed to PatchProxy as a Byte, 1 or 0.
     */
    fun showTriangle(show: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(if (show) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                17752,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        if (mShowTriangle != show) {
            mShowTriangle = show
            invalidate()
        }
    }
}
