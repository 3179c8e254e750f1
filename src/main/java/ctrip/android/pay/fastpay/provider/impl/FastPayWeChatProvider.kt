/*
 * Supplies the WeChat quick-pay option's icon, labels, discount and limit text to the fast-pay UI,
 * reading everything from the shared FastPayCacheBean. Most members look up the third-party model
 * for the fixed brand ID and branch on bit 2 of its status. When that bit is set, the server's
 * brand name, tip and point icon replace the default WeChat texts. Other branches depend on
 * isHomePage(), which picks between display settings and text-list or discount lookups.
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

class FastPayWeChatProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    override fun payIcon(): Icon {
        // status bit 2 switches to the point-style icon
        val status = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID()).status
        // For status 6 (binary 110) the mask gives 2, so the point icon is chosen; for status 5
        // (binary 101) it gives 0 and the green WeChat icon is used.
        return if (status and 2 != 2)
             Icon(R.color.pay_icon_wechat_green, R.raw.pay_icon_ico_wechat)
        else Icon(R.drawable.pay_fast_pay_wechat_point)
    }

    override fun payWayName(): CharSequence {
        // The home page takes the display-settings text; other screens use the text-list entry,
        // falling back to the bundled string when it is null or empty.
        val payWayName = if (isHomePage()) {
            mCacheBean.getStringFromPayDisplaySettings(25)
        } else {
            val textListName = mCacheBean.getStringFromTextList("31002001-T-WeChat")
            val defaultName = PayResourcesUtil.getString(R.string.pay_fast_pay_use_wechat_no_psd)
            if (TextUtils.isEmpty(textListName)) defaultName else textListName
        }

        var payRealName = payWayName
        val thirdModel: ThirdPayInformationModel? = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // A missing model keeps the computed name; with bit 2 set, the model's brand name replaces
        // it entirely.
        if (null != thirdModel && thirdModel.status and 2 == 2) {
            payRealName = thirdModel.brandName
        }
        return payRealName
    }

    override fun payWayRealName(): CharSequence {
        // A null model makes the let result null, which is not equal to true, so the plain WeChat
        // label is used.
        val nameRes = if (getThirdModel()?.let {
                    it.status and 2 == 2
                } == true) R.string.pay_fast_pay_wechat_credence else R.string.pay_fast_pay_wechat
        return PayResourcesUtil.getString(nameRes)
    }

    override fun payWaySubDesc(): CharSequence {
        val status = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // With bit 2 set, a null payTip yields an empty subtitle rather than the display-settings
        // text.
        val payWaySubDesc = if (null != status && status.status and 2 == 2) status.payTip
                ?: "" else mCacheBean.getStringFromPayDisplaySettings(45)
        return payWaySubDesc
    }

    override fun getCardInfoId(): String = ""
    override fun iconURL(): String = ""
    override fun getBrandID(): String = "WechatQuick"
    /**
     * Compares the main order amount against the model's limit through FastPayUtils; with no model
     * the method reports no limit.
     */
    override fun isLimitAmount(): Boolean = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())?.let {
        FastPayUtils.isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
                it.limitAmount.priceValue)
    } ?: false

    override fun supportCycleDeduct(): Boolean = getThirdModel()?.supportCycleDeduct ?: false
    override fun provideDiscount(): PDiscountInformationModel? {
        val thirdModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // The home page reuses the discount already chosen in the cache bean; other screens pick
        // the primary discount among the keys the WeChat model lists.
        return if (isHomePage()) {
            mCacheBean.displayDiscountModel
        } else {
            val keyList = CharsSplitter(thirdModel?.supportedDiscountKeys)
            FastPayDiscountHelper.getPrimaryDiscount(mCacheBean.discountInfoList, keyList, mCacheBean)
        }
    }

    override fun selectPayType(): Int {
        return 256
    }

    override fun isMaintenance(): Boolean = false
    override fun maintenanceText(): CharSequence = ""
    override fun limitAmountText(): CharSequence {
        val model = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // A missing model or limit passes 0L as the limit amount.
        val amount = FastPayOperateUtil.jointCommonLimitAmountText(mCacheBean, isHomePage(), model?.limitAmount?.priceValue ?: 0L)
        val color = R.style.pay_text_12_384A5E
        return CharsHelper.MultiSpanBuilder().appendAppearance(amount, color).build()
    }

    private fun getThirdModel(): ThirdPayInformationModel? = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
}
