/*
 * Holds two lookup tables of integer pay-type codes and builds the models shown in the pay-type
 * selection lists. Bank cards pass through handlePayTypeSelectList or handlePayTypeSelectModel.
 * Each card is classed as over its amount limit, switching, or common, and its PaySelectTypeModel
 * is filled by the matching private configure method. getPaySelectTypeModelList merges the
 * self-owned types from PayTypeCardModule, the market group from PayTypeMarketModule and the
 * remaining types, and moves one held-back takeSpend entry to the end. The recommend map stays
 * empty until initRecommendMatchMap runs, while the native list is filled once on first use of the
 * object.
 */
package ctrip.android.pay.view.utils

import android.content.Context
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.viewmodel.PaySelectTypeModel
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.PayTypeCardModule
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeMarketModule
import ctrip.android.pay.view.viewmodel.BankCardItemModel

object DataUtil {
    /**
     * Stays empty after init, so getRecommendMatchMap returns an empty map until
     * initRecommendMatchMap has been called.
     */
    private val recommendMatchMap: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Filled in init. The getter hands out this same mutable list, so any change made by one
     * caller is seen by every later caller.
     */
    private val nativeSelectPayTypeLsit: ArrayList<Int> = arrayListOf()

    init {
        // 原生支持选择的支付方式
        nativeSelectPayTypeLsit.add(2)
        nativeSelectPayTypeLsit.add(1)
        nativeSelectPayTypeLsit.add(8192)
        nativeSelectPayTypeLsit.add(12)
        nativeSelectPayTypeLsit.add(5)
        nativeSelectPayTypeLsit.add(6)
    }

    /**
     * Safe to call repeatedly in the sense that each call puts the same fixed pairs, overwriting
     * existing entries rather than adding duplicates.
     */
    fun initRecommendMatchMap() {
        recommendMatchMap[2] = 1
        recommendMatchMap[4] = 3
        recommendMatchMap[8] = 4
        recommendMatchMap[16] = 5
        recommendMatchMap[128] = 6
        recommendMatchMap[256] = 7
        recommendMatchMap[8192] = 10
        recommendMatchMap[524288] = 18
        recommendMatchMap[512] = 12
        recommendMatchMap[1024] = 13
        recommendMatchMap[2048] = 14
        recommendMatchMap[131072] = 19
        recommendMatchMap[32768] = 21
        recommendMatchMap[65536] = 22

    }

    /**
     * Puts one card into exactly one target list. The limit check runs first, so a card that is
     * both over its limit (with a non-empty cardInfoId) and switching lands only in
     * cardAmountLimitList. A null card or cache bean adds nothing, and a null target list silently
     * drops the built model.
     */
    fun handlePayTypeSelectList(it: BankCardItemModel?, cacheBean: PaymentCacheBean?, cardAmountLimitList: ArrayList<PaySelectTypeModel>?, switchCardList: ArrayList<PaySelectTypeModel>, list: ArrayList<PaySelectTypeModel>?) {
        if (it != null && cacheBean != null) {
            val paySelectTypeModel = PaySelectTypeModel().apply {
                creditCard = it
            }
            // 超额的卡和切换中的卡分别单独配置
            if (CardUtil.isCardAmountLimit(it, cacheBean) && !it.displayPayway.cardInfoId.isNullOrEmpty()) {
                // Limit and switch items are passed itemEnable true but keep the default false for
                // isShowCardTag, so they stay selectable without the card tag.
                configureCardLimitModel(paySelectTypeModel, true)
                cardAmountLimitList?.add(paySelectTypeModel)
            } else if (it.isCardSwitch) {
                configureCardSwitchModel(paySelectTypeModel, true, creditCardModel = it)
                switchCardList.add(paySelectTypeModel)
            } else {
                configurePaySelectTypeModel(paySelectTypeModel)
                list?.add(paySelectTypeModel)
            }
        }
    }

    /**
     * Uses the same classification as handlePayTypeSelectList, but only a common card yields a
     * model. Limited or switching cards and null input all return null, so callers must filter out
     * nulls.
     */
    fun handlePayTypeSelectModel(it: BankCardItemModel?, cacheBean: PaymentCacheBean?): PaySelectTypeModel? {
        if (it != null && cacheBean != null) {
            val paySelectTypeModel = PaySelectTypeModel().apply {
                creditCard = it
            }
            // 超额的卡和切换中的卡不返回
            if ((CardUtil.isCardAmountLimit(it, cacheBean) && !it.displayPayway.cardInfoId.isNullOrEmpty())) {
                return null
            } else if (it.isCardSwitch) {
                return null
            } else {
                configurePaySelectTypeModel(paySelectTypeModel)
                return paySelectTypeModel
            }
        }
        return null
    }

