/*
 * Draws a camera overlay: it shades the area outside a framing rectangle, fills the rectangle
 * faintly, marks its corners with white brackets, outlines it and places one of two icons inside.
 * onMeasure derives the framing and icon rectangles from the measured size, so onDraw relies on it
 * having run; before that all three rectangles are empty. setType stores the card type and
 * invalidates, and the next onDraw uses it to pick the icon. Each overridden method and setType
 * returns early when PatchProxy.proxy reports isSupported.
 */
package ctrip.android.finance.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.finance.util.CameraViewUtil
import ctrip.android.pay.common.R
import ctrip.android.pay.foundation.util.ViewUtil

public class CameraFocusView : View {
    /**
     * Compared against "back" in onDraw; any other value selects the front icon.
     */
    private var cardType: String = "back"
    private var bitmapBack: BitmapDrawable? = null
    private var bitmapFront: BitmapDrawable? = null

    private var framingRect: Rect = Rect()
    private var middleLineWidth: Int = 0

    private var iconRectFront: Rect = Rect()
    private var iconRectBack: Rect = Rect()


    /**
     * Corner bracket sizes in pixels: screenRate is the length of each arm, cornerWidth its
     * thickness, frameDistance how far the bracket sits outside the frame edge.
     */
    private var screenRate: Float = 0f
    private var frameDistance: Float = 0f
    private var cornerWidth: Float = 0f
    private var isFirst: Boolean = false
    private var slideLeft: Int = 0
    private lateinit var paint: Paint


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        screenRate = ViewUtil.dp2px(18f).toFloat()
        frameDistance = ViewUtil.dp2px(3f).toFloat()
        cornerWidth = ViewUtil.dp2px(3f).toFloat()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapBack = resources.getDrawable(R.drawable.payv2_finance_camera_people) as BitmapDrawable
        bitmapFront = resources.getDrawable(R.drawable.payv2_finance_china_icon) as BitmapDrawable
    }

    override fun onDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 9880,
                arrayOf(Canvas::class.java)).isSupported) {
            return
        }
        super.onDraw(canvas)
        if (!isFirst) {
            isFirst = true
            slideLeft = framingRect.left
        }
        val width = width
        val height = height

        middleLineWidth = framingRect.height() / 10

        /**
         * 框外区域的阴影
         */
        paint.color = Color.parseColor("#990B090B")
        // The four shadow rectangles stop one pixel short of framingRect on each side, so the
        // frame edge itself is not darkened.
        canvas?.drawRect(0f, 0f, width.toFloat(), (framingRect.top - 1).toFloat(), paint) //top
        canvas?.drawRect(0f, (framingRect.top - 1).toFloat(), (framingRect.left - 1).toFloat(), (framingRect.bottom + 1).toFloat(), paint) //left
        canvas?.drawRect((framingRect.right + 1).toFloat(), (framingRect.top - 1).toFloat(), width.toFloat(), (framingRect.bottom + 1).toFloat(), paint)
        canvas?.drawRect(0f, (framingRect.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)

        //Draw rectangle

        paint.color = Color.WHITE
        paint.alpha = 20
        canvas?.drawRect(framingRect.left.toFloat(), framingRect.top.toFloat(), framingRect.right.toFloat(), framingRect.bottom.toFloat(), paint)

        // Assigning a color resets the alpha too, so the brackets and lines draw opaque rather
        // than at the alpha of 20 used for the fill.
        paint.color = Color.WHITE

        //Draw four sides of angle drawing
        //Top left angle
        canvas?.drawRect(framingRect.left - frameDistance, framingRect.top - frameDistance, framingRect.left + screenRate,
            framingRect.top + cornerWidth - frameDistance, paint);
        // With cornerWidth equal to frameDistance (3dp each), the bar above spans top - 3dp to
        // top, so its inner edge meets the frame edge; this vertical bar likewise spans left - 3dp
        // to left and runs down to top + 18dp.
        canvas?.drawRect(framingRect.left - frameDistance, framingRect.top - frameDistance, framingRect.left + cornerWidth - frameDistance,
            framingRect.top + screenRate, paint);
        //Top right angle
        canvas?.drawRect(framingRect.right - screenRate, framingRect.top - frameDistance, framingRect.right + frameDistance,
            framingRect.top + cornerWidth - frameDistance, paint);
        canvas?.drawRect(framingRect.right - cornerWidth + frameDistance, framingRect.top - frameDistance, framingRect.right + frameDistance,
            framingRect.top + screenRate, paint);
        //Bottom left angle
        canvas?.drawRect(framingRect.left - frameDistance, framingRect.bottom - cornerWidth + frameDistance, framingRect.left + screenRate,
            framingRect.bottom + frameDistance, paint);
        canvas?.drawRect(framingRect.left - frameDistance, framingRect.bottom - screenRate, framingRect.left + cornerWidth - frameDistance,
            framingRect.bottom + frameDistance, paint);
        //Bottom right angle
        canvas?.drawRect(framingRect.right - screenRate, framingRect.bottom - cornerWidth + frameDistance, framingRect.right + frameDistance,
            framingRect.bottom + frameDistance, paint);
        canvas?.drawRect(framingRect.right - cornerWidth + frameDistance, framingRect.bottom - screenRate, framingRect.right + frameDistance,
            framingRect.bottom + frameDistance, paint);

        /**
         * 需要线条 结构
         */
        val lineList = floatArrayOf(framingRect.left.toFloat(),
            framingRect.top.toFloat(),
            framingRect.right.toFloat(),
            framingRect.top.toFloat(),
            framingRect.left.toFloat(),
            framingRect.top.toFloat(),
            framingRect.left.toFloat(),
            framingRect.bottom.toFloat(),
            framingRect.right.toFloat(),
            framingRect.top.toFloat(),
            framingRect.right.toFloat(),
            framingRect.bottom.toFloat(),
            framingRect.left.toFloat(),
            framingRect.bottom.toFloat(),
            framingRect.right.toFloat(),
            framingRect.bottom.toFloat()
        )
        // drawLines reads the array in groups of four floats, giving four segments: the top, left,
        // right and bottom edges of framingRect.
        paint.setColor(Color.WHITE)
        paint.setStrokeWidth(2f)
        canvas?.drawLines(lineList, paint)
        // The front icon is drawn whenever the type is not "back" or bitmapBack is null.
        if (bitmapBack != null && cardType == "back") {
            //背面
            canvas?.drawBitmap(bitmapBack!!.bitmap, null, iconRectBack, paint)
        } else {
            //正面
            canvas?.drawBitmap(bitmapFront!!.bitmap, null, iconRectFront, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this,
                changeQuickRedirect, false, 9879, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The icon rectangles below are offset from this framing rectangle by fractions of the
        // measured size, so they follow it.
        framingRect.set(CameraViewUtil.getClipRect(measuredWidth, measuredHeight, 0.7f))
        // Square of side 0.4 × height, inset 0.03 × width from the frame's right edge and 0.11 ×
        // height below its top; at 1000 × 600 it spans right - 270 to right - 30 and top + 66 to
        // top + 306.
        iconRectBack.set((framingRect.right - (measuredWidth * 0.03) - measuredHeight * 0.4).toInt(),
            (framingRect.top + measuredHeight * 0.11).toInt(),
            (framingRect.right - (measuredWidth * 0.03)).toInt(),
            (framingRect.top + measuredHeight * 0.11 + measuredHeight * 0.4).toInt())
        // 0.25 × height tall with width scaled by 166/184, placed 0.04 × width and 0.06 × height
        // from the frame's top-left; at 1000 × 600 that is left + 40 to left + 175 across (toInt
        // truncates 175.3) and top + 36 to top + 186 down.
        iconRectFront.set((framingRect.left + measuredWidth * 0.04).toInt(),
            (framingRect.top + measuredHeight * 0.06).toInt(),
            (framingRect.left + measuredWidth * 0.04 + (measuredHeight * 0.25 / 184 * 166)).toInt(),
            (framingRect.top + measuredHeight * 0.06 + measuredHeight * 0.25).toInt())
    }


    /**
     * The value is not checked; invalidate makes the next onDraw choose the icon from it.
     */
    fun setType(type: String) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 9878,
                arrayOf(String::class.java)).isSupported) {
            return
        }
        cardType = type
        invalidate()
    }

    companion object {

        /**
         * Passed to each PatchProxy.proxy call in this class together with that method's own
         * integer identifier.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
}
