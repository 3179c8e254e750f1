/*
 * Draws "start - end" on one line with three TextViews that always share one text size and one
 * colour. setData hides the whole widget unless both parts are non-empty. onMeasure first measures
 * every part at its natural width and keeps that when the total fits. Otherwise the start text is
 * capped and the end text takes what remains. onLayout then places the parts left to right,
 * centring the dash and the end text on the start text.
 */
package ctrip.business.cityselector.business.section.startendtext

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import ctrip.base.ui.base.widget.CustomLayout
import ctrip.base.ui.base.widget.setTextDpSize
import ctrip.base.ui.base.widget.singleLine

import kotlin.math.max
import kotlin.math.min

class CSStartEndTextSingleWidget(context: Context) : CustomLayout(context) {
    private val tvStartText: TextView
    private val tvMiddleLine: TextView
    private val tvEndText: TextView

    init {
        tvStartText = TextView(context).apply {
            singleLine()
            layoutParams = CustomLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also { rootLayout.addView(it) }
        tvMiddleLine = TextView(context).apply {
            text = " - "
            layoutParams = CustomLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also { rootLayout.addView(it) }
        tvEndText = TextView(context).apply {
            singleLine()
            layoutParams = CustomLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also { rootLayout.addView(it) }
    }

    fun setData(startText: String?, endText: String?) {
        // A single missing part hides the pair entirely, so a lone start or end text is never
        // shown with a dangling dash.
        if (startText.isNullOrEmpty() || endText.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        tvStartText.text = startText
        tvEndText.text = endText
    }

    fun setTextDpSize(dpSize: Int) {
        tvStartText.setTextDpSize(dpSize)
        tvMiddleLine.setTextDpSize(dpSize)
        tvEndText.setTextDpSize(dpSize)
    }

    fun setTextColor(colorInt: Int) {
        tvStartText.setTextColor(colorInt)
        tvMiddleLine.setTextColor(colorInt)
        tvEndText.setTextColor(colorInt)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = measuredWidth
        tvMiddleLine.autoMeasure()
        tvStartText.autoMeasure()
        tvEndText.autoMeasure()
        // When everything fits at natural width, those sizes are kept; the height always comes
        // from the start text alone.
        if (tvStartText.measuredWidth + tvMiddleLine.measuredWidth + tvEndText.measuredWidth <= size) {
            setMeasuredDimension(getMeasuredWidth(), tvStartText.measuredHeight)
            return
        }
        // Example: a width of 250dp with a 10dp dash leaves 240dp; a 200dp start text is capped to
        // 170dp and the end text gets 70dp, while a 100dp start keeps its width and the end text
        // gets 140dp.
        val restWidth = size - tvMiddleLine.measureWidthWithMarginHorizontal
        tvStartText.autoMeasure(min(170.dp, restWidth).toAtMostMeasureSpec)
        // max(0) keeps the end text's limit from going negative when the start text and dash
        // already fill the width.
        tvEndText.autoMeasure(max(0, restWidth - tvStartText.measuredWidth).toAtMostMeasureSpec)
        setMeasuredDimension(getMeasuredWidth(), tvStartText.measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        tvStartText.layout(
            rootLayout.paddingLeft,
            rootLayout.paddingTop
        )
        // The dash starts at the start text's right edge and the end text at the dash's right
        // edge, so a squeezed end text is the part that loses space at the right.
        tvMiddleLine.layout(
            tvMiddleLine.leftToRight(tvStartText),
            tvMiddleLine.centerVertical(tvStartText)
        )
        tvEndText.layout(tvEndText.leftToRight(tvMiddleLine), tvEndText.centerVertical(tvStartText))
    }
}
