/*
 * Draws filled circles of a set radius and color on chosen corners and edge midpoints of a
 * LinearLayout, on top of its normal drawing. The radius, color and location bitmask come from XML
 * attributes at construction and can be changed later through the setters. Each setter redraws
 * only when its value actually changes. onDraw walks every Location and draws each one whose bit
 * is set in the mask, and FOUR_CORNERS expands to the four corner circles.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import ctrip.android.pay.R

open class HollowCircleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var paint: Paint = Paint()
    private var circleRadius: Float = resources.getDimension(R.dimen.DP_5)
    private var circleColor: Int = Color.WHITE
    /**
     * These initializers run before the init block, so they serve as the fallback values when
     * context is null and no attributes are read.
     */
    private var locations: Int = defaultLocations

    init {
        readAttributes(context, attrs)
        initPaint()
    }

    private fun initPaint() {
        paint = Paint()
        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.FILL)
        paint.setColor(circleColor)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.HollowCircleView)
        array?.let {
            circleRadius = it.getDimension(
                R.styleable.HollowCircleView_pay_hollow_circle_radius,
                resources.getDimension(R.dimen.DP_5)
            )
            circleColor = it.getColor(
                R.styleable.HollowCircleView_pay_hollow_circle_color, Color.WHITE
            )
            locations = it.getInt(
                R.styleable.HollowCircleView_pay_hollow_circle_location, defaultLocations
            )

            it.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // setCircleColor changes only circleColor, so the paint is brought back in line with it
        // here, before anything is drawn.
        if (paint.color != circleColor) {
            paint.setColor(circleColor)
        }
        Location.values().forEach {
            if (Location.isEnabled(locations, it)) {
                drawCorner(canvas, it)
            }
        }
    }

    /**
     * Circle centers use the view's current width and height, so edge positions follow size
     * changes. TOP_LEFT is centered at (0, 0) and BOTTOM_RIGHT at (width, height).
     */
    private fun drawCorner(canvas: Canvas?, location: Location) {
        when (location) {
            Location.TOP_LEFT -> {
                canvas?.drawCircle(0f, 0f, circleRadius, paint)
            }
            Location.FOUR_CORNERS -> {
                drawCorner(canvas, Location.TOP_LEFT)
                drawCorner(canvas, Location.TOP_RIGHT)
                drawCorner(canvas, Location.BOTTOM_LEFT)
                drawCorner(canvas, Location.BOTTOM_RIGHT)
            }
            Location.TOP_RIGHT -> {
                canvas?.drawCircle(width.toFloat(), 0f, circleRadius, paint)
            }
            Location.TOP_CENTER -> {
                canvas?.drawCircle(width.toFloat() / 2, 0f, circleRadius, paint)
            }
            Location.LEFT_CENTER -> {
                canvas?.drawCircle(0f, height.toFloat() / 2, circleRadius, paint)
            }
            Location.RIGHT_CENTER -> {
                canvas?.drawCircle(width.toFloat(), height.toFloat() / 2, circleRadius, paint)
            }
            Location.BOTTOM_LEFT -> {
                canvas?.drawCircle(0f, height.toFloat(), circleRadius, paint)
            }
            Location.BOTTOM_RIGHT -> {
                canvas?.drawCircle(width.toFloat(), height.toFloat(), circleRadius, paint)
            }
            Location.BOTTOM_CENTER -> {
                canvas?.drawCircle(width.toFloat() / 2, height.toFloat(), circleRadius, paint)
            }
        }
    }

    /**
     * set hollow circle location
     *
     * @param locations refer to HollowCircleView.Location
     */
    fun setLocation(locations: Int) {
        // Skipping equal values avoids a needless redraw. Any combination of masks is stored as
        // given.
        if (this.locations != locations) {
            this.locations = locations
            invalidate()
        }
    }

    fun setCircleRadius(radius: Float) {
        if (radius != circleRadius) {
            this.circleRadius = radius
            invalidate()
        }
    }

    fun setCircleColor(color: Int) {
        if (circleColor != color) {
            circleColor = color
            invalidate()
        }
    }

    /**
     * Each constant's mask is 1 shifted left by its ordinal: TOP_LEFT is 1, TOP_RIGHT 2,
     * BOTTOM_RIGHT 16 and FOUR_CORNERS 256. Reordering the constants changes these values, and
     * with them the meaning of any stored or XML-given integer.
     */
    enum class Location {
        TOP_LEFT,
        TOP_RIGHT,
        TOP_CENTER,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        BOTTOM_CENTER,
        LEFT_CENTER,
        RIGHT_CENTER,
        FOUR_CORNERS;

        val mask: Int

        init {
            mask = 1 shl ordinal
        }

        companion object {
            /**
             * Returns true when the location's bit is set. With the default mask of 18, TOP_RIGHT
             * (2) and BOTTOM_RIGHT (16) are enabled and TOP_LEFT (1) is not.
             */
            @JvmStatic
            fun isEnabled(current: Int, location: Location): Boolean {
                return current and location.mask != 0
            }

            /**
             * Sets or clears one bit and returns the new mask. For example, apply(18, TOP_LEFT,
             * true) gives 19 and apply(18, TOP_RIGHT, false) gives 16.
             */
            @JvmStatic
            fun apply(current: Int, location: Location, on: Boolean): Int {
                return if (on) current or location.mask else current and location.mask.inv()
            }
        }
    }

    companion object {
        /**
         * TOP_RIGHT or BOTTOM_RIGHT gives 2 or 16, which is 18; this is also the fallback when the
         * XML gives no location.
         */
        @JvmField
        val defaultLocations: Int = Location.TOP_RIGHT.mask or Location.BOTTOM_RIGHT.mask
    }
}
