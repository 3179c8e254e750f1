/*
 * Builds the single "new card" payment option for a payment list from one DisplayPayway and the
 * shared PaymentCacheBean. buildNewCardPayData is the entry point: it returns null when either
 * cache bean refuses new card binding, and otherwise goes through createNewPayTypeModelList. On
 * the home list an installment option (type 7) is tried first, falling back to the plain bind-card
 * option (type 6). Building the bind-card option also writes its deduplicated discount list back
 * into the cache bean's discountCacheModel, so that cache is changed as a side effect of building.
 */
package ctrip.android.pay.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.CardInstallmentRule
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.DisplayPayway
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.buildPayExtendView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel

class PayTypeNewCardModule(val payData: IPayInterceptor.Data?, val mCacheBean: PaymentCacheBean?, val isHome: Boolean = false, val displayPayway: DisplayPayway?) {

    /**
     * 构建bindcard卡实体类
     */
    private fun buildAddBankViewModel(): PayTypeModel {
        // A PayInfoModel with selectPayType 2 and an item flagged isNewCard marks this as an
        // unbound card rather than a saved one.
        val payTypeModel = PayTypeModel(6)
        val payWayInfo = displayPayway
        payTypeModel.reminder = payWayInfo?.reminder
        payTypeModel.originalTitle = payWayInfo?.name
        payTypeModel.title = payWayInfo?.name
        val payTypeLogo = PayLogo()
        payTypeLogo.svgResId = R.raw.pay_bind_card
        payTypeModel.payTypeLogo = payTypeLogo
        // The card number shown comes from the cache bean's bankPaymentDisplay and is set only
        // when that text is not blank.
        if (mCacheBean != null && (!mCacheBean?.bankPaymentDisplay.isNullOrBlank())) {
            payTypeModel.cardNo = mCacheBean?.bankPaymentDisplay
        }
        val payInfoModel = PayInfoModel()
        payInfoModel.selectPayType = 2
        val bankCardItemModel = BankCardItemModel()
        bankCardItemModel.isNewCard = true
        bankCardItemModel.bankCardInfo.discountStatusInfoList = bankCardItemModel.displayPayway.discountStatusInfoList
        payInfoModel.selectCardModel = bankCardItemModel
        payTypeModel.payInfoModel = payInfoModel
        // clickPayType mirrors the model's own payType, which is 6 here.
        payTypeModel?.payInfoModel?.clickPayType = payTypeModel.payType
        if (displayPayway != null && displayPayway.discountStatusInfoList != null) {
            // The non-null assertion holds on the only call path, because
            // createNewPayTypeModelList returns early when mCacheBean is null.
            val defaultDiscountPresenter = DefaultDiscountPresenter2(mCacheBean!!, payTypeModel)
            val availableDiscountList: ArrayList<PayDiscountInfo>? = defaultDiscountPresenter.getAvailableDiscountList(displayPayway.discountStatusInfoList as? ArrayList<DiscountStatusInfo>)
            if (availableDiscountList != null) {
                val mDiscountTypeMap: MutableMap<String, PayDiscountInfo> = LinkedHashMap<String, PayDiscountInfo>()
                //相同discountKey的优惠只保留第一条，并标记为组合类型
                for (payDiscountInfo: PayDiscountInfo in availableDiscountList) {
                    // The map keeps the first discount seen for each discountKey, and
                    // LinkedHashMap keeps first-seen order. For example, keys A, B, A give the
                    // list [A, B], and the kept A gets brandCatalogCode 3.
                    if (mDiscountTypeMap.containsKey(payDiscountInfo.discountKey)) {
                        mDiscountTypeMap.get(payDiscountInfo.discountKey)?.apply {
                            brandCatalogCode = 3
                        }
                    } else {
                        mDiscountTypeMap.put(payDiscountInfo.discountKey ?: "", payDiscountInfo)
                    }
                }
                val discountList: MutableList<PayDiscountInfo> = ArrayList()
                for (payDiscountInfo: PayDiscountInfo in mDiscountTypeMap.values) {
                    discountList.add(payDiscountInfo)
                }
                payTypeModel.newCardDiscountList?.clear()
                payTypeModel.newCardDiscountList?.addAll(discountList)
                // Only the home list refreshes the cache's full new-card discount list. Other
                // screens leave it unchanged.
                if (isHome) {
                    mCacheBean?.discountCacheModel?.newCardAllDiscountList?.clear()
                    mCacheBean?.discountCacheModel?.newCardAllDiscountList?.addAll(discountList)
                }
            }
        }

        // Runs even when no discounts were built, so the cache always takes whatever
        // newCardDiscountList the model holds.
        mCacheBean?.apply {
            discountCacheModel?.newCardDiscountList = payTypeModel.newCardDiscountList
        }

        return payTypeModel
    }

