/*
 * Draws a blurred backdrop, supplied by RealtimeBlurView, as a rounded rectangle with a tinted
 * overlay on top. The init block sets the blur radius, overlay color and downsample factor on the
 * base class, and builds the shared Paint, the RectF and the corner radius. onSizeChanged keeps
 * the RectF equal to the view bounds. drawBlurredBitmap paints both layers into that same
 * rectangle with that same radius, reusing the one Paint for each layer.
 */
package com.elvalio.base.location.guide.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.elvalio.base.location.guide.utils.GuideViewUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.blur.RealtimeBlurView

class CTLocationOpenGuideBlurView(context: Context) : RealtimeBlurView(context) {
    private val paint: Paint
    private val rectF: RectF
    private val radius: Float

    /**
     * Custom Drawing Implementation
     *
     * @param canvas The canvas
     * @param blurredBitmap The blurred parent view bitmap
     * @param overlayColor The overlay color
     */
    override fun drawBlurredBitmap(
        canvas: Canvas,
        blurredBitmap: Bitmap?,
        overlayColor: Int
    ) {
        // When the patch redirect reports the call as supported, the override returns at once and
        // neither layer is drawn.
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    canvas,
                    blurredBitmap,
                    overlayColor
                ), this, changeQuickRedirect, false, 4396, arrayOf<Class<*>?>(
                    Canvas::class.java,
                    Bitmap::class.java, Int::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        // A null bitmap draws nothing at all, and the overlay is skipped too.
        if (blurredBitmap != null) {
            // draw bitmap shader
            paint.reset()
            paint.isAntiAlias = true
            val shader: BitmapShader = BitmapShader(
                blurredBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            // Scales the shader from bitmap size up to view size. For example, a 50x20 bitmap in a
            // 400x160 view gives 8 on both axes, so the blur fills the rounded rectangle.
            val matrix: Matrix = Matrix()
            matrix.postScale(
                (getWidth() / blurredBitmap.getWidth())
                    .toFloat(), (getHeight() / blurredBitmap.getHeight()).toFloat()
            )
            shader.setLocalMatrix(matrix)
            paint.setShader(shader)
            canvas.drawRoundRect(rectF, radius, radius, paint)
            // draw overlay color
            paint.reset()
            paint.isAntiAlias = true
            paint.setColor(overlayColor)
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(w, h, oldw, oldh),
                this,
                changeQuickRedirect,
                false,
                4395,
                arrayOf<Class<*>?>(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change the RectF is empty, so drawBlurredBitmap paints an empty
        // area.
        rectF.set(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        setBlurRadius(GuideViewUtils.dpF(40, context))
        setOverlayColor(Color.parseColor("#99000000"))
        setDownsampleFactor(8f)
        paint = Paint()
        rectF = RectF()
        radius = GuideViewUtils.dpF(8, context)
    }
}
