/*
 * Shows a vertical list of payment-type and discount items, each drawn by a
 * PayTypeDiscountItemView through the inner Adapter. setDiscounts copies the given list into the
 * owned discounts list and creates the adapter on first use; callers register click and rule
 * listeners, which are read at click time. startLoading and stopLoading set one item's loading
 * flag, update its visible row if bound, and toggle a single touchLocked flag that makes the list
 * swallow touches until loading stops.
 */
package ctrip.android.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.view.decoration.SimpleDividerDecoration
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.foundation.util.DeviceUtil
import java.util.ArrayList

/**
 * description: 复用支付方式和优惠选择UI相关内容
 */
class PayTypeDiscountRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    private var itemClickListener: OnItemClickListener? = null
    private var ruleClickListener: OnItemClickListener? = null
    /**
     * Owned copy of the caller's items; setDiscounts refills it in place, so the adapter always
     * reads this same list.
     */
    private var discounts: MutableList<IPayDiscountItemModel?>? = null
    /**
     * One flag for the whole list, not per item: stopLoading on any position clears it, even if
     * another item is still loading.
     */
    private var touchLocked: Boolean = false

    init {
        val layoutManager = LinearLayoutManager(context)
        this.layoutManager = layoutManager
        addItemDecoration(SimpleDividerDecoration(1, DeviceUtil.getPixelFromDip(54f), DeviceUtil.getPixelFromDip(15f), getColor(R.color.pay_color_eeeeee)))
        discounts = ArrayList()
    }

    fun setDiscounts(discounts: List<IPayDiscountItemModel?>?) {
        // A null list leaves the current items and adapter untouched rather than clearing them.
        if (discounts == null) {
            return
        }
        this.discounts?.clear()
        this.discounts?.addAll(discounts)
        if (adapter == null) {
            adapter = Adapter()
        }
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setRuleClickListener(listener: OnItemClickListener?) {
        ruleClickListener = listener
    }

    fun startLoading(pos: Int) {
        // Negative positions are ignored; when discounts is null the bound is -1, so every
        // position is rejected.
        if (pos < 0 || pos > (discounts?.size ?: -1)) {
            return
        }
        // The holder is null when the row is not laid out; then only the model flag changes, and
        // onBindViewHolder shows the spinner when the row is later bound.
        val item = findViewHolderForAdapterPosition(pos)
        val itemView = item?.itemView
        (itemView as? PayTypeDiscountItemView)?.showLoading()
        discounts?.get(pos)?.loading = true
        touchLocked = true
    }

    fun stopLoading(pos: Int) {
        if (pos < 0 || pos > (discounts?.size ?: -1)) {
            return
        }
        val item = findViewHolderForAdapterPosition(pos)
        val itemView = item?.itemView
        (itemView as? PayTypeDiscountItemView)?.hideLoading()
        discounts?.get(pos)?.loading = false
        touchLocked = false
    }

    // 加载中时拦截并忽略触摸事件
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Returning true keeps child rows from receiving the gesture while an item is loading.
        if (touchLocked) {
            return true
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (touchLocked) {
            return false
        }
        return super.onTouchEvent(e)
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PayTypeDiscountItemView(parent.context)
            view.setBackgroundResource(R.drawable.pay_type_discount_item_selector)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.refreshInfoLoading()
            return ItemHolder(view)
        }

        override fun getItemCount() = discounts?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView as PayTypeDiscountItemView
            val discount = discounts?.get(position)
            itemView.setLogo(discount?.payTypeLogo)
            discount?.titleRightLogo?.let {
                itemView.setExtraLogo(View.VISIBLE, it)
            } ?: itemView.setExtraLogo(View.GONE)
            itemView.setTitle(discount?.title)
            itemView.setCheck(View.GONE)
            itemView.setRule(discount?.rule)
            // Only an explicit false disables the row; a null item or null flag falls through to
            // the enabled branch.
            if (discount?.enabled == false) {
                itemView.isEnabled = false
                itemView.setInfoLoading(false)
            } else {
                itemView.isEnabled = true
                val isCreditPayInstallmentVM: Boolean = discount is RecommendViewModel &&
                        discount.recommendCategory == -199
                var isDiscountRemarkEmpty: Boolean = false
                if (discount is RecommendViewModel) {
                    isDiscountRemarkEmpty = (discount.remark.isNullOrBlank())
                }
                var hasPromotionId: Boolean = false
                if (discount is DiscountSupportBrand) {
                    // 是优惠券，再判断是否有promotionId
                    val pDiscountInformationModel = (discount as DiscountSupportBrand).pDiscountInformationModel
                    // Set true when the brand discount has no promotionId, that is, when it is
                    // null or blank.
                    hasPromotionId = pDiscountInformationModel?.promotionId.isNullOrBlank()
                }
                // 没有优惠说明，或是分期，或是优惠券但是没有promotionId
                val transferInfoLoading: Boolean = isDiscountRemarkEmpty || isCreditPayInstallmentVM || hasPromotionId
                // Example: a RecommendViewModel with remark "x", category 3 and not a
                // DiscountSupportBrand gives all three checks false, so setInfoLoading(true); a
                // blank remark instead gives setInfoLoading(false).
                itemView.setInfoLoading(!transferInfoLoading)
            }
            itemView.setSubTitle(discount?.subTitle)
            itemView.setTakeSpendTemporaryRaise(discount)
            // Restores the spinner from the model so recycled rows match the flag set by
            // startLoading or stopLoading.
            if (discount?.loading == true) {
                itemView.showLoading()
            } else {
                itemView.hideLoading()
            }
            // The position is captured at bind time, while the listener fields are read at click
            // time, so listeners set after binding still receive clicks.
            itemView.setOnClickListener { itemClickListener?.onItemClick(this@PayTypeDiscountRecyclerView, itemView, position) }
            itemView.setInfoClickListener { ruleClickListener?.onItemClick(this@PayTypeDiscountRecyclerView, itemView, position) }
        }

        inner class ItemHolder(itemView: PayTypeDiscountItemView) : RecyclerView.ViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int)
    }
}
