/*
 * Supplies the front flow's view holders to ordinary-pay logic: only the card overdue holder is
 * provided, built from the given Data on first request; every other holder method returns null, so
 * callers must handle its absence.
 */
package ctrip.android.pay.front.submit

import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders
import ctrip.android.pay.view.viewholder.PayTypeCardOverdueViewHolder

class PayFrontViewHolders(val data: IPayInterceptor.Data?): IOrdinaryPayViewHolders {
    /**
     * Cache for the overdue holder; stays null until PayTypeCardOverdueViewHolder is first called.
     */
    private var payTypeCardOverdueViewHolder: PayTypeCardOverdueViewHolder? = null

    override fun ordinaryPayNoticeViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun ordinaryGiftCardViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun payCtripPointViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun largeRemittanceViewHolder(): IPayBaseViewHolder? {
        return null
    }

     /**
      * Created once and reused, so the same instance and any state it holds is returned on every
      * later call.
      */
     override fun PayTypeCardOverdueViewHolder(): IPayBaseViewHolder? {
         if (payTypeCardOverdueViewHolder == null) {
             payTypeCardOverdueViewHolder = PayTypeCardOverdueViewHolder(data)
         }
        return payTypeCardOverdueViewHolder
    }

    override fun payTakeSpendViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun payTakeSpendRecommendViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun selfPayTypeViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun paySubmitButtonViewHolder(): IPayBaseViewHolder? {
        return null
    }
}
