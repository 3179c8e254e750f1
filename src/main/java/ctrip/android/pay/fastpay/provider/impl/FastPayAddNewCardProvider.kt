/*
 * Supplies the add-new-card entry of the fast-pay list, whose only dynamic content is its
 * discount. Every state flag is fixed to false and the sub-description is empty. As a result, the
 * inherited getDescription shows either the title of the first available card discount or an empty
 * orange text. Discount lookups build a fresh FastPayCardDiscountPresenter from the shared cache
 * bean on every call, so each lookup reflects the cache bean's current contents.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.presenter.FastPayCardDiscountPresenter
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.widget.PayDiscountView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

class FastPayAddNewCardProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {


    override fun payWayName(): CharSequence {
        return PayResourcesUtil.getString(R.string.pay_fast_pay_bind_card)
    }

    override fun payWayRealName(): CharSequence {
        return payWayName()
    }

    override fun payWaySubDesc(): CharSequence {
        return "";
    }

    override fun payIcon(): Icon {
        return Icon(R.color.pay_color_0086f6, R.raw.pay_bind_card)
    }

    override fun selectPayType(): Int {
        return 0
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun isLimitAmount(): Boolean {
        return false
    }

    override fun limitAmountText(): CharSequence {
        return ""
    }

    override fun getBrandID(): String {
        return ""
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun iconURL(): String {
        return ""
    }

    /**
     * Unwraps the view model chosen by getAvailableDiscount; null when the first presenter model
     * has no enabled discount.
     */
    override fun provideDiscount(): PDiscountInformationModel? {
        val discountItemViewModel = getAvailableDiscount()
        return discountItemViewModel?.discount
    }

    /**
     * Bypasses the presenter and takes the new-card discount list straight from
     * FastPayDiscountHelper for the cache bean.
     */
    fun provideDiscountList(): List<PDiscountInformationModel>? {
        return FastPayDiscountHelper.getNewCardDiscount(mCacheBean)
    }

    fun getDiscountLabel(): CharSequence? {
        return getAvailableDiscount()?.categoryTitle
    }

    /**
     * 获取显示优惠信息
     */
    fun isShowDiscountTag(): Boolean {
        // True when at least one bank-card discount survives the helper's filter, regardless of
        // whether any discount is enabled.
        return !CommonUtil.isListEmpty(FastPayDiscountHelper.filterBankCardDiscount(mCacheBean.discountInfoList))
    }

    /**
     * 是否有可用优惠
     */
    fun haveAvailableDiscount(): Boolean {
        // Scans every view model and returns on the first enabled discount, so it can be true even
        // when getAvailableDiscount, which looks only at the first model, returns null.
        val presenter = getFastPayCardDiscountPresenter() ?: return false
        val models = presenter.buildCardDiscountViewModels()
        if (models != null) {
            for (model in models) {
                model.discountInfos?.forEach { discount ->
                    if (discount.isEnable) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * 获取第一个可用优惠
     */
    fun getAvailableDiscount(): PayDiscountView.DiscountItemViewModel? {
        val presenter = getFastPayCardDiscountPresenter() ?: return null
        val models = presenter.buildCardDiscountViewModels()
        // Only models[0] is searched, so an enabled discount in a later model is ignored here.
        if (models.isNullOrEmpty()) {
            return null
        }
        return models[0].discountInfos?.find {
            it.isEnable
        }
    }

    /**
     * 银行卡优惠presenter
     */
    fun getFastPayCardDiscountPresenter(): FastPayCardDiscountPresenter? {
        // A new presenter is created on every call, so each discount query rebuilds the view
        // models.
        return FastPayCardDiscountPresenter(mCacheBean);
    }
}
