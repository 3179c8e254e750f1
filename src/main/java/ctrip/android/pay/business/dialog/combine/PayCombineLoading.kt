/*
 * Shows a credit-assessment loading banner whose logo, colored name and sentence depend on a type
 * flag. The constructor inflates the layout and renders the typeWechat default. setType stores a
 * new type and re-renders at once, while startRotateAnimation starts the spinner separately and is
 * not called from init.
 */
package ctrip.android.pay.business.dialog.combine

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.foundation.FoundationContextHolder

class PayCombineLoading(context: Context) : RelativeLayout(context) {

    /**
     * Any value other than typeAlipay renders the typeWechat content.
     */
    private var type: Int = typeWechat
    private val animationView: SVGImageView
    private val tipText: TextView
    private val combineImage: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_combine_loading, this)
        animationView = findViewById(R.id.pay_animation_svg_image)
        tipText = findViewById(R.id.pay_tip_text)
        combineImage = findViewById(R.id.pay_tip_combine_img)
        updateContent()
    }

    fun startRotateAnimation() {
        val rotateAnim = AnimationUtils.loadAnimation(FoundationContextHolder.context, ctrip.android.pay.foundation.R.anim.pay_foundation_progress_anim_rotate_always)
        animationView.startAnimation(rotateAnim)
    }

    fun setType(type: Int) {
        this.type = type
        updateContent()
    }

    fun updateContent() {
        val img:Int
        val style:Int
        val name:String
        if(type == typeAlipay){
            img = R.drawable.pay_combine_loading_alipay
            style = R.style.pay_text_14_00A0E9_bold
            name = "芝麻信用"
        } else {
            img = R.drawable.pay_combine_loading_wechat
            style = R.style.pay_text_14_2AAD66_bold
            name = "微信支付分"
        }

        val re = "{name}"
        val text = "由 {name} 提供信用评估".replace(re, name, false)

        // The prefix before the placeholder is two characters, so start is 2, and end is 6 for the
        // Alipay-branch name (4 characters) or 7 for the other one (5 characters).
        val start = text.indexOf(name)
        val end = start + name.length
        val builder = SpannableStringBuilder(text)
        // Only the name gets the bold colored text appearance; SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // span from growing if text is inserted at its edges.
        builder.setSpan(TextAppearanceSpan(FoundationContextHolder.context, style),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipText.text = builder
        combineImage.setImageResource(img)
    }

    companion object {
        var typeAlipay = 1
        var typeWechat = 2
    }
}
