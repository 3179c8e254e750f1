/*
 * Shows installment-fee tips as a white vertical panel: a two-part header above a table of
 * per-term rows. showView reads a PayStageFeeDesc, fills the header labels, then passes the table
 * to addTableView. addTableView builds each row through createTableItem and styles the row by its
 * position.
 */
package ctrip.android.pay.business.takespand.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.takespand.PayStageFeeDesc
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

class PayStageTipView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs from the three-argument constructor, which the other two delegate to. The layout is
     * inflated into this view itself, so the header and container ids used in showView resolve
     * through findViewById.
     */
    private fun initView() {
        setBackgroundColor(Color.WHITE)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.pay_stage_tip_view, this)
        PayResourcesUtil.getDimensionPixelSize(R.dimen.pay_dimen_15dp).let {
            setPadding(it, 0, it, 0)
        }
    }

    /**
     * Returns false and hides the panel when data is null, so the caller can react. Otherwise it
     * returns true after the header and table are filled.
     */
    fun showView(data: PayStageFeeDesc?): Boolean {
        if (data == null) {
            // 隐藏并返回false，让上层感知到
            visibility = View.GONE
            return false
        }
        val headerStart = findViewById<TextView>(R.id.pay_stage_fee_header_start)
        val headerEnd = findViewById<TextView>(R.id.pay_stage_fee_header_end)
        val feeContainer = findViewById<LinearLayout>(R.id.pay_stage_fee_container)
        // A null or empty header list hides the whole panel and both header labels. Processing
        // still continues below.
        if (data.header.isNullOrEmpty()) {
            visibility = View.GONE
            headerStart?.visibility = View.GONE
            headerEnd?.visibility = View.GONE
        }
        // 设置顶部描述
        data.header?.forEachIndexed { index, s ->
            when (index) {
                0 -> headerStart?.text = s
                1 -> headerEnd?.text = s
            }
        }
        // 展示tips表格部分
        addTableView(data, feeContainer)

        return true
    }

    /**
     * Rows are appended to the container in table order. The size is 0 when data or table is null,
     * and then nothing is added.
     */
    private fun addTableView(data: PayStageFeeDesc?, itemContainer: ViewGroup?) {
        val size = data?.table?.size ?: 0
        data?.table?.forEachIndexed { index, item ->
            val itemView = createTableItem(item)
            itemView?.apply {
                // With 3 entries, index 2 gets the bottom-rounded drawable and indexes 0 and 1 get
                // the flat tint. Every row after the first also gets a 1px top margin as a
                // divider.
                if (index == size - 1) {
                    background = PayResourcesUtil.getDrawable(R.drawable.pay_bottom_corner_shape_eeeeee)
                } else {
                    setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_66eeeeee))
                }
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                if (index != 0) {
                    params.topMargin = PayResourcesUtil.getDimensionPixelSize(R.dimen.pay_dimen_1px)
                }
                itemContainer?.addView(itemView, params)
            }

        }
    }

    /**
     * Returns null for a null entry, and the caller then adds no row at that index.
     */
    private fun createTableItem(itemInfo: PayStageFeeDesc.PayStageFeeInfo?): View? {
        if (itemInfo == null) return null
        val itemView = View.inflate(context, R.layout.pay_stage_tip_item, null)
        val term: TextView? = itemView?.findViewById(R.id.pay_stage_fee_term)
        val amount: TextView? = itemView?.findViewById(R.id.pay_stage_tip_amount)
        val fees: TextView? = itemView?.findViewById(R.id.pay_stage_tip_fee)
        val superscriptInfo: TextView? = itemView?.findViewById(R.id.pay_stage_corner_mark)
        term?.text = itemInfo.termInfo
        amount?.text = itemInfo.amountInfo
        // 处理这里的repayInfo上的划线金额展示，加颜色、删除线
        val spanBuilder = CharsHelper.SpanBuilder(itemInfo.repayInfo)
        itemInfo.repayStyle?.forEach {
            val cutFeeContent = it.text
            if (!cutFeeContent.isNullOrBlank()) {
                // indexOf finds only the first occurrence. For repayInfo "¥100 ¥120" and text
                // "¥120", idx is 5 and the spans cover 5 until 9. A null repayInfo gives -1, so no
                // span is added.
                val idx = itemInfo.repayInfo?.indexOf(cutFeeContent) ?: -1
                val colorStr = it.style?.color
                val parsColor = if (colorStr != null) {
                    ViewUtil.parseColor(colorStr)
                } else null
                if (idx >= 0) {
                    parsColor?.let { color -> spanBuilder.foregroundColorSpanFrom(idx, idx + cutFeeContent.length, color) }
                    // Strikethrough is added only when the value is exactly "line-through".
                    if (it.style?.textDecorationLine == "line-through") {
                        spanBuilder.setStrikethSpan(idx, idx + cutFeeContent.length)
                    }
                }
            }
        }

        fees?.text = spanBuilder.build()
        superscriptInfo?.apply {
            text = itemInfo.superscriptInfo
            visibility = if (itemInfo.superscriptInfo.isNullOrBlank()) GONE else VISIBLE
        }
        return itemView
    }
}
