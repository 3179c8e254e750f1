/*
 * Shows a loading toast with an SVG icon, a tip text and a row of point views whose white
 * highlight steps along them in a loop. init inflates the layout and records how many points the
 * container holds. startAnimation builds a Runnable that greys the current point, advances
 * currentIndex, whitens the next point and reposts itself on the SVG image every DURATION
 * milliseconds. stopAnimation removes that Runnable from the image's queue, which ends the loop.
 * Both the loop and its stopping go through animationSVGImg, so they do nothing when that view is
 * null.
 */
package ctrip.android.pay.foundation.dialog.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.foundation.R

class PayTripPayToastStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Counts steps without wrapping; the lit point is currentIndex % pointCount. With 3 points,
     * steps 0, 1, 2, 3 light children 0, 1, 2, 0.
     */
    private var currentIndex = 0

    /**
     * Kept so that stopAnimation removes the same instance that was posted; each startAnimation
     * call replaces it.
     */
    private var runnable: Runnable? = null

    //设置初始坐标点个数为-1
    private var pointCount = -1
    /**
     * Milliseconds, used both before the first step and between steps.
     */
    private val DURATION: Long = 600
    /**
     * Found with a nullable cast and used only through ?., so a missing image skips the icon calls
     * and the posting of the loop.
     */
    private var animationSVGImg: SVGImageView? = null
    private val tipText: TextView
    private val llPointContainer: LinearLayout

    init {
        val anim = LayoutInflater.from(context)
            .inflate(R.layout.pay_trip_pay_toast_layout, this)
        animationSVGImg = anim.findViewById<View>(R.id.pay_animation_svg_image) as SVGImageView?
        tipText = anim.findViewById<View>(R.id.pay_tip_text) as TextView
        llPointContainer = anim.findViewById<View>(R.id.ll_point_container) as LinearLayout
        // Replaces the starting -1 with the real child count; with 0 children startAnimation never
        // posts the loop.
        pointCount = llPointContainer.childCount
    }

    fun setSVGImageView(svgSrc: Int) {
        if (PatchProxy.proxy(arrayOf(svgSrc), this, changeQuickRedirect, false, 17825,
                arrayOf(Integer.TYPE)
            ).isSupported
        ) {
            return
        }
        animationSVGImg?.setSvgPaintColor(context.resources.getColor(R.color.white))
        animationSVGImg?.setSvgSrc(svgSrc, context)
    }

    fun setText(text: CharSequence) {
        if (PatchProxy.proxy(
                arrayOf(text),
                this,
                changeQuickRedirect,
                false,
                17826,
                arrayOf(CharSequence::class.java)
            ).isSupported
        ) {
            return
        }
        if (text.isBlank()) { // 如果text为空，避免占位
            tipText.visibility = View.GONE
            return
        } else {
            tipText.visibility = View.VISIBLE
            tipText.text = text
        }
    }

    fun startAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17823,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        // Each run greys the point at the old index and whitens the point at the new one;
        // getChildAt(...)?. skips a missing child.
        runnable = Runnable {
            if (PatchProxy.proxy(
                    arrayOf<PayTripPayToastStyleView>(this@PayTripPayToastStyleView),
                    null,
                    changeQuickRedirect,
                    true,
                    17827,
                    arrayOf<Class<*>>(PayTripPayToastStyleView::class.java)
                ).isSupported
            ) {
                return@Runnable
            }
            llPointContainer?.let {
                // pointCount is above zero whenever this runs, because the loop is only posted
                // under the check below, so the modulo never divides by zero.
                it.getChildAt(currentIndex % pointCount)?.setBackgroundResource(R.drawable.pay_circle_point_grey_shape)
            }
            currentIndex++
            llPointContainer?.let {
                it.getChildAt(currentIndex % pointCount)?.setBackgroundResource(R.drawable.pay_circle_point_white_shape)
            }
            animationSVGImg?.removeCallbacks(null)
            // Reads the field at run time, so the Runnable posted next is whichever one
            // startAnimation stored last.
            runnable?.let {
                animationSVGImg?.postDelayed(it, DURATION)
            }
        }

        // Restarts from the first point; after one DURATION the highlight moves from child 0 to
        // child 1.
        if (pointCount > 0) {
            currentIndex = 0
            runnable?.let {  animationSVGImg?.postDelayed(
                it,
                DURATION) }
        }
    }

    fun stopAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17824,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        // Drops only pending posts of the current runnable. Point backgrounds stay as last drawn,
        // and currentIndex keeps its value until the next start.
        runnable?.let { animationSVGImg?.removeCallbacks(it) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
