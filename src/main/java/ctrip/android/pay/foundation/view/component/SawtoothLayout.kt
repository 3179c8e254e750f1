/*
 * A LinearLayout that paints a column of filled circles along its left edge, its right edge or
 * both, giving a notched border. The radius, colour, gap and side are read from XML attributes
 * once, in init. onSizeChanged turns the height into a circle count and a leftover amount. onDraw
 * places that many circles, offset by half the leftover, so the column sits centred. Each circle's
 * centre lies on the view's edge, so only half of it shows inside the bounds.
 */
package ctrip.android.pay.foundation.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import ctrip.android.pay.foundation.R

class SawtoothLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    companion object {
        /**
         * As an ARGB int, -0x1 is 0xFFFFFFFF, opaque white, which is used when no colour attribute
         * is given.
         */
        const val OVAL_COLOR_DEFAULT = -0x1
        /**
         * These values match the integers read from the direction attribute in init and are
         * branched on in onDraw.
         */
        const val DIRECTION_NONE = 0
        const val DIRECTION_LEFT = 1
        const val DIRECTION_RIGHT = 2
        const val DIRECTION_ALL = 3
    }

    /**
     * The 10f defaults are replaced in init by the attribute value or the DP_5 dimension.
     */
    private var radius: Float = 10f
    private var ovalColor: Int? = null
    private var gap: Float = 10f
    private var direction: Int? = null
    private var paint: Paint? = null
    private var circleCount: Int = 0
    /**
     * This is the height left over once whole circles and gaps fit; half of it shifts the first
     * circle down so the column is centred.
     */
    private var remain: Float = 0f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SawtoothLayout)
        if (array != null) {
            radius = array.getDimension(
                R.styleable.SawtoothLayout_pay_sawtooth_radius,
                array.resources.getDimension(R.dimen.DP_5)
            )
            ovalColor =
                array.getColor(R.styleable.SawtoothLayout_pay_sawtooth_color, OVAL_COLOR_DEFAULT)
            // Nothing is drawn when the attribute is absent.
            direction = array.getInt(R.styleable.SawtoothLayout_pay_sawtooth_direction, DIRECTION_NONE)
            gap = array.getDimension(
                R.styleable.SawtoothLayout_pay_sawtooth_gap,
                array.resources.getDimension(R.dimen.DP_5)
            )
            array.recycle()
        }

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.isDither = true
        paint?.color = ovalColor ?: OVAL_COLOR_DEFAULT
        paint?.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // remain is set only while it is still 0f, so a nonzero value survives later resizes,
        // while circleCount is recomputed on every size change. For example, h=100, radius=5 and
        // gap=5 give (95) % 15 = 5.
        if (remain == 0f) {
            remain = (h - gap).toInt() % (radius * 2 + gap)
        }
        // Each circle claims one diameter plus one gap, and one extra gap is kept at the top. With
        // the numbers above, 95 / 15 = 6.33, which truncates to 6 circles.
        circleCount = (((h - gap) / ((radius * 2 + gap)))).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        when (direction) {
            DIRECTION_NONE -> {
            }// 无锯齿
            DIRECTION_LEFT -> {
                if (paint != null) {
                    for (i in 0 until circleCount) {
                        // The first centre sits at gap + remain/2 + radius, and each later circle
                        // moves down by 2*radius + gap. With the example that is 12.5, 27.5 …
                        // 87.5; the last bottom is at 92.5, leaving remain/2 + gap below, the same
                        // as above.
                        val top = gap + remain / 2 + radius * 2 * i + gap * i + radius
                        // x=0 puts the centre on the left edge, so only the right half is drawn as
                        // a notch.
                        canvas?.drawCircle(0f, top, radius, paint!!)
                    }
                }
            }// 左侧锯齿
            DIRECTION_RIGHT -> {
                if (paint != null) {
                    for (i in 0 until circleCount) {
                        val top = gap + remain / 2 + radius * 2 * i + gap * i + radius
                        // x=width puts the centre on the right edge, so only the left half falls
                        // inside the view.
                        canvas?.drawCircle(width.toFloat(), top, radius, paint!!)
                    }
                }
            }// 右侧锯齿
            DIRECTION_ALL -> {
                if (paint != null) {
                    for (i in 0 until circleCount) {
                        val top = gap + remain / 2 + radius * 2 * i + gap * i + radius
                        canvas?.drawCircle(0f, top, radius, paint!!)
                        canvas?.drawCircle(width.toFloat(), top, radius, paint!!)
                    }
                }
            }// 两侧锯齿
        }
    }
}
