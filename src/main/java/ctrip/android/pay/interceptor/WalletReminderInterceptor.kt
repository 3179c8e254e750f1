/*
 * When the cache bean calls for a wallet-use reminder, builds a WalletReminderViewHolder from the
 * cache bean, its gift card model, the activity and the presenter, runs calculate() and returns
 * true. Otherwise it returns false and does nothing.
 */
package ctrip.android.pay.interceptor

import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.android.pay.view.utils.PaySubmitUtil
import ctrip.android.pay.view.viewholder.OrdinaryGiftCardViewHolder
import ctrip.android.pay.view.viewholder.WalletReminderViewHolder

class WalletReminderInterceptor : IPayInterceptor {

    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        if (PaySubmitUtil.isWalletUseReminder(data?.paymentCacheBean)) {
            // The callback passes a chosen model to the gift card page, but only when the ordinary
            // gift card holder exists and is an OrdinaryGiftCardViewHolder.
            val walletReminderViewHolder = WalletReminderViewHolder(data?.paymentCacheBean,
                    GiftCardUtil.getGiftCardModel(data?.paymentCacheBean),
                    data?.fragmentActivity,
                    data?.paySubmitPresenter,
                    goGiftCardCallback = { model ->
                        val ordinaryGiftCardViewHolder = data?.ordinaryPayViewHolders?.ordinaryGiftCardViewHolder() as? OrdinaryGiftCardViewHolder
                        ordinaryGiftCardViewHolder?.giftCardViewHolderCallBack?.goGiftCardFragment(model)
                    })
            walletReminderViewHolder.calculate()
            return true
        }
        return false
    }
}
