/*
 * Builds a white city selector section that stacks a bold title, a non-scrolling city list and a
 * 12dp bottom band. The three children are created once in init and added to rootLayout. onBind
 * fills the title and the inner CSStartEndTextAdapter from the anchor model, and routes city
 * clicks to the outer CTCitySelectorCityAdapter. onMeasure and onLayout then size and stack the
 * children in that same order.
 */
package ctrip.business.cityselector.business.section.startendtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.cityselector.R
import ctrip.base.ui.base.widget.CustomLayout
import ctrip.base.ui.base.widget.setBold
import ctrip.base.ui.base.widget.setTextColorRes
import ctrip.base.ui.base.widget.setTextDpSize
import ctrip.base.ui.base.widget.singleLine
import ctrip.business.cityselector.CTCitySelectorCityAdapter
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel

/**
 * <B>说明：出发地终点地选择器</B>
 */
class CSStartEndTextWidget(context: Context) : CustomLayout(context) {

    private val tvTitle: TextView
    private val cityAdapter: CSStartEndTextAdapter
    private val rvList: RecyclerView
    private val bottomLine: View

    init {
        tvTitle = TextView(context).apply {
            setTextDpSize(14)
            setTextColorRes(R.color.city_selector_black_color)
            singleLine()
            setBold()
            val p = 12.dp
            setPadding(p, 26.dp, p, 12.dp)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.bottomMargin = 12.dp
            layoutParams = params
            rootLayout.addView(this)
        }
        // This is created before rvList because the list's apply block assigns it as the adapter.
        cityAdapter = CSStartEndTextAdapter()
        rvList = RecyclerView(context).apply {
            // This 1px stroke in the divider color resource is used only by the item decoration
            // below.
            val dividerPaint = Paint()
            dividerPaint.style = Paint.Style.STROKE
            dividerPaint.strokeWidth = 1f
            dividerPaint.color = resources.getColor(R.color.city_selector_divider_color)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            isFocusable = false
            adapter = cityAdapter
            // Draws a divider line under every item except the last one
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // When PatchProxy.proxy reports the call as supported, the divider drawing is
                    // skipped and only the guard runs.
                    if (PatchProxy.proxy(arrayOf<Any?>(c, parent, state), this, changeQuickRedirect, false, 37242, arrayOf<Class<*>?>(Canvas::class.java, RecyclerView::class.java, RecyclerView.State::class.java)).isSupported) {
                        return
                    }
                    super.onDraw(c, parent, state)
                    // The children here are the currently attached item views, and the range stops
                    // one short. With 3 children, lines go under indices 0 and 1; with 0 or 1
                    // child, nothing is drawn.
                    for (index in 0 until parent.childCount - 1) {
                        val view = parent.getChildAt(index)
                        // The segment runs from (left, bottom - 1) to (right, bottom), which keeps
                        // the 1px stroke on the child's lowest pixel row.
                        c.drawLine(view.left.toFloat(), (view.bottom - 1).toFloat(), view.right.toFloat(), view.bottom.toFloat(), dividerPaint)
                    }
                }
            })
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            rootLayout.addView(this)
        }
        bottomLine = View(context).apply {
            // This fixed 12dp band closes the section, and onLayout pins it to the bottom of
            // rootLayout.
            setBackgroundColor(Color.parseColor("#F4F4F4"))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 12.dp)
            rootLayout.addView(this)
        }
        setBackgroundColor(Color.WHITE)
    }

    /**
     * The title goes both to tvTitle and to the inner adapter along with the city models. Each
     * call installs a fresh click listener that passes the title and the clicked model to this
     * call's outer adapter through onCityClicked, with true as the third argument.
     */
    fun onBind(model: CTCitySelectorAnchorModel, currentCityModel: CTCitySelectorCityModel?, adapter: CTCitySelectorCityAdapter) {
        if (PatchProxy.proxy(arrayOf<Any?>(model, currentCityModel, adapter), this, changeQuickRedirect, false, 37240, arrayOf<Class<*>?>(CTCitySelectorAnchorModel::class.java, CTCitySelectorCityModel::class.java, CTCitySelectorCityAdapter::class.java)).isSupported) {
            return
        }
        tvTitle.text = model.title
        cityAdapter.setData(model.getCTCitySelectorCityModels(), model.title)
        cityAdapter.setCurrentCity(currentCityModel)
        cityAdapter.cityClickListener = object : CTCitySelectorCityAdapter.CityClickListener {
            override fun onClick(title: String?, model: CTCitySelectorCityModel?) {
                if (PatchProxy.proxy(arrayOf<Any?>(title, model), this, changeQuickRedirect, false, 37241, arrayOf<Class<*>?>(String::class.java, CTCitySelectorCityModel::class.java)).isSupported) {
                    return
                }
                adapter.onCityClicked(title, model, true)
            }
        }
    }

    /**
     * The width comes from super.onMeasure, but the height is replaced by the sum of the title,
     * list and band heights. For example, 60 + 300 + 36 gives 396px, and no margins are added in
     * this sum.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 37238, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        autoMeasure(tvTitle)
        autoMeasure(rvList)
        autoMeasure(bottomLine)
        setMeasuredDimension(measuredWidth, tvTitle.measuredHeight + rvList.measuredHeight + bottomLine.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changed, l, t, r, b), this, changeQuickRedirect, false, 37239, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // The title sits at the origin, the list at the position from topToBottom(tvTitle), and
        // the band at the position from bottomTobottom(rootLayout).
        layout(tvTitle, 0, 0)
        layout(rvList, 0, rvList.topToBottom(tvTitle))
        layout(bottomLine, 0, bottomLine.bottomTobottom(rootLayout))
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
