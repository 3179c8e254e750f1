/*
 * Paints a speech-bubble shape behind this LinearLayout's children: a rounded rectangle with a
 * triangular pointer on one side. onDraw picks the side from mDirection and takes that side's
 * padding as the triangle height. drawView then paints the shape twice: first full size with the
 * stroke paint, then inset by strokeWidth with the background paint, so the stroke color is left
 * showing as a border ring. Colors, radius, offset and stroke width are read once from styled
 * attributes in init, and the setters swap paints or geometry and call invalidate to repaint.
 */
package ctrip.android.pay.foundation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import ctrip.android.pay.foundation.R
import ctrip.foundation.ProguardKeep

@ProguardKeep
class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle) {
    private var mBorderPaint //paint for draw bubble background
            : Paint? = null
    private var mStrokePaint //paint for draw bubble stroke
            : Paint? = null
    private var mPath //normally use for draw triangle
            : Path? = null
    private var mRadius //bubble round corner
            = 0
    /**
     * Pixel shift of the pointer's tip from the middle of its side. Positive values move it right
     * on TOP/BOTTOM and down on LEFT/RIGHT.
     */
    private var mOffset //triangle offset
            = 0
    private var strokeWidth = 0

    init {
        init(context, attrs)
    }

    /**
     * The default pointer side is RIGHT. This is assigned after the init block runs, which is
     * harmless because init never reads it.
     */
    private var mDirection = RIGHT
    /**
     * Recomputed from padding on every onDraw, so it is only valid during drawing.
     */
    private var triangleHeight = 0

    /**
     * Insets the rectangle by stroke on all four sides, and also by triangleHeight on the pointer
     * side to leave that strip for the triangle. Example: width 200, height 100, stroke 2,
     * triangleHeight 10, RIGHT gives the rect (2,2)-(188,98).
     */
    private fun drawRound(canvas: Canvas, paint: Paint, direction: Int, stroke: Int) {
        if (direction == TOP) {
            canvas.drawRoundRect(1f * stroke, 1f * (stroke + triangleHeight), 1f * (width - stroke),
                    1f * (height - 1 * stroke), 1f * mRadius, 1f * mRadius, paint)
        } else if (direction == BOTTOM) {
            canvas.drawRoundRect(1f * stroke, 1f * stroke, 1f * (width - stroke),
                    1f * (height - triangleHeight - 1 * stroke), 1f * mRadius, 1f * mRadius, paint)
        } else if (direction == LEFT) {
            canvas.drawRoundRect(1f * (stroke + triangleHeight), 1f * stroke, 1f * (width - stroke),
                    1f * (height - 1 * stroke), 1f * mRadius, 1f * mRadius, paint)
        } else if (direction == RIGHT) {
            canvas.drawRoundRect(1f * stroke, 1f * stroke, 1f * (width - 1 * stroke - triangleHeight),
                    1f * (height - 1 * stroke), 1f * mRadius, 1f * mRadius, paint)
        }
    }

    /**
     * Builds a triangle whose base lies on the rectangle's edge and whose tip sits stroke +
     * stroke/2 from the outer edge. Example for TOP with width 200, offset 0, triangleHeight 10,
     * stroke 2: the base runs from (91,12) to (109,12) and the tip is at (100,3). The path is left
     * open, and filling it closes it.
     */
    private fun drawTriangle(canvas: Canvas, paint: Paint, direction: Int, stroke: Int) {
        if (mPath != null) mPath!!.reset()
        if (direction == TOP) {
            if (mPath != null) mPath!!.moveTo(
                    (width / 2 + mOffset - triangleHeight + stroke / 2).toFloat(),
                    (stroke + triangleHeight).toFloat())
            if (mPath != null) mPath!!.lineTo((width / 2 + mOffset).toFloat(), (stroke + stroke / 2).toFloat())
            if (mPath != null) mPath!!.lineTo(
                    (width / 2 + triangleHeight - stroke / 2 + mOffset).toFloat(),
                    (stroke + triangleHeight).toFloat())
        } else if (direction == BOTTOM) {
            if (mPath != null) mPath!!.moveTo(
                    (width / 2 + mOffset - triangleHeight + stroke / 2).toFloat(),
                    (height - triangleHeight - stroke).toFloat())
            if (mPath != null) mPath!!.lineTo((width / 2 + mOffset).toFloat(),
                    (height - stroke - stroke / 2).toFloat())
            if (mPath != null) mPath!!.lineTo((width / 2 + triangleHeight - stroke / 2 + mOffset).toFloat(),
                    (height - triangleHeight - stroke).toFloat())
        } else if (direction == LEFT) {
            if (mPath != null) mPath!!.moveTo((stroke + triangleHeight).toFloat(),
                    (height / 2 - triangleHeight + stroke / 2 + mOffset).toFloat())
            if (mPath != null) mPath!!.lineTo((stroke + stroke / 2).toFloat(), (height / 2 + mOffset).toFloat())
            if (mPath != null) mPath!!.lineTo((stroke + triangleHeight).toFloat(),
                    (height / 2 + triangleHeight - stroke / 2 + mOffset).toFloat())
        } else if (direction == RIGHT) {
            if (mPath != null) mPath!!.moveTo((width - stroke - triangleHeight).toFloat(),
                    (height / 2 - triangleHeight + stroke / 2 + mOffset).toFloat())
            if (mPath != null) mPath!!.lineTo((width - stroke - stroke / 2).toFloat(),
                    (height / 2 + mOffset).toFloat())
            if (mPath != null) mPath!!.lineTo((width - stroke - triangleHeight).toFloat(),
                    (height / 2 + triangleHeight - stroke / 2 + mOffset).toFloat())
        } else {
            // Unknown direction codes draw no triangle.
            return
        }
        if (mPath != null) canvas.drawPath(mPath!!, paint)
    }

