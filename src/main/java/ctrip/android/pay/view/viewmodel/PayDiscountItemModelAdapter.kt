/*
 * Shared base for discount item view models. It holds mutable display fields with defaults and
 * leaves brand, category and level to subclasses. Both logos are computed again on each read. The
 * pay-type logo is looked up from the category, brand and bank fields, and the title-right logo
 * exists only for the QuickPass brand.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.business.ViewModel

/**
 * 减免项的公共实现
 */
abstract class PayDiscountItemModelAdapter : ViewModel(), IPayDiscountItemModel {

    abstract var brandId: String?
    abstract var category: Int
    override var loading: Boolean = false
    abstract var level: Int

    var bankCode: String = ""

    var bankUrl: String = ""

    override var enabled: Boolean = true

    override var subTitle: CharSequence = ""

    override var rule: CharSequence? = ""

    override var temporaryRaiseTip: CharSequence? = ""

    override var isNeedTemporayRaise: Boolean? = false

    override var payDiscountNotice: String? = ""

    override val payTypeLogo: PayLogo?
        get() = PaymentUtil.fetchPayLogo(category, brandId, bankCode, bankUrl)

    override val titleRightLogo: PayLogo?
        get() = rightLogo

    // 云闪付在标题右侧展示图标
    private val rightLogo: PayLogo?
        get() {
            // This is an exact, case-sensitive match, so any other brand or a null brand gets no
            // right-side logo, and a new PayLogo is built on every read.
            if (this.brandId == "QuickPass") {
                val logo = PayLogo()
                logo.pngResId = R.drawable.payv2_icon_quick_pass
                return logo
            }
            return null
        }

    abstract fun forcedShow(): Boolean
}
