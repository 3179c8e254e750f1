/*
 * Renders one section: a fixed-height title strip over a non-scrolling RecyclerView of that
 * section's cities. Both children sit in one FrameLayout. The list is pushed below the title by a
 * top margin equal to the title's height. setData sets the title and replaces the inner adapter's
 * contents. Row views come from a pool passed in by the creator, so several section widgets can
 * share them.
 */
package ctrip.business.cityselector.dialog.business.city.linearlayout

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogSectionModel

internal class CityLinearLayoutWidget(
    context: Context,
    private val pool: RecyclerView.RecycledViewPool) : FrameLayout(context) {
    private val tvAnchor: TextView
    private val adapter: CityLinearLayoutAdapter

    init {
        val tv = TextView(context)
        tv.setTextColor(context.getColor(R.color.city_picker_tips_text_color))
        tv.setBackgroundColor(Color.parseColor("#F4F4F4"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tv.gravity = Gravity.CENTER_VERTICAL
        val padding = CTCitySelectorUtils.dp2px(context, 15)
        tv.setPadding(padding, 0, padding, 0)
        // The title height comes from the sticky-head dimension resource, so this strip matches
        // the header height defined by that resource.
        addView(tv, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.city_selector_dialog_sticky_head_height).toInt()
        ))
        tvAnchor = tv

        val adapter = CityLinearLayoutAdapter()
        this.adapter = adapter

        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // Uses the externally owned pool instead of a private one, so rows can move between
            // sections' lists.
            setRecycledViewPool(pool)
            // Nested scrolling is turned off on the inner list, and its height is wrap-content.
            // The section is then sized by its rows and scrolled by the enclosing list, not by
            // itself.
            isNestedScrollingEnabled = false
        }
        addView(recyclerView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // FrameLayout stacks its children at the top-left. Without this margin, the list would
            // draw over the title. The value is read from the title's layout params, so it stays
            // equal to the dimension used above.
            topMargin = tvAnchor.layoutParams.height
        })
    }

    fun setData(model: CTCitySelectorDialogSectionModel) {
        tvAnchor.text = model.title
        // A null cityList still calls replaceData, with an empty list. This clears any rows left
        // from a previously bound section.
        model.cityList?.let { list ->
            adapter.replaceData(list)
        } ?: adapter.replaceData(ArrayList(0))
    }
}
