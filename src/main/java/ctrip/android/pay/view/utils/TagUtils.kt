/*
 * Matches tag display models from a server list to three payment options on the cache bean. The
 * take-spend option is matched by brand id, and the digital-currency and trip-point options by
 * pay-type category. Each option gets the first match, or null when nothing matches or the list is
 * null, so a stale tag is cleared rather than kept.
 */
package ctrip.android.pay.view.utils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

object TagUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun buildTagList(cardCacheBean: PaymentCacheBean, tagShowList: ArrayList<TagShowModel>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cardCacheBean, tagShowList), this, changeQuickRedirect, false, 23763, arrayOf<Class<*>>(PaymentCacheBean::class.java, ArrayList::class.java)).isSupported) {
            return
        }
        cardCacheBean.takeSpendViewModel.tagShowModel = tagShowList?.find { it.brandId == cardCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandId }
        // The digital-currency model is optional, and when it is null this assignment is skipped
        // entirely.
        cardCacheBean.digitalCurrencyViewModel?.tagShowModel = tagShowList?.find { PaymentType.containPayType(it.category, 40) }
        cardCacheBean.payTripPointInfo.tagShowModel = tagShowList?.find { PaymentType.containPayType(it.category, 23) }
    }
}
