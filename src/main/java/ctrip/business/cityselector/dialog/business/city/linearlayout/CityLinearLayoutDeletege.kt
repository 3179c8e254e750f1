/*
 * Plugs one section model into a BaseItemViewDelegate-based list. For each section it creates a
 * CityLinearLayoutWidget, which holds a header and an inner city list. All of those widgets
 * receive one shared view pool.
 */
package ctrip.business.cityselector.dialog.business.city.linearlayout

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.ui.recyclerview.adapter.BaseItemViewDelegate
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogSectionModel

internal class CityLinearLayoutDeletege: BaseItemViewDelegate<CTCitySelectorDialogSectionModel, CityLinearLayoutDeletege.ViewHolder>() {

    /**
     * One pool per delegate, passed to every section widget it creates. City row views recycled by
     * one section's inner list can then be reused by another section's list.
     */
    private val cityListRecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        val widget = CityLinearLayoutWidget(context, cityListRecycledViewPool)
        widget.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return ViewHolder(widget)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CTCitySelectorDialogSectionModel,
        position: Int
    ) {
        // Rebinding replaces the section title and the whole inner city list, so a recycled holder
        // shows none of its previous section's rows.
        holder.widget.setData(item)
    }

    internal class ViewHolder(
        val widget: CityLinearLayoutWidget
    ): RecyclerView.ViewHolder(widget)
}
