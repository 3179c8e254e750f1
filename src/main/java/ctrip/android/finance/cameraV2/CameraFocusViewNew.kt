/*
 * Draws a viewfinder overlay. It dims everything outside a framing rectangle, tints the inside,
 * and draws eight corner bars and a border. When the view is neither in error nor loading, it also
 * draws one card icon chosen by cardType. onMeasure derives framingRect and the two icon
 * rectangles from the measured size, and onDraw only reads them, so drawing relies on a prior
 * measure pass. setError, setLoading and setType each store one flag or string and call
 * invalidate. The next onDraw picks colours, border width and icon from that state.
 */
package ctrip.android.finance.cameraV2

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

/**
 * 取景框View，按卡片类型显示正面或背面图标
 */
class CameraFocusViewNew(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * One Paint is shared by every draw call, and onDraw sets its colour and strokeWidth before
     * each group. The rectangles use the default fill style, so only drawLines is affected by
     * strokeWidth.
     */
    private var paint: Paint
    private var framingRect = Rect()
    private var isFirst = false
    private var mErrorState = false
    private var mLoadingState = false
    /**
     * Length of each corner bar arm measured from the frame edge inward (18dp).
     */
    private val screenRate: Float
    /**
     * Distance that the corner bars sit outward from the frame edge (3dp).
     */
    private val frameDistance: Float
    private var slideLeft: Int = 0
    /**
     * Thickness of each bar. Because it equals frameDistance, each arm runs from 3dp outside the
     * edge up to the edge itself.
     */
    private val cornerWidth: Float
    private var middleLineWidth: Int = 0
    /**
     * Both icons come from init through a cast to BitmapDrawable, so a resource that is not a
     * bitmap throws during construction.
     */
    private var bitmapBack: BitmapDrawable?
    private var bitmapFront: BitmapDrawable?
    private var iconRectFront=Rect()
    private var iconRectBack=Rect()
    /**
     * Only the exact string "back" selects the back icon; any other value set through setType
     * draws the front icon.
     */
    private var cardType="back"

    /**
     * The getter returns the live framingRect instance. A caller that mutates it changes what
     * onDraw draws until the next onMeasure resets it.
     */
    val frameRect: Rect
        get() = framingRect

    /**
     * The three sizes are converted from dp once at construction. A later change of display
     * density does not update them.
     */
    init {
        val util = ViewUtil
        screenRate = util.dp2px(18f).toFloat()
        frameDistance = util.dp2px(3f).toFloat()
        cornerWidth = util.dp2px(3f).toFloat()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapBack = resources.getDrawable(R.drawable.payv2_finance_camera_people) as BitmapDrawable
        bitmapFront = resources.getDrawable(R.drawable.payv2_finance_china_icon) as BitmapDrawable
    }


    /**
     * The canvas parameter is nullable, so every draw call below uses a safe call and simply does
     * nothing for null.
     */
    override fun onDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 9976, arrayOf(Canvas::class.java)).isSupported) {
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

        // Four bands dim the area outside the frame: top, left, right and bottom. The ±1 offsets
        // leave a one-pixel undimmed ring just outside framingRect.
        paint.color = Color.parseColor("#990B090B")
        canvas?.drawRect(0f, 0f, width.toFloat(), (framingRect.top - 1).toFloat(), paint)
        canvas?.drawRect(0f, (framingRect.top - 1).toFloat(), (framingRect.left - 1).toFloat(), (framingRect.bottom + 1).toFloat(), paint)
        canvas?.drawRect((framingRect.right + 1).toFloat(), (framingRect.top - 1).toFloat(), width.toFloat(), (framingRect.bottom + 1).toFloat(), paint)
        canvas?.drawRect(0f, (framingRect.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)

        // The frame interior gets a translucent tint, with a different colour when mErrorState is
        // set.
        paint.color = Color.parseColor(if (mErrorState) "#1AF5190A" else "#14FFFFFF")
        canvas?.drawRect(framingRect.left.toFloat(), framingRect.top.toFloat(), framingRect.right.toFloat(), framingRect.bottom.toFloat(), paint)

        paint.color = Color.parseColor(if (mErrorState) "#FFF5190A" else "#FFFFFFFF")

        // There are two bars per corner, one horizontal and one vertical, in the order top-left,
        // top-right, bottom-left, bottom-right. The horizontal top-left bar spans x from left -
        // 3dp to left + 18dp and y from top - 3dp to top.
        canvas?.drawRect(framingRect.left.toFloat() - frameDistance, framingRect.top.toFloat() - frameDistance, framingRect.left.toFloat() + screenRate, framingRect.top.toFloat() + cornerWidth - frameDistance, paint)
        canvas?.drawRect(framingRect.left.toFloat() - frameDistance, framingRect.top.toFloat() - frameDistance, framingRect.left.toFloat() + cornerWidth - frameDistance, framingRect.top.toFloat() + screenRate, paint)
        canvas?.drawRect(framingRect.right.toFloat() - screenRate, framingRect.top.toFloat() - frameDistance, framingRect.right.toFloat() + frameDistance, framingRect.top.toFloat() + cornerWidth - frameDistance, paint)
        canvas?.drawRect(framingRect.right.toFloat() - cornerWidth + frameDistance, framingRect.top.toFloat() - frameDistance, framingRect.right.toFloat() + frameDistance, framingRect.top.toFloat() + screenRate, paint)
        canvas?.drawRect(framingRect.left.toFloat() - frameDistance, framingRect.bottom.toFloat() - cornerWidth + frameDistance, framingRect.left.toFloat() + screenRate, framingRect.bottom.toFloat() + frameDistance, paint)
        canvas?.drawRect(framingRect.left.toFloat() - frameDistance, framingRect.bottom.toFloat() - screenRate, framingRect.left.toFloat() + cornerWidth - frameDistance, framingRect.bottom.toFloat() + frameDistance, paint)
        canvas?.drawRect(framingRect.right.toFloat() - screenRate, framingRect.bottom.toFloat() - cornerWidth + frameDistance, framingRect.right.toFloat() + frameDistance, framingRect.bottom.toFloat() + frameDistance, paint)
        canvas?.drawRect(framingRect.right.toFloat() - cornerWidth + frameDistance, framingRect.bottom.toFloat() - screenRate, framingRect.right.toFloat() + frameDistance, framingRect.bottom.toFloat() + frameDistance, paint)


        // drawLines takes four floats per segment. These 16 values give the top, left, right and
        // bottom edges of framingRect in that order.
        val pts = floatArrayOf(framingRect.left.toFloat(),
                framingRect.top.toFloat(), framingRect.right.toFloat(),
                framingRect.top.toFloat(), framingRect.left.toFloat(),
                framingRect.top.toFloat(), framingRect.left.toFloat(),
                framingRect.bottom.toFloat(), framingRect.right.toFloat(),
                framingRect.top.toFloat(), framingRect.right.toFloat(),
                framingRect.bottom.toFloat(), framingRect.left.toFloat(),
                framingRect.bottom.toFloat(), framingRect.right.toFloat(),
                framingRect.bottom.toFloat())
        // The border is 2dp in the error state and 1dp otherwise.
        paint.strokeWidth=ViewUtil.dp2px(if(mErrorState)2 else 1).toFloat()
        canvas?.drawLines(pts, paint)
        // Icons are hidden during error or loading. The back icon also needs bitmapBack to be
        // non-null, and otherwise the front icon is drawn with a non-null assertion.
        if(!mErrorState&&!mLoadingState){
            if (this.bitmapBack != null&&cardType=="back") {
                canvas?.drawBitmap(bitmapBack!!.bitmap, null, iconRectBack, paint)
            } else {
                canvas?.drawBitmap(bitmapFront!!.bitmap, null, iconRectFront, paint)
            }
        }
    }

    /**
     * framingRect comes from CameraViewUtil.getClipRect with 0.7, and both icons are placed
     * relative to it. Icon sizes scale with measuredHeight, and horizontal margins scale with
     * measuredWidth.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 9975, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        framingRect.set(CameraViewUtil.getClipRect(measuredWidth, measuredHeight, 0.7f))

        // The back icon is a square, 0.4 of the height on each side. For a 800x1000 measure it is
        // 400x400, its right edge 24px inside framingRect.right and its top 110px below
        // framingRect.top. backStartRight and backEndRight hold its top and bottom y values.
        val iconWidth=measuredHeight*0.4
        val iconHeight=measuredHeight*0.4
        val backStartLeft=framingRect.right- measuredWidth*0.03-iconWidth
        val backEndLeft = framingRect.right- measuredWidth*0.03
        val backStartRight = framingRect.top + measuredHeight*0.11 //背面图片距取景框的边距
        val backEndRight=framingRect.top + measuredHeight*0.11+iconHeight
        iconRectBack.set(backStartLeft.toInt(),backStartRight.toInt(),backEndLeft.toInt(),backEndRight.toInt())
        // The front icon keeps width:height at 166:184. For a measured height of 1000 it is 250
        // tall and 225.5 wide (truncated on set), placed 32px right of framingRect.left when the
        // width is 800, and 60px below its top.
        val frontHeight=measuredHeight*0.25
        val frontWith=frontHeight/184*166
        val frontStartLeft = framingRect.left + measuredWidth*0.04
        val frontEndLeft = framingRect.left + measuredWidth*0.04+frontWith
        val frontStartHeight = framingRect.top + measuredHeight*0.06
        val frontEndHeight=framingRect.top + measuredHeight*0.06+frontHeight
        iconRectFront.set(frontStartLeft.toInt(),frontStartHeight.toInt(),frontEndLeft.toInt(),frontEndHeight.toInt())

    }

    /**
     * This only flips the flag; invalidate makes the next onDraw switch colours and border width
     * and hide the icon.
     */
    fun setError(error: Boolean) {
        if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 9973, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        mErrorState = error
        invalidate()
    }

    /**
     * Loading only hides the icon. The frame and its colours are unchanged.
     */
    fun setLoading(loading: Boolean) {
        if (PatchProxy.proxy(arrayOf(loading), this, changeQuickRedirect, false, 9974, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        mLoadingState = loading
        invalidate()
    }

    /**
     * The string is stored as given, and onDraw compares it against "back".
     */
    fun setType(type: String){
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 9972, arrayOf(String::class.java)).isSupported) {
            return
        }
        cardType = type
        invalidate()
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
