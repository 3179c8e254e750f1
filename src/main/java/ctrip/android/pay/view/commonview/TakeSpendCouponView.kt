/*
 * Shows installment-payment coupons in a scrolling list, with header rows and coupon rows, and
 * lets the user toggle one of them through an ImageChecker on each row. setCoupons or
 * updateCoupons stores the coupon list the first time it is non-empty, creates a CouponAdapter
 * over that same list and refreshes it. The view and its adapter share one list, and every row's
 * click handlers mutate the models in it. Toggling a checker runs resetCoupons to rewrite the
 * useCoupon and clickToCheck flags across the list. The click then refreshes the rows and calls
 * itemClickListener 100 ms later.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.view.component.ImageChecker
import ctrip.android.pay.foundation.view.decoration.SimpleDividerDecoration
import ctrip.foundation.util.DateUtil
import java.text.SimpleDateFormat

class TakeSpendCouponView @kotlin.jvm.JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : PayMaxHeightRecyclerView(context!!, attrs, defStyle) {

    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int)
    }

    /**
     * Called after a header or coupon checker is clicked, with the position the row had when it
     * was bound.
     */
    var itemClickListener: OnItemClickListener? = null

    private var couponViews: List<FreeInterestCouponViewModel>? = null

    private var stages: List<StageInformationModel>? = null

    private var adapter: CouponAdapter? = null

    public fun setCoupons(
            couponViews: List<FreeInterestCouponViewModel>?,
            stages: List<StageInformationModel>?
    ) {
        // A null or empty list returns at once and leaves the current rows and stages as they are.
        if (CommonUtil.isListEmpty(couponViews)) return
        // Only the first non-empty list is kept, and later lists are ignored here. Models changed
        // by resetCoupons are still shown, because the adapter holds the same list object.
        if (this.couponViews == null) {
            this.couponViews = couponViews
        }
        this.stages = stages
        // This checks the adapter attached to the RecyclerView, so one adapter is created and
        // reused on every later call.
        if (getAdapter() == null) {
            adapter = CouponAdapter(this.couponViews)
            setAdapter(adapter)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * This works like setCoupons but leaves stages alone; the row click handlers use it to redraw
     * rows after resetCoupons has changed their flags.
     */
    public fun updateCoupons(
            couponViews: List<FreeInterestCouponViewModel>?
    ) {
        if (CommonUtil.isListEmpty(couponViews)) return
        if (this.couponViews == null) {
            this.couponViews = couponViews
        }
        if (getAdapter() == null) {
            adapter = CouponAdapter(this.couponViews)
            setAdapter(adapter)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Example: rows A, B and C, with B toggled on (isChecked true). B gets useCoupon false and
     * clickToCheck false, so it binds as checked and not checkable. A and C get useCoupon true and
     * clickToCheck true, so they bind as unchecked and checkable. Toggling B off instead sets all
     * three to true.
     */
    fun resetCoupons(
            couponViews: List<FreeInterestCouponViewModel>?,
            couponView: FreeInterestCouponViewModel?,
            isChecked: Boolean
    ) {
        if (CommonUtil.isListEmpty(couponViews)) return
        couponViews?.forEach { _couponView ->
            if (_couponView != couponView) {
                _couponView.useCoupon = true
                _couponView.clickToCheck = true
            } else {
                _couponView.useCoupon = !isChecked
                _couponView.clickToCheck = !isChecked
            }
        }
    }

    inner class CouponAdapter(
        var couponViews: List<FreeInterestCouponViewModel>?
    ) : Adapter<RecyclerView.ViewHolder>() {
        /**
         * The view type comes from each model's isHeader flag, and a missing model binds as a
         * normal coupon row.
         */
        override fun getItemViewType(position: Int): Int {
            val couponView = couponViews?.get(position)
            return if (couponView?.isHeader == true) TYPE_HEADER else TYPE_NORMAL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            view = if (viewType == TYPE_NORMAL)
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.payv2_take_spend_free_interest_coupon_item, parent, false)
            else
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.payv2_take_spend_free_interest_coupon_header, parent, false)
            return CouponViewHolder(view)
        }

        override fun getItemCount(): Int {
            return couponViews?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val _vh: CouponViewHolder = holder as CouponViewHolder
            // If the list is null, the bind does nothing.
            val model = couponViews?.get(position) ?: return
            if (_vh.itemViewType == TYPE_HEADER) {
                // The listener is cleared before setChecked, so restoring a recycled row's state
                // does not run resetCoupons for this model.
                _vh.ivHeaderChecker?.setOnCheckedChangeListener(null)
                // A checker shows checked exactly when useCoupon is false.
                _vh.ivHeaderChecker?.setChecked(!model.useCoupon)
                _vh.ivHeaderChecker?.setOnCheckedChangeListener(object: ImageChecker.OnCheckedChangeListener {
                    override fun onCheckedChanged(checker: ImageChecker, isChecked: Boolean) {
                        resetCoupons(couponViews, model, isChecked)
                    }
                })
                _vh.ivHeaderChecker?.setCheckable(model.clickToCheck)
                // The tap redraws every row from the changed models, then calls the listener 100
                // ms later with the position captured at bind time.
                _vh.ivHeaderChecker?.setOnClickListener {
                    updateCoupons(couponViews)
                    postDelayed({
                        itemClickListener?.onItemClick(this@TakeSpendCouponView, _vh.itemView, position)
                    }, 100)
                }
                // A tap anywhere on the row is forwarded to the checker, so it follows the same
                // path.
                _vh.itemView?.setOnClickListener {
                    _vh.ivHeaderChecker?.performClick()
                }
                return
            }
            // A coupon whose availability is unknown is treated as unavailable.
            val isEnable = model.coupon?.isAvailable ?: false
            val top = model.coupon?.getCouponTopContent(model.coupon?.activityName)
            val bottom = model.coupon?.getCouponBottomContent(model.coupon?.activityName)
            // When the top or bottom text is blank, its TextView is hidden entirely rather than
            // left empty.
            if (!top.isNullOrBlank()) {
                _vh.tvValue?.visibility = View.VISIBLE
                _vh.tvValue?.text = top
            } else {
                _vh.tvValue?.visibility = View.GONE
            }
            if (!bottom.isNullOrBlank()) {
                _vh.tvStatement?.visibility = View.VISIBLE
                _vh.tvStatement?.text = bottom
            } else {
                _vh.tvStatement?.visibility = View.GONE
            }
            val endTime = DateUtil.getCalendarByDateStr(model.coupon?.endTime)
            // If the end time cannot be turned into a calendar, the label shows no date.
            val _endTime = if (endTime == null) "" else SimpleDateFormat("yyyy.MM.dd").format(endTime.time)
            _vh.tvExpiryDate?.text = "有效期至 $_endTime"
            _vh.tvLimit?.text = model.coupon?.useRuleTips

            // INVISIBLE keeps the checker's space for unavailable coupons, so the row layout stays
            // aligned.
            _vh.ivItemChecker?.visibility = if (isEnable) View.VISIBLE else View.INVISIBLE
            _vh.ivItemChecker?.setOnCheckedChangeListener(null)
            _vh.ivItemChecker?.setChecked(!model.useCoupon)
            _vh.ivItemChecker?.setCheckable(model.clickToCheck)
            _vh.ivItemChecker?.setOnCheckedChangeListener(object: ImageChecker.OnCheckedChangeListener {
                override fun onCheckedChanged(checker: ImageChecker, isChecked: Boolean) {
                    resetCoupons(couponViews, model, isChecked)
                }
            })
            _vh.ivItemChecker?.setOnClickListener {
                updateCoupons(couponViews)
                postDelayed({
                    itemClickListener?.onItemClick(this@TakeSpendCouponView, _vh.itemView, position)
                }, 100)
            }
            _vh.itemView?.setOnClickListener {
                _vh.ivItemChecker?.performClick()
            }

            // These views are disabled for unavailable coupons, so they can render their disabled
            // state.
            _vh.hcvLeft?.isEnabled = isEnable
            _vh.tvExpiryDate?.isEnabled = isEnable
            _vh.tvLimit?.isEnabled = isEnable
            _vh.itemView?.isEnabled = isEnable
        }

        /**
         * One holder type serves both layouts. It looks up the header checker and every coupon-row
         * view, and onBindViewHolder touches only the ones that belong to the row's view type.
         */
        inner class CouponViewHolder(itemView: View)
            : RecyclerView.ViewHolder(itemView) {
            var ivHeaderChecker: ImageChecker? = null

            var hcvLeft: RelativeLayout? = null
            var tvValue: TextView? = null
            var tvStatement: TextView? = null
            var tvExpiryDate: TextView? = null
            var tvLimit: TextView? = null
            var ivItemChecker: ImageChecker? = null

            init {
                ivHeaderChecker = Views.findViewById(itemView, R.id.payv2_iv_pay_ts_fic_header_checker) as ImageChecker?

                hcvLeft = Views.findViewById(itemView, R.id.payv2_ts_fic_item_left) as RelativeLayout?
                tvValue = Views.findViewById(itemView, R.id.payv2_tv_pay_ts_fic_item_value) as TextView?
                tvStatement = Views.findViewById(itemView, R.id.payv2_tv_pay_ts_fic_item_statement) as TextView?
                tvExpiryDate = Views.findViewById(itemView, R.id.payv2_tv_pay_ts_fic_item_expiry_date) as TextView?
                tvLimit = Views.findViewById(itemView, R.id.payv2_tv_pay_ts_fic_item_limit) as TextView?
                ivItemChecker = Views.findViewById(itemView, R.id.payv2_iv_pay_ts_fic_item_checker) as ImageChecker?
            }
        }
    }

    /**
     * The list is vertical, with an 8 dp divider between items and 13 dp side insets. A top
     * padding equal to the divider height, with clipToPadding off, lets rows scroll through the
     * padding.
     */
    init {
        layoutManager = LinearLayoutManager(context)
        val dividerH = DIVIDER_HEIGHT
        val padding = PADDING
        addItemDecoration(SimpleDividerDecoration(dividerH, padding, padding, 0))
        setPadding(padding, dividerH, padding, 0)
        clipToPadding = false
    }

    companion object {
        /**
         * The sizes are converted from dp to pixels once, when the class is first used.
         */
        private val DIVIDER_HEIGHT: Int = ViewUtil.dp2px(8f)
        private val PADDING: Int = ViewUtil.dp2px(13f)
        private const val TYPE_HEADER = 1
        private const val TYPE_NORMAL = 2
    }
}
