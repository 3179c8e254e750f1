/*
 * A vertical list of discount options that keeps one selected row and reports taps to two
 * listeners. setDiscounts copies the given models into an internal list and takes the selected
 * index from their flags. It then attaches the inner Adapter on first use and refreshes it. The
 * Adapter reads the shared list, the selection index and the cashier mode flag to pick one of two
 * row layouts and draw check marks. A tap on an available row moves the selection, redraws every
 * row and then calls the item listener; the info icon in the full layout calls the rule listener.
 */
package ctrip.android.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

class PayDiscountRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    /**
     * The adapter reads rows from this list by position; setDiscounts clears and refills it rather
     * than replacing it.
     */
    private var mDiscounts: MutableList<PayDiscountItemModel>? = null
    /**
     * Index of the selected row, or -1 when none; set from model flags in setDiscounts and changed
     * by row taps.
     */
    private var selectItem = -1
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mRuleClickListener: OnItemClickListener? = null

    /**
     * Picks which row layout onCreateViewHolder inflates and which binding branch runs; reset on
     * every setDiscounts call.
     */
    private var isFrontCashier = false;

    private var discountKeysStatusList: ArrayList<DiscountKeysStatusInfo>? = null

    init {
        layoutManager = LinearLayoutManager(context)
        mDiscounts = ArrayList()
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! makes construction throw if the divider drawable resolves to null.
        val drawable = ContextCompat.getDrawable(context,
                R.drawable.pay_type_recyclerview_divider)!!
        dividerItemDecoration.setDrawable(drawable)
        addItemDecoration(dividerItemDecoration)
    }

    fun getSelectItemPosition(): Int {
        return selectItem
    }

    /**
     * Null input returns at once, keeping the old rows, mode and selection. If several models are
     * flagged selected, the loop keeps the last, e.g. flags at 1 and 3 give 3. An empty list
     * leaves -1.
     */
    fun setDiscounts(discounts: MutableList<out PayDiscountItemModel>?, isFrontCashier :Boolean = false) {
        if (discounts == null) return
        this.isFrontCashier = isFrontCashier
        mDiscounts?.clear()
        mDiscounts?.addAll(discounts)
        selectItem = -1
        for (index in mDiscounts!!.indices) {
            if (mDiscounts!![index].isSelected) {
                selectItem = index
            }
        }

        // The adapter is created once; later calls reuse it and only notify it.
        if (adapter == null) {
            adapter = Adapter()
        }

        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setRuleClickListener(listener: OnItemClickListener?) {
        mRuleClickListener = listener
    }

    /**
     * Common base so one adapter type can hold either row style.
     */
    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class PayItemHolder(itemView: View) : ItemHolder(itemView) {
        val tvTitle: TextView
        val tvDesc: TextView
        val imageCheck: SVGImageView
        val imageInfo: ImageView

        init {
            tvTitle = Views.findViewById<TextView>(itemView, R.id.payv2_tv_discount_title)
            tvDesc = Views.findViewById<TextView>(itemView, R.id.payv2_tv_discount_desc)
            imageCheck = Views.findViewById<SVGImageView>(itemView, R.id.payv2_svg_pay_discount_item_check)
            imageInfo = Views.findViewById<ImageView>(itemView, R.id.payv2_svg_pay_discount_item_info)
        }
    }

    class PayFrontItemHolder(itemView: View) : ItemHolder(itemView) {
        val tvTitle: TextView
        val imageCheck: SVGImageView

        init {
            tvTitle = Views.findViewById<TextView>(itemView, R.id.payv2_tv_discount_title)
            imageCheck = Views.findViewById<SVGImageView>(itemView, R.id.payv2_svg_pay_discount_item_check)
        }
    }

    inner class Adapter : RecyclerView.Adapter<ItemHolder>() {

        /**
         * The layout depends on the mode flag at creation time, not on viewType. Holders made
         * before a mode change can be rebound later, so binding follows the holder's class.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val discountView: View
            val itemHolder: ItemHolder
            if (isFrontCashier){
                discountView = LayoutInflater.from(parent.context).inflate(R.layout.pay_front_diascount_item, parent, false)
                itemHolder = PayFrontItemHolder(discountView)
            }else {
                discountView = LayoutInflater.from(parent.context).inflate(R.layout.payv2_discount_item_layout, parent, false)
                itemHolder = PayItemHolder(discountView)
            }
            return itemHolder
        }

        override fun onBindViewHolder(itemHolder: ItemHolder, position: Int) {
            val model = mDiscounts?.get(position)
            if (model != null) {
                // Front rows show the check only on the selected row and get no availability
                // styling.
                if (isFrontCashier && itemHolder is PayFrontItemHolder) {
                    itemHolder.tvTitle.text = model.pDiscountInformationModel.discountTitle ?: ""
                    if (selectItem == position) {
                        itemHolder.imageCheck.visibility = View.VISIBLE
                    } else {
                        itemHolder.imageCheck.visibility = View.GONE
                    }
                } else if (itemHolder is PayItemHolder) {
                    itemHolder.tvTitle.text = model.pDiscountInformationModel.discountTitle ?: ""
                    // The first row never shows the info icon; every other row does.
                    if (position == 0) {
                        itemHolder.imageInfo.visibility = View.GONE
                    } else {
                        itemHolder.imageInfo.visibility = View.VISIBLE
                    }
                    // Unavailable rows hide the check, grey the title and show the model's status
                    // text.
                    if (!model.available) {
                        itemHolder.imageCheck.visibility = View.GONE
                        itemHolder.tvTitle.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
                        itemHolder.tvDesc.visibility = View.VISIBLE
                        itemHolder.tvDesc.text = model.statusDesc
                    } else {
                        itemHolder.imageCheck.visibility = View.VISIBLE
                        if (selectItem == position) {
                            itemHolder.imageCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                            itemHolder.imageCheck.setSvgSrc(R.raw.payv2_type_item_seleted, context)
                        } else {
                            itemHolder.imageCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                            itemHolder.imageCheck.setSvgSrc(R.raw.payv2_type_item_normal, context)
                        }
                        itemHolder.tvTitle.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_666666))
                        itemHolder.tvDesc.visibility = View.GONE
                    }
                    // The position is captured at bind time, and each bind replaces the previous
                    // listener.
                    itemHolder.imageInfo.setOnClickListener {
                        if (mRuleClickListener != null) {
                            mRuleClickListener!!.onItemClick(this@PayDiscountRecyclerView, itemHolder.itemView, position)
                        }
                    }
                }

                // Applies to both row styles. Unavailable rows ignore taps. The selection is
                // updated and all rows are redrawn before the listener runs, so
                // getSelectItemPosition already returns the tapped position inside the callback.
                itemHolder.itemView.setOnClickListener {
                    if (!model.available) {
                        return@setOnClickListener
                    }
                    selectItem = position
                    notifyDataSetChanged()
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(this@PayDiscountRecyclerView, itemHolder.itemView, position)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // A null list yields zero rows.
            return mDiscounts?.size ?: 0
        }
    }

    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int)
    }
}
