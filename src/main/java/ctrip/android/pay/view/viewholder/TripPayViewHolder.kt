/*
 * Creates the same rounded container and fills it in a fixed order: first a logo view from its own
 * layout, then perhaps a thin divider inset 3dp on each side. Whether the divider appears depends
 * on the payment-restriction flags in the payment cache. Both helpers work on the container, so
 * they only have an effect after initView has created it. getView returns the container, and
 * refreshView does nothing.
 */
package ctrip.android.pay.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.foundation.FoundationContextHolder

class TripPayViewHolder (private val payData: IPayInterceptor.Data):IPayBaseViewHolder{

    private var tripPayContainer: RoundLinearLayout? = null
    private var tripPayLogo :View? = null

    private fun addDivider() {
        // restricted payments only get a divider when blacklisted
        if (!payData.paymentCacheBean?.isPayRestrict!! || payData.paymentCacheBean?.isPayRestrictBlack!!) {
            tripPayContainer?.let{
                View(it.context).apply {
                    setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    // The divider is 1 px high and full width, and its 3dp side margins are
                    // converted to pixels through the application context.
                    lp.setMargins(ViewUtil.dp2px(FoundationContextHolder.context,3),0,ViewUtil.dp2px(FoundationContextHolder.context,3),0)
                    layoutParams = lp
                }.also { view ->
                    it.addView(view)
                }
            }
        }
    }

    private fun mountLogo() {
        // Inflating with a null parent drops the layout attributes on the logo's root, so addView
        // gives it default layout params.
        tripPayLogo = LayoutInflater.from(payData.fragmentActivity).inflate(R.layout.payv2_type_ordinary_trip_pay_logo_v2,null)
        tripPayContainer?.addView(tripPayLogo)
    }

    override fun initView(): View? {
        var payActivity = payData.fragmentActivity ?: return null
        tripPayContainer = LayoutInflater.from(payActivity).inflate(R.layout.payv2_type_ordinary_trip_pay_layout_v2,null) as? RoundLinearLayout
        // The logo is mounted before the divider, so the divider lands below it.
        mountLogo()
        addDivider()

        return tripPayContainer
    }

      override
fun refreshView() {
    }

    override fun getView(): View? {
        return tripPayContainer
    }

}
