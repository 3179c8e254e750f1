/*
 * Filters, sorts and picks the discount entries shown on the quick-pay screen, using bit flags in
 * discountStatus and supportCatalogs to tell available and card-related offers apart. The
 * selection methods share the private sortDiscountList, which orders entries by discountLevel and
 * then by larger discountAmount, and amountSupport, which checks each offer's minimum against the
 * order amount left after any selected wallet amount. FastPayCacheBean holds the shared state.
 * seveDiscountState stores the card providers' current discount in beforeDiscount, and
 * updateDiscountState compares against that value to pick a toast before overwriting it. Brand
 * offers are parsed from the supportBrands JSON into brand models, then split into a big-card
 * group and an "other" group.
 */
package ctrip.android.pay.fastpay.utils

import android.util.SparseArray

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.viewmodel.FastPayDiscountBrandModel
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.util.StringUtil

/**
 * Holds no fields of its own; every read and write goes through the cache bean and discount models
 * passed in.
 */
object FastPayDiscountHelper {

    /**
     * 过滤出可用的优惠券列表
     */
    @JvmStatic
    fun filterAvailableCoupons(discountInfoList: List<PDiscountInformationModel>?):ArrayList<PDiscountInformationModel>?{
        // A null input list gives null, and an empty list gives an empty ArrayList.
        return discountInfoList?.let {
            ArrayList<PDiscountInformationModel>().apply {
                for (pDiscountInformationModel in it) {
                    // Bit 0 of discountStatus marks an offer as available, so status 3 (binary 11)
                    // is kept and status 2 (binary 10) is dropped.
                    if (pDiscountInformationModel.discountStatus and 0X01 == 0X01) {
                        this.add(pDiscountInformationModel)
                    }
                }
            }
        } as? ArrayList<PDiscountInformationModel>
    }

    /**
     * 过滤出银行卡单品优惠列表
     */
    @JvmStatic
    fun filterBankCardDiscount(discounts: List<PDiscountInformationModel>?): List<PDiscountInformationModel>? {
        if (discounts == null) return null
        val list = this.filterAvailableCoupons(discounts)
        val sortedPDiscounts = list?.sortDiscountList()
        // Keeps offers with bit 1 (value 2) of supportCatalogs set, so 6 passes and 5 fails; the
        // order from sortDiscountList is kept.
        val tempList = sortedPDiscounts?.filter {
            (it.supportCatalogs and (0x1 shl 1)) == (0x1 shl 1)
        }
        return tempList?.toMutableList()
    }

    /**
     * 过滤出推荐优惠
     */
    @JvmStatic
    fun filterRecommendDiscount(discounts: List<PDiscountInformationModel>?): PDiscountInformationModel? {
        if (discounts == null) return null
        val list = this.filterAvailableCoupons(discounts)
        val sortedPDiscounts = list?.sortDiscountList()
        // After sorting, the first entry is the one with the lowest non-zero discountLevel, and on
        // a tie the one with the largest amount.
        return sortedPDiscounts?.firstOrNull()
    }

    /**
     * 查找指定优惠支持的支付列表
     * - @return 返回支持的支付列表，key 为 1 银行卡、2 第三方支付、3 金融扩展支付
     */
    @JvmStatic
    fun findSupportedPayTypes(discountKey: String?, cacheBean: FastPayCacheBean?): SparseArray<Any>? {
        // Returns null for a blank key or a missing cache bean; otherwise returns a SparseArray
        // that may be empty.
        if (discountKey.isNullOrBlank() || cacheBean == null) return null

        return SparseArray<Any>().apply {
            // 查找支持的银行卡
            cacheBean.bankCardInfo.bindCardList?.filter {
                CharsSplitter(it.supportedDiscountKeys).contains(discountKey)
            }?.let {
                // Empty matches are not stored, so a missing key 1 or 2 means that nothing of that
                // kind supports the offer; key 3 holds a single model, not a list.
                if(!CommonUtil.isListEmpty(it)){
                    this.put(1, it)
                }
            }

            // 查找支持的第三方支付
            cacheBean.thirdPayInfoList?.filter {
                CharsSplitter(it.supportedDiscountKeys).contains(discountKey)
            }?.let {
                if(!CommonUtil.isListEmpty(it)){
                    this.put(2, it)
                }
            }

            // 查找支持的金融扩展支付
            cacheBean.financeExtendPayWayInformationModel?.let {
                if (CharsSplitter(it.supportedDiscountKeys).contains(discountKey)) {
                    this.put(3, it)
                }
            }
        }
    }

