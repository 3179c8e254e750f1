/*
 * Feeds a RecyclerView with city models, each drawn by a CSStartEndTextItemWidget, and reports row
 * taps to cityClickListener together with the section title. setData replaces the whole list and
 * redraws every row. setCurrentCity only stores the model used to highlight a row, so it shows on
 * the next bind; calling it before setData gets the highlight into the same refresh.
 */
package ctrip.business.cityselector.business.section.startendtext

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.data.CTCitySelectorCityModel

class CSStartEndTextAdapter : RecyclerView.Adapter<CSStartEndTextAdapter.ViewHolder>() {
    private var title: String? = null
    private val items = mutableListOf<CTCitySelectorCityModel>()
    private var currentCityModel: CTCitySelectorCityModel? = null

    var cityClickListener: CTCitySelectorCityAdapter.CityClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(CSStartEndTextItemWidget(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The stored current city is passed to every row so the widget can decide on its own
        // whether to draw itself highlighted.
        holder.itemWidget.onBind(items[position], currentCityModel)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cityClickListener?.onClick(title, items[position])
            }
        })
    }

    fun setCurrentCity(currentCityModel: CTCitySelectorCityModel?) {
        this.currentCityModel = currentCityModel
    }

    /**
     * A null list leaves the adapter empty rather than keeping the old rows; the title is kept
     * only to be handed back in click callbacks.
     */
    fun setData(data: List<CTCitySelectorCityModel>?, title: String?) {
        this.title = title
        items.clear()
        if (data != null) items.addAll(data)
        notifyDataSetChanged()
    }

    class ViewHolder(val itemWidget: CSStartEndTextItemWidget) : RecyclerView.ViewHolder(itemWidget)
}
