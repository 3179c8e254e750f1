/*
 * A RecyclerView that lays out city cards in a 2- or 3-column grid with no nested scrolling.
 * setData picks the column count and horizontal gap, passes title and spanCount to the adapter,
 * then adjusts the view's own side margins so the outer card edges stay at fixed insets.
 */
package ctrip.business.cityselector.widget.customtab

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.foundation.util.DeviceUtil

class CTCitySelectorCustomTabContentWidget @JvmOverloads constructor(context: Context, attributeSet: AttributeSet ?= null,
                                                                     defStyle: Int = 0) : RecyclerView(context ,attributeSet, defStyle){

    val contentAdapter=CTCitySelectorCustomTabContentAdapter()
    /**
     * Horizontal space added on each side of every card; the decoration reads it at layout time,
     * so a change applies on the next layout.
     */
    var rowSpace=0
    val gridLayoutManager=GridLayoutManager(context,3)

    init {
        isNestedScrollingEnabled=false
        isFocusable=false
        adapter=contentAdapter
        addItemDecoration(object :ItemDecoration(){

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left=rowSpace
                outRect.right=rowSpace
                // Every card gets the same top gap, including cards in the first row.
                outRect.top=DeviceUtil.getPixelFromDip(8f)
            }
        })
        layoutManager=gridLayoutManager
    }

    fun setData(newData: Collection<CTCitySelectorCityModel>,columns: Int,title:String){
        if(columns==2){
            // Two facing cards share 2 × rowSpace, so the gap between neighbours is about 10 dip
            // for two columns and 5 dip for three.
            rowSpace=DeviceUtil.getPixelFromDip(10f)/2
            gridLayoutManager.spanCount=2
        }else{
            rowSpace=DeviceUtil.getPixelFromDip(5f)/2
            gridLayoutManager.spanCount=3
        }
        contentAdapter.title=title
        contentAdapter.spanCount=gridLayoutManager.spanCount
        contentAdapter.replaceData(newData)
        // layoutParams must already be set and be MarginLayoutParams, otherwise this cast throws.
        val params=layoutParams as MarginLayoutParams
        // Subtracting rowSpace cancels the outer card padding: if getPixelFromDip(12f) is 36 and
        // rowSpace is 15, the margin is 21 and the first card still starts 36 px in.
        params.leftMargin=DeviceUtil.getPixelFromDip(12f)-rowSpace
        params.rightMargin=DeviceUtil.getPixelFromDip(30f)-rowSpace
    }
}
