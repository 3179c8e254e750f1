/*
 * Converts pay discount data between the PayDiscountInfo form and the PDiscountInformationModel
 * form, and looks discounts up by key or brand. When converting, status and catalog string lists
 * are packed into integer bitmasks, and amounts pass through PayAmountUtils in each direction. The
 * match helpers take a key or brand id and scan a discount list for the first hit.
 * matchMarketDiscount uses them to attach discounts to marketing entries in place.
 * getSupportDiscountList expands one discount whose supportBrands holds a JSON array into one copy
 * per brand, and getAllDiscount flattens that over a whole list.
 */
package ctrip.android.pay.view.utils

import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.http.model.MarketingDisplayInfo
import ctrip.android.pay.http.model.PayHitDiscountModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

import org.json.JSONArray
import org.json.JSONException

/**
 * Pay优惠对象转换
 */
object PayDiscountTransUtils {

    /**
     * Returns null for null input. A discountType of -1 yields a model carrying only type -1 and
     * the title. Otherwise it copies every field, turning nulls into "" or 0, status and catalog
     * lists into bitmasks via parseStatus and parseCatalogs, and amount strings through
     * PayAmountUtils.formatY2F.
     */
    fun discountTrans(discountInfo: PayDiscountInfo?): PDiscountInformationModel? {
        if (discountInfo == null)
            return null
        //discountType为-1时只保留类型和标题
        if (discountInfo.discountType == -1) {
            return PDiscountInformationModel().apply {
                discountType = -1
                discountTitle = discountInfo.discountTitle ?: ""
            }
        }

        return PDiscountInformationModel().apply {
            this.discountKey = discountInfo.discountKey ?: ""
            this.discountType = discountInfo.discountType ?: 0
            // An empty list packs to 0, so a missing status gives discountStatus 0.
            this.discountStatus = PayDiscountTransUtils.parseStatus(discountInfo.discountStatus
                    ?: ArrayList<String>())
            this.supportCatalogs = PayDiscountTransUtils.parseCatalogs(discountInfo.supportCatalogs
                    ?: ArrayList<String>())
            this.availableMinAmount = PayAmountUtils.formatY2F(discountInfo.availableMinAmount ?: "")
            this.discountAmount = PayAmountUtils.formatY2F(discountInfo.discountAmount ?: "")
            this.discountLevel = discountInfo.discountLevel ?: 0
            this.discountTitle = discountInfo.discountTitle ?: ""
            this.promotionId = discountInfo.promotionId ?: ""
            this.extend = discountInfo.extend ?: ""
            this.bankName = discountInfo.bankName ?: ""
            this.supportBrands = discountInfo.supportBrands ?: ""
            this.discountContent = discountInfo.discountContent ?: ""
            this.notice = discountInfo.notice ?: ""
            this.discountLimitAmount = PayAmountUtils.formatY2F(discountInfo.discountLimitAmount ?: "")
            this.thirdRetainTips = discountInfo.thirdRetainTips ?: ""
            this.methodId = discountInfo.methodId ?: 0
            this.couponBackExtend = discountInfo.couponBackExtend ?: ""
            this.token = discountInfo.token ?: ""
            this.discountPercent = discountInfo.discountPercent ?: ""
        }
    }

    /**
     * Maps each element through the PDiscountInformationModel overload, keeping order; a null list
     * gives an empty list, never null.
     */
    fun discountTrans(discountInfo: List<PDiscountInformationModel>?): List<PayDiscountInfo> {
        val supportDiscountList = ArrayList<PayDiscountInfo>()
        discountInfo?.forEach {
            supportDiscountList.add(discountTrans(it))
        }
        return supportDiscountList
    }



    /**
     * 从DiscountKey， 匹配需要的Discount信息
     */
    fun matchDiscount(discountKey: String?, discountInfoList: List<PayDiscountInfo>?): PayDiscountInfo? {
        // A null list cannot match anything, so null is returned before scanning.
        if (discountInfoList == null) {
            return null
        }
        // Returns the first entry whose key matches, so with duplicate keys later entries are
        // never returned; no hit gives null.
        discountInfoList.forEach {
            if (it.discountKey.equals(discountKey)) {
                return it
            }
        }
        return null
    }

