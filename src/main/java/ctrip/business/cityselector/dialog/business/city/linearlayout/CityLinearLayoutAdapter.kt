/*
 * Shows one section's cities as a vertical RecyclerView list. It keeps its own copy of the models
 * and rebinds every row whenever new data arrives. Each row is a CityLinearLayoutItemWidget.
 */
package ctrip.business.cityselector.dialog.business.city.linearlayout

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogCityModel

internal class CityLinearLayoutAdapter : RecyclerView.Adapter<CityLinearLayoutAdapter.ViewHolder>() {
    /**
     * Owned copy of the bound models. It changes only through replaceData, so positions always
     * match what was last passed in.
     */
    private val items = mutableListOf<CTCitySelectorDialogCityModel>()

    /**
     * Every row uses the same full-width widget with wrap-content height. Because of this, a
     * single view type is enough.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val widget = CityLinearLayoutItemWidget(context)
        widget.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return ViewHolder(widget)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hands the model to the widget, which also keeps it as the target for its click handler.
        holder.widgetLayout.setData(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(val widgetLayout: CityLinearLayoutItemWidget): RecyclerView.ViewHolder(widgetLayout)

    @SuppressWarnings("notifyDataSetChanged")
    fun replaceData(newData: Collection<CTCitySelectorDialogCityModel>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }
}
