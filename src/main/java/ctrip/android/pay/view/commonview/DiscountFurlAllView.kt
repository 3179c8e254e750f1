/*
 * Builds a horizontal row from the pay_discount_look_item layout. The row shows the caption passed
 * at construction, and callers can replace it later with setLookText.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import kotterknife.bindView

class DiscountFurlAllView constructor(
    context: Context,
    val text: CharSequence
) : LinearLayout(context) {
    val lookBtn : TextView by bindView(R.id.tv_pay_discount_look_right)
    val lookTextView: TextView by bindView(R.id.tv_pay_discount_look_text)
    val svgRightArrow: SVGImageView by bindView(R.id.svg_pay_discount_look)
    var textView : TextView? = null

    /**
     * Inflation must come first: the bound views are looked up lazily on first access, so touching
     * lookTextView before this line would find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pay_discount_look_item, this)
        lookTextView.setText(text)
    }

    fun setLookText(lookText: CharSequence) {
        lookTextView.setText(lookText)
    }
}
