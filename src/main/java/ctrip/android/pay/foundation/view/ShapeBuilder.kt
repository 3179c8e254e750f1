/*
 * Collects shape, fill color, stroke and corner radii through chained setters, then build turns
 * them into a new GradientDrawable. Corner radii stay unset on the drawable until a
 * setCornerRadius call creates the eight-value array.
 */
package ctrip.android.pay.foundation.view

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.IntDef

class ShapeBuilder {

    /**
     * Lint limits corner arguments to these four constants; the annotation exists only in source.
     */
    @IntDef(TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Corner

    @IntDef(GradientDrawable.RECTANGLE, GradientDrawable.OVAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Shape


    /**
     * 长度为 8 的数组
     * 对应组合是 左上x，左上y，右上x，右上y，右下x，右下y，左下x，左下y
     */
    private var mCornerRadii: FloatArray? = null
    /**
     * The default 0 is GradientDrawable.RECTANGLE, and colors left at 0 are fully transparent
     * unless set.
     */
    @Shape
    private var mShape: Int = 0
    @ColorInt
    private var mColor: Int = 0
    private var mStrokeWidth: Int = 0
    @ColorInt
    private var mStrokeColor: Int = 0

    /**
     * 所有圆角的半径
     */
    fun setCornerRadius(radius: Int): ShapeBuilder {
        if (mCornerRadii == null) {
            mCornerRadii = FloatArray(8)
        }
        // Sets both the x and y radius of all four corners, overwriting earlier per-corner values.
        for (i in mCornerRadii!!.indices) {
            mCornerRadii!![i] = radius.toFloat()
        }
        return this
    }


    /**
     * 单独设置一个角的圆角大小
     *
     * @param corner       须使用 [.TOP_LEFT], [.BOTTOM_LEFT], [.BOTTOM_RIGHT], [.TOP_RIGHT]。
     */
    fun setCornerRadius(@Corner corner: Int, radius: Int): ShapeBuilder {
        if (mCornerRadii == null) {
            mCornerRadii = FloatArray(8)
        }
        // Each corner owns an x,y pair at index corner * 2 and corner * 2 + 1, so BOTTOM_RIGHT (2)
        // writes indices 4 and 5. The corner must be 0 to 3, or the array index is out of bounds.
        mCornerRadii!![corner shl 1] = radius.toFloat()
        mCornerRadii!![(corner shl 1) + 1] = radius.toFloat()
        return this
    }

    /**
     * 图形类型
     */
    fun setShape(@Shape shape: Int): ShapeBuilder {
        this.mShape = shape
        return this
    }

    /**
     * 背景颜色
     */
    fun setColor(@ColorInt color: Int): ShapeBuilder {
        this.mColor = color
        return this
    }

    /**
     * 边框
     */
    fun setStroke(width: Int, @ColorInt color: Int): ShapeBuilder {
        this.mStrokeWidth = width
        this.mStrokeColor = color
        return this
    }

    /**
     * 构建 GradientDrawable
     */
    fun build(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = mShape
        if (mCornerRadii != null) {
            gradientDrawable.cornerRadii = mCornerRadii
        }
        gradientDrawable.setColor(mColor)
        // The width is in pixels.
        gradientDrawable.setStroke(mStrokeWidth, mStrokeColor)
        return gradientDrawable
    }

    companion object {
        const val TOP_LEFT = 0
        const val TOP_RIGHT = 1
        const val BOTTOM_RIGHT = 2
        const val BOTTOM_LEFT = 3
    }

}
