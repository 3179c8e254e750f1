/*
 * Builds a loading panel by inflating its layout into itself and keeping three children: an SVG
 * image, a tip text and a name text. Callers set the SVG source and then call startAnimationByType
 * to spin the image. Each text setter hides its view when the text is blank and shows it
 * otherwise, so an empty line takes no room. Every public method first checks its
 * changeQuickRedirect guard and returns early when that reports the call as handled.
 */
package ctrip.android.pay.foundation.dialog.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.foundation.R

class PayCustomTakeSpendStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up once in init; each cast throws if the inflated layout lacks the id or holds a view
     * of another type.
     */
    private val animationSVGImg: SVGImageView
    private val tipText: TextView
    private val takeSpendText: TextView
    init {
        // Inflating with this as root attaches the layout's views to this RelativeLayout and
        // returns this view, so the findViewById calls below search the new children.
        val anim = LayoutInflater.from(context)
            .inflate(R.layout.pay_custom_takespand_layout, this)
        animationSVGImg = anim.findViewById<View>(R.id.pay_animation_svg_image) as SVGImageView
        tipText = anim.findViewById<View>(R.id.pay_tip_text) as TextView
        takeSpendText = anim.findViewById<View>(R.id.pay_take_spend_name) as TextView
    }
    fun setSVGImageView(svgSrc: Int) {
        // When changeQuickRedirect reports the call as supported, the redirect has handled it and
        // the body below is skipped.
        if (PatchProxy.proxy(arrayOf(svgSrc), this, changeQuickRedirect, false, 17817, arrayOf(Integer.TYPE)).isSupported) {
            return
        }
        animationSVGImg.setSvgPaintColor(context.resources.getColor(R.color.color_fdfdfd))
        animationSVGImg.setSvgSrc(svgSrc, context)
    }
    fun startAnimationByType() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17816, arrayOf<Class<Any>>()).isSupported) {
            return
        }
        if (context == null) {
            return
        }
        // A fresh rotation is loaded on every call and replaces any animation already set on the
        // image.
        val rotate: Animation =
            AnimationUtils.loadAnimation(context, R.anim.pay_foundation_progress_anim_rotate_always)
        animationSVGImg.startAnimation(rotate)
    }
    fun setTakeSpendName(text: CharSequence) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, changeQuickRedirect, false, 17819, arrayOf(CharSequence::class.java)).isSupported) {
            return
        }
        // Blank covers empty and whitespace-only text, so "  " makes the view GONE and leaves its
        // previous text in place.
        if (text.isBlank()) { // 如果text为空，避免占位
            takeSpendText.visibility = View.GONE
            return
        }else{
            takeSpendText.visibility = View.VISIBLE
            takeSpendText.text = text
        }
    }
    fun setText(text: CharSequence) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, changeQuickRedirect, false, 17818, arrayOf(CharSequence::class.java)).isSupported) {
            return
        }
        if (text.isBlank()) { // 如果text为空，避免占位
            tipText.visibility = View.GONE
            return
        }else{
            tipText.visibility = View.VISIBLE
            tipText.text = text
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