    /**
     * 获取新卡支付场景下的优惠列表
     */
    @JvmStatic
    fun getNewCardDiscount(cacheBean: FastPayCacheBean): List<PDiscountInformationModel>?{
        val cardTypeDiscountKeys = cacheBean.cardTypeDiscountKeys
        return cacheBean.discountInfoList?.filter {
            // Keeps offers whose key is in the bean's card-type key list, which has bit 0 of
            // discountStatus set and which pass amountSupport; an empty key list rejects
            // everything, and the original order is kept.
            !CommonUtil.isListEmpty(cardTypeDiscountKeys) && cardTypeDiscountKeys!!.contains(it.discountKey)
                    && (it.discountStatus and (0x1 shl 0)) == (0x1 shl 0) && amountSupport(cacheBean,it)
        }
    }

    /**
     * 获取显示在页面选择支付方式位置的优惠
     * @param discounts 所有支付方式的优惠集合
     * @param supportedDiscountKeys 指定支付方式支持的优惠对象的 key 集合字符串
     *
     * 1.选中节点，提供所有可用优惠，选择最大符合支持可用的
     * 2.未选中状态，选择最大不可用优惠
     */
    @JvmStatic
    fun getPrimaryDiscount(discounts: List<PDiscountInformationModel>?, supportedDiscountKeys: CharsSplitter? = CharsSplitter()
                           , cacheBean: FastPayCacheBean? = null): PDiscountInformationModel? {
        // Without any supported keys, returns null before the discounts are examined.
        if (supportedDiscountKeys == null || supportedDiscountKeys.isEmpty()) {
            return null
        }
        var discountInfoModel:PDiscountInformationModel? = null
        // 1.选中节点，提供所有可用优惠，选择最大符合支持可用的
        discountInfoModel = discounts?.sortDiscountList()?.firstOrNull {
            // The first pass requires bit 0 of discountStatus, a key the payment method supports,
            // and an order amount that meets the minimum.
            val status = it.discountStatus and 0X01
            val isMatch = supportedDiscountKeys.contains(it.discountKey)
            status == 1 && isMatch && this.amountSupport(cacheBean,it)
        }
        if(discountInfoModel==null){
            // 2.未选中状态，选择最大不可用优惠
            discountInfoModel = discounts?.sortDiscountList()?.firstOrNull {
                // This pass requires both bits 0 and 1 to be set: status 3 or 7 qualifies, while
                // status 1 does not.
                val status = it.discountStatus and 0X03
                val isMatch = supportedDiscountKeys.contains(it.discountKey)
                status == 3 && isMatch && this.amountSupport(cacheBean,it)
            }
        }
        return discountInfoModel
    }

    /**
     * 判断大品卡单品优惠
     */
    private fun isBigCardCategoreDiscount(brandModel: FastPayDiscountBrandModel?, cardTypeDiscountKeys: List<String>?):Boolean{
        return if(brandModel!=null && cardTypeDiscountKeys!=null && !cardTypeDiscountKeys.isEmpty()){
            // True only when the offer's key is in cardTypeDiscountKeys, bit 0 of its status is
            // set and the brand has no brandId; a missing discountStatus counts as 0.
            cardTypeDiscountKeys.contains(brandModel.discount?.discountKey) && (brandModel.discount?.discountStatus ?: 0) and 0x1 ==1
                    && brandModel.brandId.isNullOrBlank()
        }else{
            false
        }
    }

    /**
     * 保存当前卡支付方式的优惠状态
     */
    @JvmStatic
    fun seveDiscountState(cacheBean: FastPayCacheBean? = null) {
        cacheBean?.payTypeListData?.providers?.forEach {
            // Each matching provider overwrites beforeDiscount, so the last card provider in list
            // order decides the stored value.
            if(it is FastPayAddNewCardProvider || it is FastPayCardProviderImpl){
                cacheBean.beforeDiscount = it.provideDiscount()
            }
        }
    }

    /**
     * 优惠列表排序
     */
    private fun List<PDiscountInformationModel>.sortDiscountList(): ArrayList<PDiscountInformationModel> {
        // 将 discountLevel 为 0 的项替换为 Int.MAX_VALUE
        return ArrayList(this.map { item ->
            if (item.discountLevel == 0) {
                // The item itself is changed, so after sorting the caller's models keep
                // Int.MAX_VALUE. For example, levels 0, 2 and 1 sort as 1, 2 and then the former
                // 0; two offers at level 1 with amounts 500 and 300 sort 500 first.
                item.discountLevel = Int.MAX_VALUE
            }
            item
        }.sortedWith(
            compareBy({ it.discountLevel }, { -it.discountAmount })
        ))
    }

