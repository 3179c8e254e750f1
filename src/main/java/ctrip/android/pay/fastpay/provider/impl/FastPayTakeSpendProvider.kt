/*
 * Describes the pay option with brand ID LoanPay for the fast-pay list, reading all data from the
 * shared FastPayCacheBean passed in. The cache's isTakeSpendCompliance flag decides whether the
 * name, logo and fund text come from the stage info model or from the finance extend model.
 * payWayName overwrites the mutable titleName before it builds the title, so the title depends on
 * that call. Tag, coupon-tip and discount lookups switch between home-page and other sources, and
 * tags are withheld while the option is in maintenance or over its limit.
 */
package ctrip.android.pay.fastpay.provider.impl

import com.ctrip.ubt.mobile.util.StringUtil
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil

class FastPayTakeSpendProvider(val mCacheBean: FastPayCacheBean): FastPayWayProvider() {

    override fun getBrandID(): String {
        return "LoanPay"
    }

    /**
     * Holds only the value from FastPayUtils.getTakeSpendName at construction; each payWayName
     * call replaces it.
     */
    var titleName = FastPayUtils.getTakeSpendName(mCacheBean)

    /**
     * True only when the stage info carries a tag whose url is not blank; getTagShowModel uses
     * this to decide whether that stage tag can be returned.
     */
    private fun checkTag(): Boolean {
        val tagShowModel = mCacheBean.takeSpandInfoModel?.stageInfoModel?.tagShowList
        return tagShowModel != null && !tagShowModel.url.isNullOrBlank()
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun payIcon(): Icon {
        return Icon(R.drawable.pay_business_take_spend_logo)
    }

    override fun payWayRealName(): CharSequence {
        return payWayName()
    }

    override fun maintenanceText(): CharSequence {
        return PayResourcesUtil.getString(R.string.pay_fast_pay_take_spend_maintenance)
    }

    override fun limitAmountText(): CharSequence {
        val limitText = FastPayOperateUtil.jointLimitAmountText(mCacheBean, isHomePage())
        return CharsHelper.MultiSpanBuilder()
            .appendAppearance(limitText, R.style.pay_text_12_384A5E)
            .build()
    }

    override fun payWayName(): CharSequence {
        // Assigns the property rather than a local, so getHomeTitleText reads the name just
        // chosen. In compliance mode the stage's fullName is used; otherwise the finance model's
        // fncName is used.
        titleName = if (mCacheBean.isTakeSpendCompliance) {
            mCacheBean.takeSpandInfoModel.stageInfoModel.fullName
        }else{
            mCacheBean.financeExtendPayWayInformationModel.fncName
        }
        return getHomeTitleText()
    }

    private fun getHomeTitleText():CharSequence {
        // With titleName "A" and displayAmount "500" the title is "A(500)"; an empty or null
        // amount leaves just "A". PayTakeSendUtil then formats it with the stage's
        // loanPaymentStyle, which may be null.
        val title = if (StringUtil.emptyOrNull(mCacheBean.financeExtendPayWayInformationModel.displayAmount)) {
            titleName
        }else{
            "$titleName(${mCacheBean.financeExtendPayWayInformationModel.displayAmount})"
        }
        return PayTakeSendUtil.getTitleText(title, mCacheBean.takeSpandInfoModel?.stageInfoModel?.loanPaymentStyle)
    }

    private fun getTitleText():CharSequence {
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            getActiveTitle()
        }else{
            titleName
        }
    }

    private fun getActiveTitle(): CharSequence{
        return titleName + mCacheBean.getStringFromPayDisplaySettings(43)
    }

    override fun payWaySubDesc(): CharSequence {
        // Shows display-setting text only when PayTakeSendUtil says activation is not possible;
        // fundFromText uses the opposite condition.
        return if(!PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            mCacheBean.getStringFromPayDisplaySettings(44)
        }else{
            ""
        }
    }

    fun fundFromText(): String {
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            mCacheBean.getStringFromPayDisplaySettings(53)
        }else{
            ""
        }
    }

    fun getFunDescInfo(): CharSequence {
        if (!mCacheBean.isTakeSpendCompliance) {
            return ""
        }
        // In compliance mode a blank stage fundDescInfo falls back to the finance model's value.
        // Outside compliance mode the result is always empty.
        return mCacheBean.takeSpandInfoModel.stageInfoModel.fundDescInfo.takeIf { !it.isNullOrBlank() }
            ?: mCacheBean.financeExtendPayWayInformationModel.fundDescInfo
    }

    fun getFncMarkDisplay(): CharSequence {
        // The home page shows the selected coupon tip from the stage info; other pages use the
        // finance model's market display text.
        return if(isHomePage()){
            mCacheBean.takeSpandInfoModel.stageInfoModel.selectedCouponTip
        }else{
            mCacheBean.financeExtendPayWayInformationModel.fncMarketDisplay
        }
    }

    fun getTagShowModel(): TagShowModel? {
        // No tag is returned while the option is in maintenance or over its amount limit.
        return if (isMaintenance() || isLimitAmount()) {
            null
        }else {
            val tagList = mCacheBean.tagShowList
            // first tag with a url whose category has both bits 0x4 and 0x8 set
            val tagShow = tagList.firstOrNull { e -> e.url.isNotEmpty() && (e.category and 0b1100 == 12) }
            // When the stage tag has a url, the cache-level tag is kept only if its text is blank;
            // in every other case the stage tag is returned. Without a stage url, the cache-level
            // match is returned and may be null.
            if (checkTag()) {
                if (tagShow != null && tagShow.text.isNullOrBlank()) {
                    tagShow
                }else {
                    mCacheBean.takeSpandInfoModel?.stageInfoModel?.tagShowList
                }
            } else {
                tagShow
            }
        }
    }

    override fun iconURL(): String {
        return if (mCacheBean.isTakeSpendCompliance) {
            // Outside compliance mode, or when the stage has no logo, the URL is empty.
            mCacheBean.takeSpandInfoModel.stageInfoModel?.logo
                ?: ""
        }else{
            ""
        }
    }

    override fun isMaintenance(): Boolean {
        return PayTakeSendUtil.isTakeSpendMaintenance(mCacheBean.financeExtendPayWayInformationModel)
    }

    override fun isLimitAmount(): Boolean {
        // Passes the main order amount and the finance model's usable balance to
        // FastPayUtils.isAmountLimit, which decides the result.
        return FastPayUtils.isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue)
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        // The home page uses the precomputed display discount. Elsewhere, the primary discount is
        // chosen from the cache's discount list, limited to the keys that CharsSplitter reads from
        // supportedDiscountKeys.
        return if(isHomePage()){
            mCacheBean.displayDiscountModel
        }else{
            FastPayDiscountHelper.getPrimaryDiscount(mCacheBean.discountInfoList, CharsSplitter(mCacheBean.financeExtendPayWayInformationModel.supportedDiscountKeys), mCacheBean)
        }
    }

    override fun selectPayType(): Int {
        return 1024
    }

    override fun supportCycleDeduct(): Boolean {
        // A null finance model gives false.
        return mCacheBean.financeExtendPayWayInformationModel?.supportCycleDeduct ?: false
    }

}