    private fun buildInstallmentCardModel(): PayTypeModel? {
        //分期
        val cardInstallmentRuleList = displayPayway?.cardInstallmentRuleList
        // An installment option exists only when the payway carries at least one installment rule;
        // otherwise null tells the caller to fall back to the bind-card option.
        if (!CommonUtil.isListEmpty(cardInstallmentRuleList)) {
            val payTypeModel = PayTypeModel(7)
            payTypeModel.title = displayPayway?.name
            // Picks the first rule whose brandId matches the payway's brandId. If none matches,
            // the rule is null: the unbound-installment flag stays unset and brandId and the limit
            // become empty strings.
            val cardInstallmentRule: CardInstallmentRule? = displayPayway?.cardInstallmentRuleList?.firstOrNull { it.brandId == displayPayway?.brandId }
            payTypeModel.bankCode = cardInstallmentRule?.bankCode
            payTypeModel.rule = cardInstallmentRule?.caption
            val bankCardItemModel = BankCardItemModel()
            if (cardInstallmentRule != null) {
                bankCardItemModel.isUnBindCardInstallment = true //标识是分期未绑卡
            }
            bankCardItemModel.isNewCard = true
            val bankCardInfo = BankCardInfo()
            bankCardInfo?.brandId = cardInstallmentRule?.brandId ?: ""
            bankCardInfo?.maxPayLimitAmount = cardInstallmentRule?.maxAmount ?: ""
            bankCardItemModel.bankCardInfo = bankCardInfo
            val payInfoModel = PayInfoModel(2, bankCardItemModel, cardInstallmentRule?.brandId)
            payTypeModel.payInfoModel = payInfoModel
            // The extra view is built only for the home list.
            if (isHome) {
                payTypeModel.extendView = buildPayExtendView(payData, payTypeModel.payInfoModel)
            }
            payTypeModel?.payInfoModel?.clickPayType = payTypeModel.payType
            // Picks the best discount for this option from the cached discount models against the
            // main order amount, which is 0 when the order info is missing.
            payTypeModel.discountInformationModel = DiscountUtils.getPayTypeMaxDiscount(
                    mCacheBean?.discountCacheModel?.discountModelList,
                    mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L,
                    payTypeModel.payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>
            )

            return payTypeModel
        }
        return null
    }

    /**
     * 不同场景下，新卡的文案标题展示
     */
    private val title: String
        get() {
            // Each of categories 1, 2 and 3 prefers a server text from the cache bean's text list
            // and falls back to a local string resource when that text is null or empty. Any other
            // category uses the new-card submit string directly.
            val type = OrdinaryPayUtil.getPayTypeCategories(mCacheBean)
            if (type == 1) {
                return if (mCacheBean?.getStringFromTextList("31000101-BankCard-006").isNullOrEmpty())
                    PayResourcesUtil.getString(R.string.payV2_type_newcreditcard)
                else
                    mCacheBean!!.getStringFromTextList("31000101-BankCard-006")
            } else if (type == 2) {
                return if (mCacheBean?.getStringFromTextList("31000101-BankCard-005").isNullOrEmpty())
                    PayResourcesUtil.getString(R.string.payV2_type_newbankcard)
                else
                    mCacheBean!!.getStringFromTextList("31000101-BankCard-005")
            } else if (type == 3) {
                return if (mCacheBean?.getStringFromTextList("31000101-BankCard-004").isNullOrEmpty())
                    PayResourcesUtil.getString(R.string.payV2_submit_button_newcard)
                else
                    mCacheBean!!.getStringFromTextList("31000101-BankCard-004")
            } else return PayResourcesUtil.getString(R.string.payV2_submit_button_newcard)
        }

    fun buildNewCardPayData(): PayTypeModel? {
        // A refusal flag on either cache bean, the one from payData or this module's own,
        // suppresses the new-card option entirely.
        if (payData != null && payData.getPaymentCacheBean()?.isNotSupportNewBindCard == true) return null
        return if (mCacheBean?.isNotSupportNewBindCard == true) null else
            createNewPayTypeModelList()
    }

    //新卡列表
    fun createNewPayTypeModelList(): PayTypeModel? {
        if (mCacheBean == null) return null
        var payTypeModel: PayTypeModel?
        if (isHome) {
            payTypeModel = buildInstallmentCardModel()
            if (payTypeModel == null) payTypeModel = buildAddBankViewModel()
        } else payTypeModel = buildAddBankViewModel()
        return payTypeModel
    }
}
