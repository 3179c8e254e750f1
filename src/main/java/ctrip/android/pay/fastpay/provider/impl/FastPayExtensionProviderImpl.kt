/*
 * Supplies a FastPayWayProvider that holds no model: every text method returns an empty string and
 * every flag returns false. It also offers no discount and no brand or card id, and builds its
 * icon from two zeros. Only selectPayType returns a value, 2, the same as the card provider, so
 * this entry can fill a pay-way slot without backing data.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

internal class FastPayExtensionProviderImpl constructor() : FastPayWayProvider() {

    override fun payWayRealName(): String {
        return ""
    }

    override fun iconURL(): String = ""

    override fun isLimitAmount(): Boolean {
        return false
    }

    override fun limitAmountText(): CharSequence {
        return ""
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun payIcon(): FastPayWayProvider.Icon {
        // Both icon arguments are zero, so no bank code or bitmap is attached to this entry.
        return FastPayWayProvider.Icon(0, 0)
    }

    override fun payWayName(): CharSequence = ""

    override fun payWaySubDesc(): CharSequence = ""

    override fun selectPayType(): Int = 2

    /**
     * Returns no discount, so a caller that needs a primary discount gets null, as with a card
     * that is over its limit.
     */
    override fun                                                                                                                                                                                                 provideDiscount(): PDiscountInformationModel? {
        return  null
    }

    override fun supportCycleDeduct(): Boolean {
        return false
    }

    override fun getBrandID(): String =
        ""

    override fun getCardInfoId(): String =
        ""
}
