/*
 * Turns one PDiscountInformationModel into display text and an icon. A non-blank bankCode switches
 * the name to the bank name, adds an orange title line, and uses the bank's icon. Without one, the
 * title becomes the name and a generic bank-card drawable is shown. description asks
 * FastPayDiscountHelper.amountSupport whether the discount applies. If it does not, description
 * shows unavailable text with the minimum amount, and that branch needs a non-null cacheBean.
 */
package ctrip.android.pay.fastpay.provider.impl

import android.text.TextUtils
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.DiscountInfoProvider
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import java.text.DecimalFormat

internal class FastPayDiscountInfoProviderImpl constructor(val discount: PDiscountInformationModel, val url: String, val cacheBean: FastPayCacheBean?) : DiscountInfoProvider {
    override val discountModel: PDiscountInformationModel
        get() {
            return discount
        }

    override fun iconURL(): String {
        return url
    }

    override val discountPayWayName: CharSequence
        get() {
            // Bank-bound discounts are named after the bank, and all others fall back to their
            // title.
            return if(!discount.bankCode.isNullOrBlank()) discount.bankName else discount.discountTitle
        }

    override val discountDes: CharSequence
        get() {
            // Only bank-bound discounts get a separate description line, because otherwise the
            // title is already used as the name.
            return if(!discount.bankCode.isNullOrBlank()) CharsHelper.MultiSpanBuilder()
                .appendAppearance(discount.discountTitle, R.style.pay_text_12_ee8011)
                .build() else ""
        }

    val description: CharSequence
        get() {
            // An applicable discount shows its title in orange. An inapplicable one shows the grey
            // unavailable text, each styled over its full length.
            return if (FastPayDiscountHelper.amountSupport(cacheBean, discount)) {
                val discountTitle = discount.discountTitle
                CharsHelper.SpanBuilder(discountTitle)
                    .appearanceSpanFrom(0,
                                        discountTitle.length, R.style.pay_text_11_FF7700)
                    .build()
            } else {
                val discountDontNotUseDesc = discountDontNotUseDesc()
                CharsHelper.SpanBuilder(discountDontNotUseDesc)
                    .appearanceSpanFrom(0,
                                        discountDontNotUseDesc.length, R.style.pay_text_13_999999)
                    .build()
            }
        }

    override val icon: FastPayWayProvider.Icon
        get() {
            return if(!discount.bankCode.isNullOrBlank()) FastPayWayProvider.Icon(discount.bankCode ?: "") else FastPayWayProvider.Icon(R.drawable.pay_business_bank_card_icon)
        }

    // Uses the configured text with "{0}" as the minimum amount, else the bundled tip
    private fun discountDontNotUseDesc(): String {
        // Text configured under this key takes priority over the bundled string resource.
        val text = cacheBean!!.getStringFromTextList("31000102-Discount-NotUse-001")
        return if (TextUtils.isEmpty(text)) {
            val string = PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip)
            // availableMinAmount is divided by 100 and formatted to two decimals before being
            // passed to the resource's format placeholder, for example 1500 becomes "15.00".
            java.lang.String.format(string, DecimalFormat("0.00").format(discount.availableMinAmount.toDouble() / 100))
        } else {
            // Every literal "{0}" in the configured text is replaced with the same two-decimal
            // amount.
            text!!.replace("{0}", DecimalFormat("0.00").format(discount.availableMinAmount.toDouble() / 100))
        }
    }

}
