/*
 * Supplies the Alipay entry of the fast-pay list. Its text, icon, limit state and discount are
 * built from the cache bean and from the third-party payment model looked up under the AlipayQuick
 * brand ID. Most methods repeat that lookup and branch on bits of the model's status field. Bit 2
 * swaps in the model's brand name, its pay tip, an alternate real name and an alternate icon, and
 * bit 0x20 selects a newer icon ahead of that. Through isHomePage, home-page and list-page callers
 * get different name and discount sources, so the page tag must be set before these are read.
 */
package ctrip.android.pay.fastpay.provider.impl

import android.text.TextUtils

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil

class FastPayAliPayProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    override fun payWayName(): CharSequence {
        var text: String
        if (isHomePage()) {
            // On the home page the display setting is used as is, with no fallback when it is
            // empty.
            text = mCacheBean.getStringFromPayDisplaySettings(31)
        } else {
            text = mCacheBean.getStringFromTextList("31002001-T-Alipay")
            val noPasswordText = PayResourcesUtil.getString(R.string.pay_fast_pay_use_alipay_no_psd)
            // Off the home page, an empty text-list entry falls back to the bundled no-password
            // string.
            if (TextUtils.isEmpty(text)) {
                text = noPasswordText
            }
        }
        val thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // A set bit 2 overrides whichever text was chosen above, on both pages.
        if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 2) == 2) {
            text = thirdPayInformationModel.brandName
        }
        return text
    }

    override fun payWayRealName(): CharSequence {
        val thirdPayInformationModel = getThirdModel()
        var resId = R.string.pay_fast_pay_alipay
        if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 2) == 2) {
            resId = R.string.pay_fast_pay_alipay_credence
        }
        return PayResourcesUtil.getString(resId)
    }

    override fun payWaySubDesc(): CharSequence {
        val thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        return if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 2) == 2) {
            thirdPayInformationModel.payTip
        } else {
            mCacheBean.getStringFromPayDisplaySettings(46)
        }
    }

    override fun payIcon(): Icon {
        val thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        val icon: Icon
        // Bit 0x20 is tested first, so status 0x22 yields the new point icon rather than the older
        // one; with no model, or with neither bit set, the colour and svg icon is used.
        if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 0x20) == 32) {
            icon = Icon(R.drawable.pay_fast_pay_alipay_point_new)
        } else if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 2) == 2) {
            icon = Icon(R.drawable.pay_fast_pay_alipay_point)
        } else {
            icon = Icon(
                R.color.pay_icon_alipay_color,
                R.raw.pay_icon_alipay_64_svg
            )
        }
        return icon
    }

    override fun selectPayType(): Int {
        return 128
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun isLimitAmount(): Boolean {
        var result = false
        val thirdPaymentModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // No model means no limit; otherwise the order's main amount and the model's limit amount
        // are passed to FastPayUtils.isAmountLimit.
        if (thirdPaymentModel != null && FastPayUtils.isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, thirdPaymentModel.limitAmount.priceValue)) {
            result = true
        }
        return result
    }

    override fun limitAmountText(): CharSequence {
        val thirdPaymentModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // A missing model or limit amount is passed on as 0.
        val text = FastPayOperateUtil.jointCommonLimitAmountText(mCacheBean, isHomePage(), thirdPaymentModel?.limitAmount?.priceValue
                ?: 0)
        return CharsHelper.MultiSpanBuilder().appendAppearance(text, R.style.pay_text_12_384A5E).build()
    }

    override fun getBrandID(): String {
        // Key for every getThirdPayModel lookup in this class.
        return "AlipayQuick"
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun iconURL(): String {
        return ""
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        val thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // Off the home page, the primary discount is chosen from the cache bean's discount list
        // using the model's supported discount keys, which are null when no model is found; on the
        // home page the cache bean's displayDiscountModel is returned unchanged.
        val model = if (!isHomePage())
            FastPayDiscountHelper.getPrimaryDiscount(mCacheBean.discountInfoList,
                    CharsSplitter(thirdPayInformationModel?.supportedDiscountKeys),
                    mCacheBean)
        else mCacheBean.displayDiscountModel
        return model
    }


    private fun getThirdModel(): ThirdPayInformationModel? {
        return FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
    }

    override fun supportCycleDeduct(): Boolean {
        val thirdPayInformationModel = getThirdModel()
        // False when no third-party model is found for the brand.
        return thirdPayInformationModel != null && thirdPayInformationModel.supportCycleDeduct
    }
}
