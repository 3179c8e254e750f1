/*
 * Shows a toast-style card that either spins an SVG while work is in progress or swaps it for a
 * check mark from RightMarkView that draws itself in. setState picks the phase, while
 * setSVGImageView and setText fill in the icon and the message.
 */
package ctrip.android.pay.business.dialog.loading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.foundation.FoundationContextHolder

class PayCustomToastStyleView(context: Context) : RelativeLayout(context) {

    private val svgImageView: SVGImageView
    private val tipText: TextView
    private val rightMark: RightMarkView

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_custom_toast_layout, this)
        svgImageView = findViewById(R.id.pay_animation_svg_image)
        tipText = findViewById(R.id.pay_tip_text)
        rightMark = findViewById(R.id.pay_animation_svg_right_mark)
    }

    fun setState(type: Int) {
        // State 0 starts the endless rotation and hides the check; any other value hides the
        // spinner and starts the check's stroke animation. Switching away from 0 only hides the
        // spinner and does not clear its rotation.
        if (type == 0) {
            val rotateAnim = AnimationUtils.loadAnimation(FoundationContextHolder.context, ctrip.android.pay.foundation.R.anim.pay_foundation_progress_anim_rotate_always)
            svgImageView.startAnimation(rotateAnim)
            svgImageView.setVisibility(View.VISIBLE)
            rightMark.setVisibility(View.GONE)
        } else {
            svgImageView.setVisibility(View.GONE)
            rightMark.setVisibility(View.VISIBLE)
            rightMark.startAnimation()
        }
    }

    /**
     * 设置旋转View
     */
    fun setSVGImageView(svgSrc: Int) {
        // The SVG is tinted with color_fdfdfd whatever source is passed in.
        svgImageView.setSvgPaintColor(getResources().getColor(R.color.color_fdfdfd))
        svgImageView.setSvgSrc(svgSrc, context)
    }

    /**
     * 设置文案
     */
    fun setText(text: CharSequence) {
        tipText.text = text
    }
}
