/*
 * Supplies the wallet pay option for fast pay: brand, icon and name come from fixed resources, and
 * the balance is read from the cache bean's wallet model. It never reports maintenance or an
 * amount limit, offers no discount or icon URL, and identifies itself as the wallet provider
 * through isWalletProvider.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil

class FastPayWalletProvider(val mCacheBean: FastPayCacheBean): FastPayWayProvider() {

    override fun getBrandID(): String {
        return "Wallet"
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun payIcon(): Icon {
        return Icon(R.drawable.pay_fast_pay_wallet_icon)
    }

    override fun payWayRealName(): CharSequence {
        return PayResourcesUtil.getString(R.string.pay_fast_pay_wallet_name)
    }

    override fun supportCycleDeduct(): Boolean {
        // A null wallet model gives false rather than failing.
        return mCacheBean.walletInformationModel?.supportCycleDeduct ?: false
    }

    override fun payWayName(): CharSequence {
        val name = PayResourcesUtil.getString(R.string.pay_fast_pay_wallet_name)
        // Builds "name(可用 " plus the currency resource and the balance formatted by
        // PayAmountUtils, then ")"; the wallet model must be non-null here.
        val desc = name + "(可用 "+PayResourcesUtil.getString(R.string.pay_rmb)+PayAmountUtils.toDecimalString(mCacheBean.walletInformationModel.walletAmount.priceValue) + ")"
        // Styles only the range from the end of the name to the end of the text, so the bracketed
        // balance gets the smaller grey style and the name keeps the default style.
        return CharsHelper.SpanBuilder(desc)
             .appearanceSpanFrom(name.length,desc.length,R.style.pay_text_14_666666).build()
    }

    override fun payWaySubDesc(): CharSequence {
        // A null wallet model or caption gives an empty subtitle.
        return mCacheBean.walletInformationModel?.caption ?: ""
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun limitAmountText(): CharSequence {
        return ""
    }

    override fun iconURL(): String {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun isLimitAmount(): Boolean {
        return false
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        return null
    }

    override fun selectPayType(): Int {
        return 1
    }

    override fun isWalletProvider(): Boolean {
        return true
    }

}