    /**
     * Same first-match scan as the key-only overload, but both discountKey and brandId must match,
     * which tells apart the per-brand copies made by getSupportDiscountList.
     */
    fun matchDiscount(discountKey: String?, brandId: String, discountInfoList: List<PayDiscountInfo>?): PayDiscountInfo? {
        if (discountInfoList == null) {
            return null
        }
        discountInfoList.forEach {
            if (it.discountKey.equals(discountKey) && it.brandId.equals(brandId)) {
                return it
            }
        }
        return null
    }

    /**
     * Result order follows discountKeyList. Keys with no match are dropped, and a key repeated
     * twice adds the same discount twice; a null key list gives an empty result.
     */
    fun matchDiscountList(discountKeyList: List<String>?, discountInfoList: List<PayDiscountInfo>?): List<PayDiscountInfo> {
        val result = ArrayList<PayDiscountInfo>()
        discountKeyList?.forEach {
            matchDiscount(it, discountInfoList)?.also {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Mutates each marketing entry in place and returns a new list holding those same objects. A
     * null input gives an empty list, so despite the nullable type the result is never null.
     */
    fun matchMarketDiscount(marketInfoList: List<MarketingDisplayInfo>?, discountInfoList: List<PayDiscountInfo>?): List<MarketingDisplayInfo>? {
        val result = ArrayList<MarketingDisplayInfo>()
        marketInfoList?.forEach {
            val newMarket = MarketingDisplayInfo()
            // Category 1 entries are resolved by their discount keys; every other category,
            // including null, gets a category-2 discount looked up by brandId.
            if (it.category != null && it.category == 1) {
                it.payDiscountInfos = PayDiscountTransUtils.matchDiscountList(it.payDiscountKeys, discountInfoList)
                it.payDiscountInfo = PayDiscountTransUtils.matchDiscount(it.discountKey, discountInfoList)
                it.multiplePayDiscountInfos = PayDiscountTransUtils.matchDiscountList(it.showActivityKeys, discountInfoList)
            } else {
                it.payDiscountInfo = PayDiscountTransUtils.matchRecommend(it.brandId, discountInfoList)
            }
            result.add(it)
        }
        return result
    }

    /**
     * PDiscountInformationModel转换PayDiscountInfo
     */
    fun discountTrans(discountInfo: PDiscountInformationModel): PayDiscountInfo {
        return PayDiscountInfo().apply {
            this.category = 1
            this.discountKey = discountInfo.discountKey
            this.discountType = discountInfo.discountType
            this.discountStatus = PayDiscountTransUtils.parseStatus(discountInfo.discountStatus)
            this.supportCatalogs = PayDiscountTransUtils.parseCatalogs(discountInfo.supportCatalogs)
            this.availableMinAmount = PayAmountUtils.toDecimalString(discountInfo.availableMinAmount)
            this.discountAmount = PayAmountUtils.toDecimalString(discountInfo.discountAmount)
            this.discountLevel = discountInfo.discountLevel
            this.discountTitle = discountInfo.discountTitle
            this.promotionId = discountInfo.promotionId
            this.extend = discountInfo.extend
            this.bankName = discountInfo.bankName
            this.supportBrands = discountInfo.supportBrands
            this.discountContent = discountInfo.discountContent
            this.notice = discountInfo.notice
            this.discountLimitAmount = PayAmountUtils.toDecimalString(discountInfo.discountLimitAmount)
            this.thirdRetainTips = discountInfo.thirdRetainTips
            this.methodId = discountInfo.methodId
            this.couponBackExtend = discountInfo.couponBackExtend
            this.token = discountInfo.token
            this.discountPercent = discountInfo.discountPercent
        }
    }

    /**
     * Adds one item model per discount in order, because transDiscountItemModel never returns
     * null; a null list gives an empty list.
     */
    fun transDiscountItemList(cacheBean: PaymentCacheBean?, discountInfoList: List<PayDiscountInfo>?): ArrayList<PayDiscountItemModel>? {
        val result = ArrayList<PayDiscountItemModel>()
        discountInfoList?.forEach {
            PayDiscountTransUtils.transDiscountItemModel(cacheBean, it)?.also {
                result.add(it)
            }
        }
        return result
    }

    /**
     * A null discount still yields an empty PayDiscountItemModel rather than null. A non-null
     * discount gets its key, the fixed status "000000", a status description from
     * PayDiscountTransUtil.matchStatusDesc, and a reference to the discount itself.
     */
    fun transDiscountItemModel(cacheBean: PaymentCacheBean?, pDiscountInforModel: PayDiscountInfo?): PayDiscountItemModel? {
        val discountItemModel = PayDiscountItemModel()
        if (pDiscountInforModel != null) {
            discountItemModel.key = pDiscountInforModel.discountKey
            discountItemModel.status = "000000"//设置Discount对应的状态
            discountItemModel.available = "000000" == "000000"
            discountItemModel.statusDesc = PayDiscountTransUtil.matchStatusDesc(cacheBean, discountItemModel.status)
            discountItemModel.pDiscountInformationModel = pDiscountInforModel
        }
        return discountItemModel
    }

    /**
     * Always returns a model whose url is value. payDiscountInfo is the first discount whose key
     * equals discountKey, or null when the list is null or has no match.
     */
    fun filterCardHitDiscount(
            payDiscountInfoList: List<PayDiscountInfo>?,
            discountKey: String?,
            value: String?
    ): PayHitDiscountModel? {
        var result = PayHitDiscountModel().apply {
            url = value
        }
        payDiscountInfoList?.forEach {
            if (it.discountKey.equals(discountKey)) {
                result.payDiscountInfo = it
                return result
            }
        }
        result.payDiscountInfo = null
        return result
    }

    /**
     * 计算出全部支持的优惠列表
     */
    fun getAllDiscount(discountList: List<PayDiscountInfo>?): List<PayDiscountInfo> {
        val resultList = ArrayList<PayDiscountInfo>()
        discountList?.forEach {
            resultList.addAll(PayDiscountTransUtils.getSupportDiscountList(it))
        }
        return resultList
    }

    /**
     * 获取具体支持的优惠
     */
    fun getSupportDiscountList(discount: PayDiscountInfo?): List<PayDiscountInfo> {
        val newSupportDiscountList = ArrayList<PayDiscountInfo>()
        if (discount == null) {
            return newSupportDiscountList
        }
        // Brand expansion needs both a non-blank supportBrands and a non-blank key; otherwise the
        // original object itself, not a copy, is returned as the single element.
        if (!discount.supportBrands.isNullOrBlank() && !discount.discountKey.isNullOrBlank()) {
            try {
                // For example, supportBrands of [{"brandId":"A"},{"brandId":"B"}] yields two
                // copies with brandId A and B; missing fields come back as "" from optString and 0
                // from optInt.
                val supportBrandsJsonArray = JSONArray(discount.supportBrands)
                for (i in 0 until supportBrandsJsonArray.length()) {
                    val payDiscountInfo = creditDiscount(discount)
                    // Array elements that are not JSON objects are skipped, so the result can be
                    // shorter than the array.
                    val supportBrandObject = supportBrandsJsonArray.optJSONObject(i) ?: continue
                    payDiscountInfo.brandId = supportBrandObject.optString("brandId")
                    payDiscountInfo.bankCode = supportBrandObject.optString("bankcode")
                    payDiscountInfo.bankName = supportBrandObject.optString("bankName")
                    payDiscountInfo.brandCatalogCode = supportBrandObject.optInt("brandCatalogCode")
                    newSupportDiscountList.add(payDiscountInfo)
                }
                return newSupportDiscountList
            } catch (e: JSONException) {
                return newSupportDiscountList
            }
        }
        newSupportDiscountList.add(discount)
        return newSupportDiscountList
    }

    /**
     * 创新一个PayDiscountInfo副本
     */
    private fun creditDiscount(discount: PayDiscountInfo): PayDiscountInfo {
        return PayDiscountInfo().apply {
            token = discount.token ?: ""
            category = discount.category ?: 0
            discountKey = discount.discountKey ?: ""
            discountType = discount.discountType ?: 0
            discountStatus = discount.discountStatus ?: ArrayList<String>()
            supportCatalogs = discount.supportCatalogs ?: ArrayList<String>()
            availableMinAmount = discount.availableMinAmount ?: ""
            discountAmount = discount.discountAmount ?: ""
            discountLevel = discount.discountLevel ?: 0
            discountTitle = discount.discountTitle ?: ""
            promotionId = discount.promotionId ?: ""
            extend = discount.extend ?: ""
            bankName = discount.bankName ?: ""
            supportBrands = discount.supportBrands ?: ""
            discountContent = discount.discountContent ?: ""
            brandId = discount.brandId ?: ""
            bankCode = discount.bankCode ?: ""
            notice = discount.notice ?: ""
            discountLimitAmount = discount.discountLimitAmount ?: ""
            thirdRetainTips = discount.thirdRetainTips ?: ""
            methodId = discount.methodId ?: 0
            couponBackExtend = discount.couponBackExtend ?: ""
            invalidTip = discount.invalidTip ?: ""
            amountChangeText = discount.amountChangeText ?: ""
            brandCatalogCode = discount.brandCatalogCode ?: 0
            couponBackExtendModel = discount.couponBackExtendModel
            discountPercent = discount.discountPercent
        }
    }

    /**
     * Only discounts whose category is 2 qualify, and the first one whose brandId matches wins; a
     * null list or no hit gives null.
     */
    fun matchRecommend(brandId: String, discountInfoList: List<PayDiscountInfo>?): PayDiscountInfo? {
        if (discountInfoList == null) {
            return null
        }
        discountInfoList.forEach {
            if (it.category != null && it.category == 2 && it.brandId.equals(brandId)) {
                return it
            }
        }
        return null
    }

    /**
     * 解析catalogs
     * 并且生成List<String>
     */
    private fun parseRecommendCatalogs(catalogs: Int): List<String> {
        val catalogList = ArrayList<String>()
        catalogList.add("$catalogs")
        return catalogList
    }

    /**
     * 解析status
     * 并且生成List<String>
     */
    private fun parseRecommendStatus(status: Int): List<String> {
        val statusList = ArrayList<String>()
        if (status.and(1) == 1) {
            statusList.add("11")
        }
        if (status.and(2) == 2) {
            statusList.add("12")
        }
        if (status.and(4) == 4) {
            statusList.add("13")
        }
        if (status.and(8) == 8) {
            statusList.add("7")
        }
        if (status.and(16) == 16) {
            statusList.add("8")
        }
        if (status.and(32) == 32) {
            statusList.add("10")
        }
        return statusList
    }

    /**
     * 解析Catalogs
     */
    private fun parseCatalogs(catalogs: Int): List<String> {
        val catalogList = ArrayList<String>()
        if (catalogs.and(1) == 1) {
            catalogList.add("101")
        }
        if (catalogs.and(2) == 2) {
            catalogList.add("100")
        }
        if (catalogs.and(4) == 4) {
            catalogList.add("103")
        }
        if (catalogs.and(8) == 8) {
            catalogList.add("104")
        }
        return catalogList
    }

    /**
     * 解析Catalogs
     */
    private fun parseCatalogs(catalogs: List<String>): Int {
        var result = 0
        if (catalogs.contains("101")) {
            result = result.or(1)
        }
        if (catalogs.contains("100")) {
            result = result.or(2)
        }
        if (catalogs.contains("103")) {
            result = result.or(4)
        }
        if (catalogs.contains("104")) {
            result = result.or(8)
        }
        return result
    }

    /**
     * 解析status
     */
    fun parseStatus(status: Int): List<String> {
        val statusList = ArrayList<String>()
        if (status.and(1) == 1) {
            statusList.add("1")
        }
        if (status.and(2) == 2) {
            statusList.add("2")
        }
        if (status.and(4) == 4) {
            statusList.add("3")
        }
        if (status.and(8) == 8) {
            statusList.add("4")
        }
        if (status.and(16) == 16) {
            statusList.add("5")
        }
        if (status.and(32) == 32) {
            statusList.add("6")
        }
        if (status.and(64) == 64) {
            statusList.add("7")
        }
        if (status.and(128) == 128) {
            statusList.add("8")
        }
        if (status.and(256) == 256) {
            statusList.add("9")
        }
        if (status.and(512) == 512) {
            statusList.add("10")
        }
        return statusList
    }

    /**
     * 解析status
     */
    fun parseStatus(statusList: List<String>): Int {
        var result = 0
        if (statusList.contains("1")) {
            result = result.or(1)
        }
        if (statusList.contains("2")) {
            result = result.or(2)
        }
        if (statusList.contains("3")) {
            result = result.or(4)
        }
        if (statusList.contains("4")) {
            result = result.or(8)
        }
        if (statusList.contains("5")) {
            result = result.or(16)
        }
        if (statusList.contains("6")) {
            result = result.or(32)
        }
        if (statusList.contains("7")) {
            result = result.or(64)
        }
        if (statusList.contains("8")) {
            result = result.or(128)
        }
        if (statusList.contains("9")) {
            result = result.or(256)
        }
        if (statusList.contains("10")) {
            result = result.or(512)
        }
        return result
    }

    /**
     * 生成状态的statusList字段
     */
    fun buildStatusList(statusList: ArrayList<String>, status: Int) {
        if (status.and(status) == status) {
            statusList.add(status.toString())
        }
    }
}
