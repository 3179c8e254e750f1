/*
 * Shows a flat list of city models as rows of name, English name and hint text, and colors blue
 * the row that matches the stored current city. Rows come in through replaceData, which copies
 * them into the adapter's own list and refreshes everything. setTitle, setCurrentCity and
 * setCityClickListener only store values and never refresh rows by themselves. A tap on a row
 * sends the stored title and that row's model to whatever listener is set at the moment of the
 * tap.
 */
package ctrip.business.cityselector.widget.purestation

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.data.CTCitySelectorCityModel

class CTCitySelectorStationAdapter : RecyclerView.Adapter<CTCitySelectorStationAdapter.ViewHolder>() {

    /**
     * The adapter owns this list; callers' collections are copied in by replaceData, not kept.
     */
    private val items: MutableList<CTCitySelectorCityModel> = mutableListOf()

    private var title: String? = null
    private var currentCityModel: CTCitySelectorCityModel? = null
    private var cityClickListener : CTCitySelectorCityAdapter.CityClickListener ? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.city_selector_station_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = items[position]
        CTCitySelectorUtils.setTextOrGone(holder.tvName, item.name)
        CTCitySelectorUtils.setTextOrGone(holder.tvEName, item.eName)
        CTCitySelectorUtils.setTextOrGone(holder.tvHintText, item.hintText)

        // Holders are recycled, so both branches set all three colors; without the else branch a
        // reused row could keep the blue from an earlier bind.
        val isCurrentCity = CTCitySelectorUtils.isEquals(currentCityModel, item)
        val resources: Resources = holder.tvName.resources

        if (isCurrentCity) {
            val blueColor = resources.getColor(R.color.city_selector_item_selected_color_blue)
            holder.tvName.setTextColor(blueColor)
            holder.tvEName.setTextColor(blueColor)
            holder.tvHintText.setTextColor(blueColor)
        } else {
            holder.tvName.setTextColor(resources.getColor(R.color.city_selector_black_color))
            holder.tvEName.setTextColor(resources.getColor(R.color.city_selector_color_888888))
            holder.tvHintText.setTextColor(resources.getColor(R.color.city_selector_color_888888))
        }
        // The listener and title are read when the tap happens, not at bind time, so a listener
        // set after binding still gets clicks; with no listener the tap does nothing.
        holder.itemView.setOnClickListener {
            getCityClickListener()?.onClick(getTitle(), item)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun replaceData(newData: Collection<CTCitySelectorCityModel>) {
        // If the caller passes this adapter's own list back, clearing it first would empty the
        // source before addAll, so the copy is skipped and only the refresh runs.
        if (newData !== items) {
            items.clear()
            items.addAll(newData)
        }
        notifyDataSetChanged()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle(): String? {
        return title
    }
    fun getCityClickListener(): CTCitySelectorCityAdapter.CityClickListener? {
        return cityClickListener
    }

    fun setCityClickListener(cityClickListener: CTCitySelectorCityAdapter.CityClickListener?) {
        this.cityClickListener = cityClickListener
    }

    fun setCurrentCity(currentCityModel: CTCitySelectorCityModel?) {
        this.currentCityModel = currentCityModel
    }

    /**
     * The non-null assertions make holder creation fail at once if the inflated layout lacks any
     * of these three ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView =
            itemView.findViewById(R.id.cs_pure_station_name_tv)!!
        val tvEName: TextView =
            itemView.findViewById(R.id.cs_pure_station_eName_tv)!!
        val tvHintText: TextView =
            itemView.findViewById(R.id.cs_pure_station_hint_text_tv)!!
    }

}
