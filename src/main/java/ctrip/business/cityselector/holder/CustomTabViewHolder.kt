/*
 * Shows one anchor section as a header title plus a grid of city cards, and sends card taps back
 * to the list adapter that created this holder. The title is used both as header text and as the
 * tap label handed to the adapter.
 */
package ctrip.business.cityselector.holder

import android.view.View
import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.widget.customtab.CTCitySelectorCustomTabContentWidget

class CustomTabViewHolder(itemView: View,val adapter: CTCitySelectorCityAdapter) : CTCitySelectorCityAdapter.SectionGroupHolder(itemView) {

    private val rvContent: CTCitySelectorCustomTabContentWidget=itemView.findViewById(R.id.city_selector_section_tab_rv)!!

    fun onBind(anchorModel: CTCitySelectorAnchorModel){
        mTitleTv.text=anchorModel.title
        // Only the first tab model is shown, and an empty tabModelList throws here.
        val model=anchorModel.tabSectionModel.tabModelList[0]
        rvContent.setData(model.cityList,model.columns,anchorModel.title)
        // The listener is replaced on every bind, so a recycled holder reports taps with the title
        // of its latest anchor.
        rvContent.contentAdapter.cityClickListener=object : CTCitySelectorCityAdapter.CityClickListener{
            override fun onClick(title: String, model: CTCitySelectorCityModel) {
                adapter.onCityClicked(title,model)
            }

        }
    }
}
