/*
 * Builds a toast panel that holds an SVG image, a tip text and a RightMarkView, all inflated from
 * its layout in init. startAnimationByType switches between two states: type 0 spins the SVG image
 * and hides the mark, while any other type hides the image and plays the mark's drawing animation.
 * setText hides the tip for blank text so it leaves no gap. Each public method returns early when
 * its changeQuickRedirect guard reports the call as handled.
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

class PayCustomToastStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val animationSVGImg: SVGImageView
    private val tipText: TextView
    /**
     * The cast means the view with id pay_animation_svg_right_mark must be a RightMarkView. Its
     * startAnimator is called for every non-zero type.
     */
    private val rightMark: RightMarkView
    init {
        val anim = LayoutInflater.from(context)
            .inflate(R.layout.pay_custom_toast_layout, this)
        animationSVGImg = anim.findViewById<View>(R.id.pay_animation_svg_image) as SVGImageView
        tipText = anim.findViewById<View>(R.id.pay_tip_text) as TextView
        rightMark = anim.findViewById<View>(R.id.pay_animation_svg_right_mark) as RightMarkView
    }
    fun setSVGImageView(svgSrc: Int) {
        if (PatchProxy.proxy(arrayOf(svgSrc), this, changeQuickRedirect, false, 17821, arrayOf(Integer.TYPE)).isSupported) {
            return
        }
        animationSVGImg.setSvgPaintColor(context.resources.getColor(R.color.color_fdfdfd))
        animationSVGImg.setSvgSrc(svgSrc, context)
    }
    fun setText(text: CharSequence) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, changeQuickRedirect, false, 17822, arrayOf(CharSequence::class.java)).isSupported) {
            return
        }
        // Whitespace-only text counts as blank: the tip becomes GONE and keeps its old text.
        if (text.isBlank()) { // 如果text为空，避免占位
            tipText.visibility = View.GONE
            return
        }else{
            tipText.visibility = View.VISIBLE
            tipText.text = text
        }
    }
    fun startAnimationByType(type: Int) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 17820, arrayOf(Integer.TYPE)).isSupported) {
            return
        }
        // Only 0 selects the spinner; 1, -1 or any other value shows the check mark instead.
        if(type == 0){
            if (context == null) {
                return
            }
            val rotate: Animation =
                AnimationUtils.loadAnimation(context, R.anim.pay_foundation_progress_anim_rotate_always)
            animationSVGImg.startAnimation(rotate)
            animationSVGImg.visibility = View.VISIBLE
            // The mark is only hidden here, so a stroke it already finished stays drawn and
            // reappears as-is if the view is shown again.
            rightMark.visibility = View.GONE
        }else{
            animationSVGImg.visibility = View.GONE
            rightMark.visibility = View.VISIBLE
            // ValueAnimator.start restarts from 0, so each non-zero call retraces the mark from
            // the beginning.
            rightMark.startAnimator()
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