    /**
     * 更新优惠列表信息
     */
    @JvmStatic
    fun updateDiscount(cacheBean: FastPayCacheBean? = null) {
        val currentDiscount = cacheBean?.discountInfoList
        // Removes only the offer whose key matches the displayed discount, then reselects the
        // current payment way so the display is recomputed without it.
        currentDiscount?.forEach {
            if(it.discountKey == cacheBean?.displayDiscountModel?.discountKey){
                currentDiscount.remove(it)

                FastPayUtils.selectPaymentWay(cacheBean, cacheBean?.selectedPayInfo?.selectPayType?:0,
                    cacheBean?.selectedPayInfo?.selectedCard)
                // Returns right after the first removal, so at most one entry is removed and the
                // loop does not go on over the changed list.
                return
            }
        }
    }

    /**
     * 更新支付方式优惠展示状态
     *
     * 优惠切换提示Toast功能
     * 支撑：卡优惠
     */
    @JvmStatic
    fun updateDiscountState(cacheBean: FastPayCacheBean? = null,checked:Boolean,) {
        cacheBean?.payTypeListData?.providers?.forEach {
            if (it is FastPayAddNewCardProvider || it is FastPayCardProviderImpl) {
                // The toast compares the previously stored discount with this provider's discount,
                // and then the stored value is replaced.
                val currentDiscount = it.provideDiscount()
                showDiscountToast(cacheBean.beforeDiscount,currentDiscount,cacheBean)
                cacheBean.beforeDiscount = currentDiscount
            }
            // Only the saved-card provider also triggers a payment-way reselection with the
            // current pay type, or 0 when none is set.
            if(it is FastPayCardProviderImpl){
                FastPayUtils.selectPaymentWay(cacheBean, cacheBean.selectedPayInfo?.selectPayType?:0,
                    cacheBean.selectedPayInfo?.selectedCard)
            }
        }
    }

    /**
     * 判断优惠是否合规
     */
    fun amountSupport(cacheBean: FastPayCacheBean?, discount: PDiscountInformationModel?): Boolean {
        // Worked example: a main order of 10000 with a selected wallet of 3000 leaves 7000, so an
        // offer with a minimum of 5000 passes and one with 8000 fails. The wallet amount is
        // subtracted only when the wallet data exists and is selected. A null discount throws at
        // the !! below.
        val mainOrderAmount = cacheBean?.orderInfoModel?.mainOrderAmount?.priceValue?:0L
        val walletAmount = if(cacheBean?.walletData != null && cacheBean?.walletData?.isSelectedWallet!! && cacheBean!=null){
            cacheBean.walletInformationModel?.walletAmount?.priceValue?:0L
        }else{
            0L
        }
        val amount = mainOrderAmount - walletAmount
        return discount?.availableMinAmount!! <= amount
    }

    /**
     * 找到非指定 key 的其他优惠
     */
    fun filterOtherAvailableCoupons(discountInfoList: List<PDiscountInformationModel>?, discountKey: String? = null): ArrayList<PDiscountInformationModel>? {
        val availableMinList = discountInfoList?.let {
            ArrayList<PDiscountInformationModel>().apply {
                for (pDiscountInformationModel in it) {
                    // Works like filterAvailableCoupons but also drops the given key; with the
                    // default null key, entries whose own key is null are dropped too.
                    if (pDiscountInformationModel.discountStatus and 0X01 == 0X01 && pDiscountInformationModel.discountKey != discountKey) {
                        this.add(pDiscountInformationModel)
                    }
                }
            }
        }
        return availableMinList
    }

    /**
     * 得到所有展示的品牌优惠列表
     */
    fun getAllShowDiscountList(discountModelList: List<PDiscountInformationModel>?): List<FastPayDiscountBrandModel>?{
        discountModelList?.let {
            val avaliableDiscountList = discountModelList.filter {
                (it.discountStatus and 1) == 1 && (it.discountStatus and (1 shl 1)) != (1 shl 1)
            }.sortDiscountList()

            val allDiscountList = ArrayList<FastPayDiscountBrandModel>()
            avaliableDiscountList.forEach{ it ->
                val tempSupportBrands :String? = it.supportBrands
                if (!tempSupportBrands.isNullOrBlank() && !it.discountKey.isNullOrBlank()) {
                    // A parse failure skips only that offer. Every brand parsed from one offer
                    // gets a reference to that same offer object.
                    try {
                        JSON.parseArray(it.supportBrands,
                            FastPayDiscountBrandModel::class.java).forEach {brand ->
                                brand.discount = it
                                allDiscountList.add(brand)
                        }
                    } catch (_: Exception) { }
                }
            }

            return allDiscountList
        }
        // A null input gives null, and an empty input gives an empty list.
        return null
    }

