package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.business.viewmodel.PayLogo

/**
 * One discount row of a pay type list: what the row shows (title, logos, texts) and its state.
 */
interface IPayDiscountItemModel {

    val title: CharSequence?

    val payTypeLogo: PayLogo?

    /** Logo drawn to the right of the title, or null. */
    val titleRightLogo: PayLogo?

    /** True while a request for this item runs. */
    var loading: Boolean

    /** Whether the item holds enough data to be shown; an item is valid unless it says otherwise. */
    val isValidate: Boolean
        get() = true

    var enabled: Boolean

    var subTitle: CharSequence

    var rule: CharSequence?

    var temporaryRaiseTip: CharSequence?

    var isNeedTemporayRaise: Boolean?

    var payDiscountNotice: String?
}
