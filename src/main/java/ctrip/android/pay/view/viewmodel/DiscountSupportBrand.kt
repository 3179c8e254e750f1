/*
 * Describes one payment brand that a discount supports, keyed by a catalog code: codes 1, 2 and 3
 * are cards (1 is deposit), 4 is third-party pay and 128 is the take-spend code. The isValidate
 * getter sets isHasBrandId from brandId, so the title and isDisCountNoBrandIdCard depend on it
 * having run first. The low bit of status marks flash travel, which overrides both the title and
 * the logo. Equality compares brandId, or the category when brandId is empty.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil

data class DiscountSupportBrand(val brandCatalogCode: Int?, val bankName: String?, val pDiscountInformationModel: PDiscountInformationModel?, val status: Int = 0) : PayDiscountItemModelAdapter() {
    var isHasBrandId = false
    var discountStatus = 0  //支付配置信息

    override var brandId: String? = ""
    /**
     * Falls back to 0 when no catalog code is given.
     */
    override var category = brandCatalogCode ?: 0
    override var level = 0
    // 极速行
    private val isFlashTravel: Boolean get() = (status and 1) == 1

    fun isCard(): Boolean {
        if (brandCatalogCode == 2 || brandCatalogCode == 1 || brandCatalogCode == 3)
            return true
        return false
    }

    fun isDeposit(): Boolean {
        if (brandCatalogCode != null && brandCatalogCode == 1)
            return true
        return false
    }

    fun isThirdPay(): Boolean {
        if (brandCatalogCode != null && brandCatalogCode == 4)
            return true
        return false
    }

    fun isTakeSpend(): Boolean {
        if (brandCatalogCode != null && brandCatalogCode == 128)
            return true
        return false
    }

    override val title: CharSequence? get() {
        return getTitleName()
    }

    /**
     * For codes 1 and 2 the bank name is prefixed only when isHasBrandId is set, and code 3 always
     * prefixes it. Any other code uses the name looked up by brandId.
     */
    fun getTitleName(): String {
        if (isFlashTravel) return PayResourcesUtil.getString(R.string.pay_flash_travel)
        when (brandCatalogCode) {
            1 -> {
                return if (isHasBrandId) {
                    bankName + " " + PayResourcesUtil.getString(R.string.payV2_deposit)
                } else {
                    PayResourcesUtil.getString(R.string.payV2_deposit)
                }
            }
            2 -> {
                return if (isHasBrandId) {
                    bankName + " " + PayResourcesUtil.getString(R.string.pay_guarantee_creditcard)
                } else {
                    PayResourcesUtil.getString(R.string.pay_guarantee_creditcard)
                }
            }
            3 -> {
                return bankName + " " + PayResourcesUtil.getString(R.string.payV2_combine_bank_card_name)
            }
            else -> {
                return PaymentUtil.getPayTypeNameByBrandId(brandId)
            }
        }
    }

    override val payTypeLogo: PayLogo? get() {
        return if (isFlashTravel) DiscountUtils.getFlashTravelLogo() else super.payTypeLogo
    }

    /**
     * Besides returning a result, this getter sets isHasBrandId. Codes 1 to 3 with a brand id need
     * a non-blank bankCode and bankName, and without one they pass. Codes 4 and 128 need a brand
     * id, and any other code passes. For example, code 4 with a blank brandId returns false.
     */
    override val isValidate: Boolean
        get() {
            if (brandCatalogCode == null || pDiscountInformationModel == null) return false
            isHasBrandId = !brandId.isNullOrBlank()
            when (brandCatalogCode) {
                1,
                2,
                3 -> {
                    if (isHasBrandId) {
                        //有卡id的储蓄卡、信用卡、混合支付卡 需要bankCode、bankName字段不能为空
                        return !bankCode.isNullOrBlank() && !bankName.isNullOrBlank()
                    }
                }
                4 -> {
                    if (!isHasBrandId)
                        return false
                }
                128 -> {
                    if (!isHasBrandId)
                        return false
                }
            }
            return true
        }

    /**
     * For example, discountStatus 0x41 forces display and 0x01 does not.
     */
    override fun forcedShow(): Boolean {
        return (discountStatus and 0x40) == 0x40
    }

    fun isDisCountNoBrandIdCard(): Boolean {
        if (brandCatalogCode == 1 || brandCatalogCode == 2) {
            return !isHasBrandId
        }
        return false
    }

    /**
     * Each side reduces to a key: brandId, or the category as text when brandId is empty. For
     * example, brandId "" with category 2 gives key "2", which equals another item whose key is
     * also "2". A non-adapter argument gives the key "".
     */
    override fun equals(other: Any?): Boolean {
        val payType = other as? PayDiscountItemModelAdapter
        val repeat = if (brandId == "") {
            "" + category
        } else {
            brandId ?: ""
        }
        val brand = if (payType?.brandId == "") {
            "" + payType?.category
        } else {
            payType?.brandId ?: ""
        }
        return repeat == brand
    }

    /**
     * The hash is constant so that items equal by the brand-or-category key always share a hash.
     */
    override fun hashCode(): Int {
        return 1
    }

    override fun toString(): String {
        return "DiscountSupportBrand(brandCatalogCode=$brandCatalogCode, bankName=$bankName, pDiscountInformationModel=$pDiscountInformationModel, status=$status)"
    }
}
