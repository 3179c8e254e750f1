/*
 * Draws one tappable city row: a single-line name in a 44dp-high cell with a thin divider inset
 * along the bottom edge. setData stores the model and shows its name. A click forwards the stored
 * model to the dialog context's selectCity. Nothing happens on a click until setData has been
 * called.
 */
package ctrip.business.cityselector.dialog.business.city.linearlayout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.dialog.turnCitySelectorDialogContext
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogCityModel

internal class CityLinearLayoutItemWidget @JvmOverloads constructor(
    context: Context, attriu: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attriu, defStyleAttr) {

    private val tvText: TextView
    private val bottomLine: View

    /**
     * Null until the first setData call. The click listener checks it, so a tap on an unbound row
     * is ignored.
     */
    private var currentModel: CTCitySelectorDialogCityModel? = null

    init {
        val tv = TextView(context)
        tv.setTextColor(Color.parseColor("#111111"))
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.setLines(1)
        // A single line ending in an ellipsis keeps long names from changing the fixed row height.
        tv.ellipsize = TextUtils.TruncateAt.END
        // Only the text view sets a height (44dp). The FrameLayout wraps it, so the divider added
        // later does not make the row taller.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, CTCitySelectorUtils.dp2px(context, 44))
        val padding = CTCitySelectorUtils.dp2px(context, 15)
        tv.setPadding(padding, 0, 0, 0)
        addView(tv, lp)
        tvText = tv

        val hl = View(context)
        // The divider is half a dp high, pinned to the bottom. Its 15dp left margin matches the
        // text's left padding, so the line starts under the text rather than at the edge.
        val llp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CTCitySelectorUtils.dp2px(context, 0.5f))
        llp.gravity = Gravity.BOTTOM
        llp.leftMargin = CTCitySelectorUtils.dp2px(context, 15)
        hl.setBackgroundColor(Color.parseColor("#eeeeee"))
        addView(hl, llp)
        bottomLine = hl

        // The listener is on the whole FrameLayout, so the padding and divider area also count as
        // part of the tap target.
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                currentModel?.let { model ->
                    context.turnCitySelectorDialogContext().selectCity(model)
                }
            }
        })
    }

    fun setData(model: CTCitySelectorDialogCityModel) {
        currentModel = model
        tvText.text = model.name
    }
}
