/*
 * A tip banner that fills the width, with a rounded, two-line TextView and a small close icon over
 * its right edge, centered vertically. The init block builds both views in code. The text's right
 * padding leaves room for the icon so the two do not overlap. setTips fills the text from styled
 * segments, and setOnCloseClickListener sends the icon's clicks to the caller.
 */
package ctrip.base.ui.emoticonkeyboard.input.tips

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.commoncomponent.R
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils
import ctrip.base.ui.emoticonkeyboard.input.config.TipText
import ctrip.business.util.SpanUtils

class CTInputTipsWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    private val tvTip: TextView
    private val ivClose: ImageView

    init {
        val horizontalPadding = EmoticonKeyboardUtils.dp2px(context, 12)
        // The banner has 12dp padding on the left, right and bottom and 5dp on top.
        setPadding(horizontalPadding, EmoticonKeyboardUtils.dp2px(context, 5), horizontalPadding, EmoticonKeyboardUtils.dp2px(context, 12))

        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.setTextColor(Color.parseColor("#666666"))

        val background = GradientDrawable()
        background.setColor(Color.parseColor("#FFF8F2"))
        background.setCornerRadius(EmoticonKeyboardUtils.dp2px(context, 8).toFloat())
        textView.setBackground(background)
        textView.setLineSpacing(0f, 1.2f)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        textView.setMaxLines(2)
        val textVerticalPadding = EmoticonKeyboardUtils.dp2px(context, 8)
        // The 34dp right padding is the 30dp close button plus its 4dp right margin, so the text
        // stops before the icon.
        textView.setPadding(EmoticonKeyboardUtils.dp2px(context, 12), textVerticalPadding, EmoticonKeyboardUtils.dp2px(context, 34), textVerticalPadding)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(textView, LayoutParams(-1, -2))
        tvTip = textView

        val imageView = ImageView(context)
        val closeSize = EmoticonKeyboardUtils.dp2px(context, 30)
        imageView.setImageResource(R.drawable.emoticon_keyboard_input_tips_close_ic)
        val closePadding = EmoticonKeyboardUtils.dp2px(context, 8)
        // With 8dp of padding on each side of the 30dp box, the image is drawn in the middle 14dp,
        // while the whole 30dp box stays clickable.
        imageView.setPadding(closePadding, closePadding, closePadding, closePadding)
        val layoutParams = LayoutParams(closeSize, closeSize)
        // centered vertically, aligned to the right
        layoutParams.gravity = 21
        layoutParams.rightMargin = EmoticonKeyboardUtils.dp2px(context, 4)
        addView(imageView, layoutParams)
        ivClose = imageView
    }

    fun setOnCloseClickListener(listener: View.OnClickListener?) {
        ivClose.setOnClickListener(listener)
    }

    fun setTips(tips: List<TipText>) {
        val builder = SpanUtils.with(tvTip)
        // The color and bold calls come right after each segment's append, so each TipText sets
        // its own style. A null color skips the color call, and an empty list appends nothing.
        for (tipText in tips) {
            builder.append(tipText.text)
            val intValue = tipText.getTextColorInt()
            if (intValue != null) {
                builder.setForegroundColor(intValue)
            }
            if (tipText.isBold) {
                builder.setBold()
            }
        }
        // The text is set only through this builder, which was created for tvTip, so it is shown
        // only once build() runs.
        builder.build()
    }
}