    /**
     * 依次加入自有支付方式、营销支付方式和其余支付方式，不可用的 takeSpend 放在最后
     */
    fun getPaySelectTypeModelList(cacheBean: PaymentCacheBean?, context: Context?, priceChanged: Boolean): ArrayList<PayTypeModel>? {
        val list: ArrayList<PayTypeModel> = ArrayList()
        val desTypes: ArrayList<PayTypeModel> = ArrayList()

        // Receives every entry that foreachResetTagModel flags. Each flagged entry overwrites the
        // previous one, so only the last is kept and appended after all other groups.
        var lastPayTypeModel: PayTypeModel? = null
        var hasNewCardPay = false
        val builder = PayTypeCardModule(null, cacheBean, context, false)
        // The pair's first element is the self-owned group walked below. The second holds the
        // remaining types, which are appended after the market group.
        val buildResult = builder.buildSelfPayData()
        foreachResetTagModel(cacheBean, buildResult.first) { showCompareTag, payTypeModel: PayTypeModel ->
            if (showCompareTag) {
                lastPayTypeModel = payTypeModel
            } else {
                list.add(payTypeModel)
            }

            if (payTypeModel.payType == 6) {
                hasNewCardPay = true
            }
        }
        val marketBuilder = PayTypeMarketModule(cacheBean)
        val marketGroup = marketBuilder.buildMarketData(priceChanged)
        list.addAll(marketGroup)
        list.addAll(buildResult.second)
        // Final order is: self-owned entries minus the held-back one, then the market group, then
        // the remaining types, then this entry.
        lastPayTypeModel?.let {
            it.isShowTagModel = false
            list.add(it)
        }

        return list
    }

    /**
     * Walks the list in order and calls addModel with true only for an entry that
     * PaymentType.containPayType matches to code 5 and that is unusable. An entry counts as
     * unusable when the cache bean's takeSpend info is not marked usable or the entry is disabled.
     * isShowTagModel is set false for every code-5 entry and true for all others. A null list
     * invokes nothing and returns null.
     */
    private fun foreachResetTagModel(cacheBean: PaymentCacheBean?, payTypeList: List<PayTypeModel>?, addModel: (Boolean, PayTypeModel) -> Unit): Unit? {
        return payTypeList?.forEach { payTypeModel ->
            // takeSpend 不可用时交给调用方单独放置
            val isUnavailableTakeSpend = PaymentType.containPayType(payTypeModel.payType, 5) &&
                    !(cacheBean?.takeSpendViewModel?.info?.isCanUse == true && !payTypeModel.isDisableStatus)
            payTypeModel.isShowTagModel = !PaymentType.containPayType(payTypeModel.payType, 5)
            addModel(isUnavailableTakeSpend, payTypeModel)
        }
    }

    /**
     * Common cards are enabled with the card tag shown. limitText and itemType are left untouched.
     */
    private fun configurePaySelectTypeModel(paySelectTypeModel: PaySelectTypeModel) {
        paySelectTypeModel.apply {
            isItemEnabled = true
            isShowCardTag = true
            limitType = PaySelectTypeModel.TYPE_COMMON
        }
    }

    /**
     * limitText falls back to the maintenance string when the bank's switchTxt is null, empty or
     * whitespace.
     */
    private fun configureCardSwitchModel(paySelectTypeModel: PaySelectTypeModel, itemEnable: Boolean = false, isShowCardTag: Boolean = false, creditCardModel: BankCardItemModel) {
        paySelectTypeModel.apply {
            isItemEnabled = itemEnable
            this.isShowCardTag = isShowCardTag
            limitText = if (creditCardModel.bankCardInfo.switchTxt.isNullOrBlank())
                PayResourcesUtil.getString(R.string.payV2_bank_is_maintaining) else creditCardModel.bankCardInfo.switchTxt
            limitType = PaySelectTypeModel.TYPE_CARDSWITCH
            itemType = PaySelectTypeModel.TYPE_ITEM_LIMIT
        }
    }

    /**
     * Unlike the switch case, limitText here is always the fixed amount-limit string.
     */
    private fun configureCardLimitModel(paySelectTypeModel: PaySelectTypeModel, itemEnable: Boolean = false, isShowCardTag: Boolean = false) {
        paySelectTypeModel.apply {
            isItemEnabled = itemEnable
            this.isShowCardTag = isShowCardTag
            limitText = PayResourcesUtil.getString(R.string.payV2_meet_card_amount_limit)
            limitType = PaySelectTypeModel.TYPE_CARDAMOUNTLIMITED
            itemType = PaySelectTypeModel.TYPE_ITEM_LIMIT
        }
    }

    fun getNativeSelectPayTypeLsit(): ArrayList<Int> = nativeSelectPayTypeLsit

    /**
     * Returns the live map rather than a copy, so callers see the entries added by
     * initRecommendMatchMap and can change them.
     */
    fun getRecommendMatchMap(): MutableMap<Int, Int> = recommendMatchMap
}