    /**
     * 绑卡推荐优惠
     */
    fun getCardRecommendDiscount(discountModelList: List<PDiscountInformationModel>?): PDiscountInformationModel?{
        // Uses input order without sorting: the first entry with catalog bit 1 set, status bit 7
        // (value 128) set and non-empty thirdRetainTips.
        return discountModelList?.firstOrNull {
            (it.supportCatalogs and (0x1 shl 1)) == (0x1 shl 1) && (it.discountStatus and (0x1 shl 7)) == (0x1 shl 7)
                    && !it.thirdRetainTips.isNullOrEmpty()
        }
    }

    /**
     * 根据优惠变化展示提示：优惠已更新和优惠不满足
     */
    fun showDiscountToast(beforeDiscount: PDiscountInformationModel?, currentDiscount: PDiscountInformationModel?, cacheBean: FastPayCacheBean? = null){
        //1.同时为 null；不处理；不变
        if(beforeDiscount==null && currentDiscount==null)return

        //2.从有到NULL：优惠不满足
        if(beforeDiscount!=null && currentDiscount==null){
            // Uses the text configured in the cache bean and falls back to the bundled resource
            // string when that text is null or empty.
            val modifyDiscountUnsatisfied =  cacheBean?.getStringFromTextList("31002001-Quick-Pay-Discount-Unsatisfied")
            CommonUtil.showToast(if(StringUtil.emptyOrNull(modifyDiscountUnsatisfied))
                PayResourcesUtil.getString(R.string.pay_fast_Discount_Unsatisfied) else modifyDiscountUnsatisfied)
            return
        }

        //3.null->非null || 优惠发生切换:优惠已更新
        if((beforeDiscount==null && currentDiscount!=null) || beforeDiscount?.discountKey!=currentDiscount?.discountKey){
            val modifyDiscountUpdate =  cacheBean?.getStringFromTextList("31002001-Quick-Pay-Discount-Update")
            CommonUtil.showToast(if(StringUtil.emptyOrNull(modifyDiscountUpdate))
                PayResourcesUtil.getString(R.string.pay_fast_Discount_Update) else  modifyDiscountUpdate)
        }
    }

    /**
     * 从所有优惠中拆分出：大品卡无明细优惠 - 一组
     * 其他品牌优惠 - 一组
     */
     fun splitCardBransDiscounts(discountModelList: List<FastPayDiscountBrandModel>?,
                                                 cardTypeDiscountKeys:List<String>? ):Pair<List<FastPayDiscountBrandModel>,List<FastPayDiscountBrandModel>>{
        // Entries without a discount or without catalog bit 1 go into neither list. Big-card
        // offers are deduplicated by discountKey, and everything else goes to the second list
        // unchanged.
        val newCardBransDiscountList = mutableListOf<FastPayDiscountBrandModel>()
        val otherBransDiscountList = mutableListOf<FastPayDiscountBrandModel>()
        discountModelList?.let {
            it.forEach {brandItem ->
                if(brandItem.discount!=null && (brandItem.discount!!.supportCatalogs and (0x01 shl 1)) == (0x01 shl 1)){
                    if(isBigCardCategoreDiscount(brandItem,cardTypeDiscountKeys)){
                        //同一优惠只保留一项
                        val targetItem = newCardBransDiscountList.find { it.discount?.discountKey != null && it.discount?.discountKey == brandItem.discount?.discountKey }
                        // The first brand entry for a key is kept. A later entry for the same key
                        // is dropped, and if one of the two has code 1 and the other code 2, the
                        // kept entry's brandCatalogCode becomes 3.
                        if(targetItem==null){
                            newCardBransDiscountList.add(brandItem)
                        }else{
                            //已有相同优惠时，品牌组 1 与 2 合并为 3
                            if(
                                (targetItem.brandCatalogCode==2&&brandItem.brandCatalogCode==1)||
                                (targetItem.brandCatalogCode==1&&brandItem.brandCatalogCode==2)
                            ){
                                targetItem.brandCatalogCode = 3
                            }
                        }
                    }else{
                        otherBransDiscountList.add(brandItem)
                    }
                }
            }
        }
        return Pair(newCardBransDiscountList,otherBransDiscountList)
    }
}
