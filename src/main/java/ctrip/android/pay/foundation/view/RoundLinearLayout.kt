/*
 * Rounds the corners of a touch-controllable LinearLayout by erasing them after its children are
 * drawn. Radii come from styled attributes at inflation or later from setRadius. dispatchDraw
 * opens an offscreen layer and lets the children paint into it. Each corner helper then fills the
 * area outside its quarter circle with a DST_OUT paint, clearing those pixels before the layer is
 * composited back.
 */
package ctrip.android.pay.foundation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import ctrip.android.pay.foundation.R

open class RoundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TouchControllableLinearLayout(context, attrs, defStyle) {

    /**
     * With DST_OUT only the paint's alpha matters, so opaque white clears fully wherever a path
     * lands.
     */
    private val mRoundPaint = Paint()
    private val mImagePaint = Paint()
    private var mTopLeftRadius = 0f
    private var mTopRightRadius = 0f
    private var mBottomLeftRadius = 0f
    private var mBottomRightRadius = 0f

    init {
        mRoundPaint.color = Color.WHITE
        mRoundPaint.isAntiAlias = true
        mRoundPaint.style = Paint.Style.FILL
        mRoundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        mImagePaint.xfermode = null

        if(attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout)
            val radius = array?.getDimension(R.styleable.RoundLinearLayout_pay_roundLayout_radius, 0f) ?: 0f
            mTopLeftRadius = radius
            mTopRightRadius = radius
            mBottomLeftRadius = radius
            mBottomRightRadius = radius

            // Per-corner values default to -1 and replace the shared radius only when above 0. A
            // shared 12dp with topLeft 4dp gives 4dp at the top-left and 12dp elsewhere, while a
            // per-corner 0 leaves the shared radius in place.
            val topLeftRadius = array?.getDimension(R.styleable.RoundLinearLayout_pay_roundLayout_radius_topLeft, -1f) ?: -1f
            if (topLeftRadius > 0) {
                mTopLeftRadius = topLeftRadius
            }

            val topRightRadius = array?.getDimension(R.styleable.RoundLinearLayout_pay_roundLayout_radius_topRight, -1f) ?: -1f
            if (topRightRadius > 0) {
                mTopRightRadius = topRightRadius
            }
            val bottomLeftRadius = array?.getDimension(R.styleable.RoundLinearLayout_pay_roundLayout_radius_bottomLeft, -1f) ?: -1f
            if (bottomLeftRadius > 0) {
                mBottomLeftRadius = bottomLeftRadius
            }
            val bottomRightRadius = array?.getDimension(R.styleable.RoundLinearLayout_pay_roundLayout_radius_bottomRight, -1f) ?: -1f
            if (bottomRightRadius > 0) {
                mBottomRightRadius = bottomRightRadius
            }
            array?.recycle()
        }
    }

    private fun drawTopLeft(canvas: Canvas?) {
        // A radius of zero or less leaves this corner square; the other three helpers do the same.
        if(mTopLeftRadius <= 0){
            return
        }
        // For r = 20 the path runs from (0, 20) to (0, 0) to (20, 0), then along the circle
        // centred at (20, 20) back to (0, 20), enclosing the part of the corner square outside the
        // circle; the other three corners mirror this.
        val path = Path()
        path.moveTo(0f, mTopLeftRadius)
        path.lineTo(0f, 0f)
        path.lineTo(mTopLeftRadius, 0f)
        path.arcTo(RectF(0f, 0f, 2f * mTopLeftRadius, 2f * mTopLeftRadius), -90f, -90f)
        path.close()
        //绘制图形
        canvas?.drawPath(path, mRoundPaint)
    }

    private fun drawTopRight(canvas: Canvas?) {
        if(mTopRightRadius <= 0){
            return
        }
        val w = width.toFloat()
        val path = Path()
        path.moveTo(w - mTopRightRadius, 0f)
        path.lineTo(w, 0f)
        path.lineTo(w, mTopRightRadius)
        path.arcTo(RectF(w - 2f * mTopRightRadius, 0f, w, 2f * mTopRightRadius), 0f, -90f)
        path.close()
        //绘制图形
        canvas?.drawPath(path, mRoundPaint)
    }

    private fun drawBottomLeft(canvas: Canvas?) {
        if(mBottomLeftRadius <= 0){
            return
        }
        val h = height.toFloat()

        val path = Path()
        path.moveTo(0f, h - mBottomLeftRadius)
        path.lineTo(0f, h)
        path.lineTo(mBottomLeftRadius, h)
        path.arcTo(RectF(0f, h - 2f * mBottomLeftRadius, 2f * mBottomLeftRadius, h), 90f, 90f)
        path.close()

        canvas?.drawPath(path, mRoundPaint)
    }

    private fun drawBottomRight(canvas: Canvas?) {
        if(mBottomRightRadius <= 0){
            return
        }
        val h = height.toFloat()
        val w = width.toFloat()

        val path = Path()
        path.moveTo(w - mBottomRightRadius, h)
        path.lineTo(w, h)
        path.lineTo(w, h - mBottomRightRadius)
        path.arcTo(
            RectF(
                w - 2f * mBottomRightRadius,
                h - 2f * mBottomRightRadius,
                w,
                h
            ), 0f, 90f
        )
        path.close()

        canvas?.drawPath(path, mRoundPaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The layer holds only the children's pixels, so the corner cut-outs erase just what the
        // children drew.
        canvas?.saveLayer(
            RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
            mImagePaint, Canvas.MATRIX_SAVE_FLAG or
                    Canvas.CLIP_SAVE_FLAG or
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG
        )
        super.dispatchDraw(canvas)

        // Corners must be cut after super.dispatchDraw; otherwise they would erase an empty layer
        // and the children would then cover them.
        drawTopLeft(canvas)
        drawTopRight(canvas)
        drawBottomLeft(canvas)
        drawBottomRight(canvas)

        // Restore composites the layer, with its corners now transparent, onto the real canvas.
        canvas?.restore()
    }

    /**
     * Arguments run clockwise from top-left. A negative value keeps that corner's current radius,
     * 0 squares it, and invalidate redraws with the new values.
     */
    fun setRadius(lt: Float, tr: Float, rb: Float, bl: Float) {
        if (lt >= 0) {
            this.mTopLeftRadius = lt
        }
        if (tr >= 0) {
            this.mTopRightRadius = tr
        }
        if (rb >= 0) {
            this.mBottomRightRadius = rb
        }
        if (bl >= 0) {
            this.mBottomLeftRadius = bl
        }
        invalidate()
    }
}
