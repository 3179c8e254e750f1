/*
 * Builds the dialog panel with rounded top corners that lists city sections, keeps a sticky
 * section header in sync while scrolling, and drives a side index bar. The view must be inflated
 * with a CitySelectorDialogContext. That context's config supplies the title and the section list,
 * and its dialog is dismissed by the close button. The scroll listener reads the adapter's first
 * visible item to update the header text. setConfig must be called to fill the index bar, and each
 * selection on the bar scrolls the list and places a floating tip beside the chosen label.
 */
package ctrip.business.cityselector.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.cityselector.R
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogConfig
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogSectionModel
import ctrip.business.cityselector.widget.CTCitySelectorIndexView
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil

/**
 * 城市选择器弹窗挂载组件
 */
class CTCitySelectorDialogWidget @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /**
     * The cast throws ClassCastException unless the widget is created with a
     * CitySelectorDialogContext. Config and dialog are read from it.
     */
    private val dialogContext = context as CitySelectorDialogContext

    private val rvCityList: RecyclerView
    private lateinit var tvSectionStickyHead: TextView
    private val indexView: CTCitySelectorIndexView
    private val tvIndex: TextView

    private val cityListAdapter = CTCitySelectorDialogAdapter()

    private val linearLayoutManager = LinearLayoutManager(context)

    /**
     * Adapter position that the sticky head was last updated for. It starts at -1, so the first
     * scroll away from the top always runs the title lookup.
     */
    private var currentStickyHeadPostion = -1

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // At the top of the list, with no downward scroll, the sticky head is hidden. Any
            // other scroll shows it again.
            if (dy <= 0 && !recyclerView.canScrollVertically(-1)) {
                tvSectionStickyHead.visibility = View.INVISIBLE
                return
            } else {
                tvSectionStickyHead.visibility = View.VISIBLE
            }
            val topItem = linearLayoutManager.findFirstVisibleItemPosition()
            if (topItem == RecyclerView.NO_POSITION) {
                return
            }

            // The text changes only when the top item is a section model; otherwise the previous
            // title stays. The position is still recorded, so the lookup runs once per new top
            // item.
            if (currentStickyHeadPostion != topItem) {
                (cityListAdapter.items[topItem] as? CTCitySelectorDialogSectionModel)?.run {
                    tvSectionStickyHead.text = title
                }
                currentStickyHeadPostion = topItem
            }

            recyclerView.getChildAt(0)?.run {

                val bottom = bottom
                val viewHeight = tvSectionStickyHead.height


                // Pushes the head upward while the top child's bottom edge is above the head's
                // height. For example, bottom 30px and height 40px give translationY -10.
                if (bottom < viewHeight) {
                    tvSectionStickyHead.translationY = (bottom - viewHeight).toFloat()

                } else {
                    tvSectionStickyHead.translationY = 0f

                }
            }
        }
    }

    init {
        View.inflate(context, R.layout.city_selector_dialog_widget, this)

        val drawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            // Radii are x/y pairs per corner, in the order top-left, top-right, bottom-right,
            // bottom-left. Only the two top corners get 8dp.
            cornerRadii = FloatArray(8).apply {
                val pixel = DeviceUtil.getPixelFromDip(8f).toFloat()
                this[0] = pixel
                this[1] = pixel
                this[2] = pixel
                this[3] = pixel
            }
        }
        background = drawable

        rvCityList = findViewById(R.id.cs_dialog_city_list_rv)!!
        tvSectionStickyHead = findViewById(R.id.vs_section_sticky_head_tv)!!
        indexView = findViewById(R.id.cs_city_section_index_view)!!
        tvIndex = findViewById(R.id.vs_city_section_index_tv)!!

        with(dialogContext.config) {
            findViewById<TextView>(R.id.cs_dialog_title_tv)!!.text = title
        }

        findViewById<View>(R.id.cs_dialog_close_iv)!!.setOnClickListener {
            dialogContext.dialog.dismiss()
        }

        // 初始化城市列表布局
        rvCityList.layoutManager = linearLayoutManager
        rvCityList.adapter = cityListAdapter
        with(dialogContext.config) {
            // The index view's reported positions are used directly as adapter positions. This
            // relies on the adapter holding exactly this sectionList, which setIndexViewData also
            // maps.
            cityListAdapter.replaceData(sectionList)
        }

        // section吸顶头，滚动时更新
        rvCityList.setOnScrollListener(scrollListener)
    }

    private fun setIndexViewData(config: CTCitySelectorDialogConfig) {
        // Each label uses anchorText, or falls back to title when anchorText is empty.
        indexView.setIndexList(config.sectionList.map {
            if (StringUtil.isNotEmpty(it.anchorText)) it.anchorText else it.title
        })
        indexView.setOnSelectedListener(object : CTCitySelectorIndexView.OnSelectedListener {
            override fun onResult(value: Int) {
                // A negative value hides the tip and skips scrolling.
                if (value < 0) {
                    tvIndex.visibility = View.GONE
                    return
                }
                // Stopping any running fling first keeps it from moving the list after the jump
                // puts the section at the top.
                rvCityList.stopScroll()
                linearLayoutManager.scrollToPositionWithOffset(value, 0)
                tvIndex.visibility = View.VISIBLE
                (cityListAdapter.items[value] as? CTCitySelectorDialogSectionModel)?.run {
                    val str = anchorText
                    if (str.length > 2) {
                        str.substring(0, 2)
                    }
                    // Labels of exactly two characters use 20dp text; any other length uses 25dp.
                    if (str.length == 2) {
                        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    } else {
                        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
                    }
                    tvIndex.text = str
                    var height = tvIndex.height
                    // Before the tip's first layout its height is 0, so the dimension resource is
                    // used instead.
                    if (height <= 0) {
                        height = resources.getDimensionPixelSize(R.dimen.city_selector_list_tip_height)
                    }
                    val layoutParams =
                        tvIndex.getLayoutParams() as FrameLayout.LayoutParams
                    // Centers the tip on the selected label: index text offset, plus value rows,
                    // plus a fixed 30dp, plus half the height difference. For example, offset 10,
                    // row 40, value 2, 30dp as 90px and height 60 give 10+80+90-10=170.
                    layoutParams.topMargin =
                        indexView.textOffset + value * indexView.singleTextHeight + DeviceUtil.getPixelFromDip(
                            30f
                        ) + (indexView.singleTextHeight - height) / 2
                    tvIndex.layoutParams = layoutParams

                }
            }
        })
    }

    /**
     * Call this after construction so the index bar gets labels and a listener. The list itself is
     * filled from the context's config in init.
     */
    fun setConfig(config: CTCitySelectorDialogConfig) {
        setIndexViewData(config)
    }
}
