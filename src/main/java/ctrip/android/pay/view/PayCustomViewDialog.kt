package ctrip.android.pay.view

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.presenter.PayCustomViewPresenter
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Dialog shown on the pay page when the card number the user entered hits a promotion
 * (discountCacheModel.cardHitDiscount): it shows the promotion and, when the user takes it,
 * PayCustomViewPresenter applies it (discount, trip points or take-spend). Shown when built.
 */
class PayCustomViewDialog(private val activity: FragmentActivity, private val payData: IPayInterceptor.Data) {

    companion object {
        const val TAG = "pay.card.hit.discount.dialog"
    }

    init {
        show()
    }

    private fun show() {
        val cacheBean = payData.paymentCacheBean ?: return
        val discount = cacheBean.discountCacheModel?.cardHitDiscount?.payDiscountInfo ?: return
        val logMap = PayLogUtil.getTraceExt(cacheBean.orderInfoModel?.payOrderCommModel)
        PayLogUtil.logTrace("c_pay_card_hit_discount_show", logMap)
        AlertUtils.showExcute(activity, discount.discountTitle ?: "", discount.discountContent ?: "",
                PayResourcesUtil.getString(R.string.pay_determine), PayResourcesUtil.getString(R.string.pay_cancel), TAG,
                CtripDialogHandleEvent {
                    PayLogUtil.logTrace("c_pay_card_hit_discount_use", logMap)
                    PayCustomViewPresenter(payData).setDiscountOrRecommend()
                },
                CtripDialogHandleEvent {
                    PayLogUtil.logTrace("c_pay_card_hit_discount_cancel", logMap)
                    cacheBean.discountCacheModel?.cardHitDiscount = null
                })
    }
}
