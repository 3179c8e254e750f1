/*
 * A vertical RecyclerView that shows one anchor model's cities through its own station adapter and
 * draws a thin divider under each attached row except the last. It opts out of nested scrolling
 * and focus. onBind fills the adapter with the anchor's city list and the current city, and routes
 * row taps to the passed city adapter's onCityClicked.
 */
package ctrip.business.cityselector.widget.purestation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel

class CTCitySelectorStationWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attributeSet, defStyle) {
    /**
     * A single station adapter is made per widget and reused by every onBind call.
     */
    private var contentAdapter: CTCitySelectorStationAdapter = CTCitySelectorStationAdapter()
    init {
        // The decoration below keeps a reference to this paint and draws every divider with it.
        var paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.0f
        paint.color = resources.getColor(R.color.city_selector_divider_color)
        this.layoutManager = LinearLayoutManager(context)
        this.isNestedScrollingEnabled = false
        this.isFocusable = false
        this.adapter = contentAdapter
        addItemDecoration(object : ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
                super.onDraw(c, parent, state)
                var pos: Int
                var child: View
                // The loop stops before the last attached child: with 4 children i runs 0 to 2, so
                // the fourth row gets no line, and with 0 or 1 children nothing is drawn.
                for (i in 0 until parent.childCount - 1) {
                    child = parent.getChildAt(i)
                    pos = child.bottom
                    // 在子项底部最后一个 px 处画分割线
                    c.drawLine(
                        child.left.toFloat(),
                        pos - 1.toFloat(),
                        child.right.toFloat(),
                        pos.toFloat(),
                        paint
                    )
                }
            }
        })


    }

    /**
     * Each call swaps in a new click listener bound to the adapter passed here, so taps always go
     * to the most recently passed adapter.
     */
    fun onBind(model: CTCitySelectorAnchorModel, currentCityModel: CTCitySelectorCityModel?, adapter: CTCitySelectorCityAdapter) {


        contentAdapter.replaceData(model.getCTCitySelectorCityModels())
        contentAdapter.setCurrentCity(currentCityModel)
        contentAdapter.setCityClickListener(object : CTCitySelectorCityAdapter.CityClickListener{
            override fun onClick(
                s: String?,
                cTCitySelectorCityModel: CTCitySelectorCityModel?
            ) {
                // The title and model come straight from the station adapter's click, with true
                // added as the third argument.
                adapter.onCityClicked(s, cTCitySelectorCityModel,true)
            }

        })
    }
}