    /**
     * Pass order matters: the background pass must come second so it covers the stroke shape
     * except for a strokeWidth-wide ring.
     */
    private fun drawView(canvas: Canvas, direction: Int) {
        var paint: Paint? = mStrokePaint
        if (paint != null) {
            // A zero stroke width skips the stroke pass even if a stroke color is set.
            if (strokeWidth == 0) paint = null
            if (paint != null) {
                drawRound(canvas, paint, direction, 0)
                drawTriangle(canvas, paint, direction, 0)
            }
        }
        paint = mBorderPaint
        if (paint != null) {
            drawRound(canvas, paint, direction, strokeWidth)
            drawTriangle(canvas, paint, direction, strokeWidth)
        }
    }

    /**
     * Color 0 (fully transparent) yields null, and drawView treats a null paint as "skip this
     * layer".
     */
    private fun getPaint(paintColor: Int): Paint? {
        var mPaint: Paint? = null
        if (paintColor != 0) {
            mPaint = Paint()
            mPaint.isAntiAlias = true
            mPaint.isDither = true
            mPaint.color = paintColor
        }
        return mPaint
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout)
        // Defaults to white. Explicitly passing transparent turns the background off.
        mBorderPaint = getPaint(
                mTypedArray.getColor(
                    R.styleable.BubbleLayout_pay_bubble_background_color, Color.WHITE))
        mRadius = mTypedArray.getDimensionPixelSize(R.styleable.BubbleLayout_pay_bubble_radius, 0)
        mOffset = mTypedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_pay_bubble_offset, 0)
        strokeWidth =
            mTypedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_pay_bubble_stroke_width, 0)
        // Defaults to transparent, so no stroke paint exists unless the attribute is set.
        mStrokePaint = getPaint(mTypedArray.getInt(R.styleable.BubbleLayout_pay_bubble_stroke_color,
                Color.TRANSPARENT))
        // Recycled only after every attribute has been read.
        mTypedArray.recycle()
        mPath = Path()
        // ViewGroups skip onDraw by default. Without this line the bubble would never be painted.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Because children are drawn after onDraw, the bubble sits behind them. The padding on the
     * pointer side both sizes the triangle and keeps children off it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mDirection == LEFT) {
            triangleHeight = paddingLeft
            drawView(canvas, LEFT)
        } else if (mDirection == RIGHT) {
            triangleHeight = paddingRight
            drawView(canvas, RIGHT)
        } else if (mDirection == TOP) {
            triangleHeight = paddingTop
            drawView(canvas, TOP)
        } else if (mDirection == BOTTOM) {
            triangleHeight = paddingBottom
            drawView(canvas, BOTTOM)
        }
    }

    /**
     * set background color for bubble
     *
     * @param color bubble background color
     */
    fun setBubbleBackColor(color: Int) {
        // Passing 0 removes the background fill.
        mBorderPaint = getPaint(color)
        invalidate()
    }

    /**
     * set paint for bubble stroke
     *
     * @param color bubble stroke color
     */
    fun setStrokePaint(color: Int) {
        // This only changes the color. The stroke width comes solely from the XML attribute, so a
        // stroke stays hidden when that width is 0.
        mStrokePaint = getPaint(color)
        invalidate()
    }

    /**
     * set triangle offset from the center of its side
     *
     * @param offset triangle offset
     */
    fun setTriangleOffset(offset: Int) {
        mOffset = offset
        invalidate()
    }

    /**
     * set bubble arrow shape direction
     *
     * @param direction bubble arrow direction
     */
    fun setBubbleDirection(direction: Int) {
        // Values other than the companion constants make onDraw paint no bubble.
        mDirection = direction
        invalidate()
    }

    /**
     * Direction codes shared by setBubbleDirection, onDraw and the draw helpers.
     */
    companion object Companion {
        val LEFT = 1
        val RIGHT = 2
        val TOP = 3
        val BOTTOM = 4

    }
}
