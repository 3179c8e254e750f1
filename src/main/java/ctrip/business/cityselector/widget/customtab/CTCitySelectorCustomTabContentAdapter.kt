/*
 * Feeds a RecyclerView grid of city cards, each with a background image, a name and a second line
 * of text. The owning widget sets title and spanCount before calling replaceData, because both are
 * read during binding. A tap on a card calls cityClickListener with the current title and that
 * card's city.
 */
package ctrip.business.cityselector.widget.customtab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.widget.CTCitySelectorWidthHeightRatioFrameLayout
import ctrip.business.imageloader.CtripImageLoader

class CTCitySelectorCustomTabContentAdapter: RecyclerView.Adapter<CTCitySelectorCustomTabContentAdapter.ViewHolder>() {

    /**
     * Backing list; it is changed only in replaceData.
     */
    private val items = ArrayList<CTCitySelectorCityModel>()
    var cityClickListener: CTCitySelectorCityAdapter.CityClickListener ?= null
    /**
     * Label passed with every click; it is read when the tap happens, not when the card is bound.
     */
    var title:String?=null
    /**
     * Card shape is chosen from this value: 2 gives wider-than-tall cards, any other value gives
     * square ones.
     */
    var spanCount=3

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=items.get(position)
        holder.onBind(item,spanCount)
        // A new listener is set on each bind so a recycled view reports the item it now shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cityClickListener?.onClick(title, item)
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView=LayoutInflater.from(parent.context).inflate(R.layout.city_selector_custom_tab_content_item,parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every call redraws all cards through notifyDataSetChanged; there is no per-item diff.
     */
    fun replaceData(newData: Collection<CTCitySelectorCityModel>) {
        // Copy only from another collection; clearing our own list first would empty it
        if (newData !== items) {
            items.clear()
            items.addAll(newData)
        }
        // Runs even when newData is the same list, so passing items back just refreshes the grid.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        private val flRoot: CTCitySelectorWidthHeightRatioFrameLayout=itemView.findViewById(R.id.city_selector_custom_tab_content_root_fl)!!
        private val ivBg: ImageView=itemView.findViewById(R.id.city_selector_custom_tab_content_bg_iv)!!
        private val tvTitle: TextView=itemView.findViewById(R.id.city_selector_custom_tab_content_title_tv)!!
        private val tvContent: TextView=itemView.findViewById(R.id.city_selector_custom_tab_content_content_tv)!!
        /**
         * Loading options are fetched once per holder and reused for every image it shows.
         */
        private val options=CTCitySelectorUtils.getImageLoadingOptions()

        fun onBind(item: CTCitySelectorCityModel,spanCount:Int){
            tvTitle.text=item.name
            tvContent.text=item.secondLineText
            CtripImageLoader.getInstance().displayImage(item.cityImageUrl,ivBg,options)
            // With a 4:3 ratio, a card 300 px wide is about 224 px tall; with ratio 1 it stays 300
            // px tall.
            if(spanCount==2){
                flRoot.widthHeightRatio=1.3333334f
            }else{
                flRoot.widthHeightRatio=1f
            }
        }
    }
}
