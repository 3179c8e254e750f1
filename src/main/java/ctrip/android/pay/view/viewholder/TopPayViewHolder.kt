/*
 * Creates a rounded container view and lets callers add payment views to it, with a 1-pixel
 * divider before each view added once the container already has children. initView must run first,
 * because it is the only place the container is created. getView returns that same container, and
 * refreshView does nothing.
 */
package ctrip.android.pay.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.interceptor.IPayInterceptor

/**
 * 收银台 block
 */
class TopPayViewHolder(private val payData: IPayInterceptor.Data):IPayBaseViewHolder {

    private var tripPayContainer: RoundLinearLayout? = null

    private fun addDivider() {
        tripPayContainer?.let{
            View(it.context).apply {
                setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
            }.also { view ->
                it.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1)
            }
        }
    }

    fun addChildView(payView: View?) {
        if (payView == null) {
            return
        }

        // If the container is null, both calls become no-ops. Otherwise a divider goes in only
        // when children already exist, so the first view sits directly at the top.
        if (tripPayContainer == null || tripPayContainer?.childCount != 0) {
            addDivider()
        }

        tripPayContainer?.addView(payView)
    }

    override fun initView(): View? {
        // Without an activity the container stays null, so later addChildView and getView calls do
        // nothing or return null.
        var payActivity = payData.fragmentActivity ?: return null
        // The safe cast gives null if the inflated root is not a RoundLinearLayout.
        tripPayContainer = LayoutInflater.from(payActivity).inflate(R.layout.payv2_type_ordinary_trip_pay_layout_v2,null) as? RoundLinearLayout

        return tripPayContainer
    }

      override
fun refreshView() {
    }

    override fun getView(): View? {
        return tripPayContainer
    }

}
