/*
 * Shows a vertical list of card rows inside a RecyclerView that sets up its own layout manager and
 * row divider. Callers pass a list of CardDiscountViewModel to setDatas, which replaces the shared
 * cardDiscountDatas list and asks the inner adapter to redraw. The adapter reads that same list
 * for its item count and binds each row's logo through ItemHolder.setLogo, which picks a PNG
 * resource, then an SVG resource, then a URL.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.ImageUtils
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.decoration.SimpleDividerDecoration
import ctrip.business.ViewModel

class FastPayCardDiscountsViewsCopy : RecyclerView {
    /**
     * Owned by this view and read directly by the adapter, so it changes through setDatas, which
     * keeps the item count and the bound rows in step.
     */
    val cardDiscountDatas: MutableList<CardDiscountViewModel> = ArrayList()


    /**
     * Each constructor applies the same setup. LinearLayoutManager gives a single vertical column.
     * Nested scrolling is turned off so that an enclosing scroll parent drives scrolling. A thin
     * divider in the e9eaec colour, with two 15dp values, is drawn between rows.
     */
    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(this.context)
        isNestedScrollingEnabled = false
        addItemDecoration(SimpleDividerDecoration(1, ViewUtil.dp2px(15f), ViewUtil.dp2px(15f), PayResourcesUtil.getColor(R.color.pay_color_e9eaec)))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(this.context)
        isNestedScrollingEnabled = false
        addItemDecoration(SimpleDividerDecoration(1, ViewUtil.dp2px(15f), ViewUtil.dp2px(15f), PayResourcesUtil.getColor(R.color.pay_color_e9eaec)))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutManager = LinearLayoutManager(this.context)
        isNestedScrollingEnabled = false
        addItemDecoration(SimpleDividerDecoration(1, ViewUtil.dp2px(15f), ViewUtil.dp2px(15f), PayResourcesUtil.getColor(R.color.pay_color_e9eaec)))
    }

    /**
     * Clears the list first, so passing null or an empty list empties the view. The adapter is
     * created lazily on the first non-null list. If null arrives before any adapter exists, the
     * safe call skips the notify.
     */
    fun setDatas(discounts: List<CardDiscountViewModel>?) {
        cardDiscountDatas.clear()
        if (discounts != null) {
            cardDiscountDatas.addAll(discounts)
            if (adapter == null) {
                adapter = CardDiscountsAdapter()
            }
        }
        adapter?.notifyDataSetChanged()
    }


    inner class CardDiscountsAdapter : RecyclerView.Adapter<CardDiscountsAdapter.ItemHolder>() {


        /**
         * The row is inflated with its parent but not attached to it. Layout params come from the
         * RecyclerView, which attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pay_layout_selectinfo_item, parent, false)
            return ItemHolder(view)
        }

        override fun getItemCount(): Int {
            return cardDiscountDatas.size
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.setLogo(cardDiscountDatas[position].logo)
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up once per holder and reused each time the holder is rebound.
             */
            val iconView = itemView.findViewById<SVGImageView>(R.id.pay_cardicon)
            val titleView =
                    itemView.findViewById<TextView>(R.id.pay_cardtype_name)
            val discountContainer =
                    titleView.findViewById<ViewGroup>(R.id.pay_rl_discount_wrapper)

            fun setDiscount(discountInfos: List<Pair<String, String>>?) {
                discountContainer.removeAllViews()
                if (discountInfos != null) {
                    for (info in discountInfos) {
                        if (info.first == null) {
                            LayoutInflater.from(context).inflate(R.layout.pay_layout_selectinfo_item, null, false)
                        }
                    }
                }
            }

            /**
             * Uses one image source, in this order: a positive pngResId wins, otherwise a positive
             * svgResId is drawn tinted with svgColor, otherwise the url is loaded through
             * ImageUtils. For example, pngResId 0 with svgResId 5 takes the SVG branch. A null
             * logo leaves the icon as it was.
             */
            fun setLogo(logo: PayLogo?) {

                if (logo != null) {
                    val pngResId: Int = logo.pngResId
                    if (pngResId > 0) {
                        iconView.setImageResource(pngResId)
                    } else {
                        val svgResId: Int = logo.svgResId
                        if (svgResId > 0) {
                            iconView.setSvgSrc(svgResId, context)
                            iconView.setSvgPaintColor(logo.svgColor)
                        } else {
                            ImageUtils.displayImage(logo.url, iconView)
                        }
                    }
                }
            }


        }

    }


    /**
     * Holds one row's title, logo and discount pairs. The list, its entries and both halves of
     * each pair may all be null.
     */
    class CardDiscountViewModel : ViewModel() {
        var title: String? = null
        var logo: PayLogo? = null
        var discountInfos: List<Pair<String?, String?>?>? = null
    }

}
