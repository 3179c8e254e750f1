/*
 * Works out which payment discounts apply to an order and keeps the discount state in a
 * PaymentCacheBean consistent. initDiscount builds a fresh DiscountCacheModel from a payment list
 * response. The lookup methods then match PayDiscountInfo entries against the DiscountStatusInfo
 * lists carried by bank cards, checking the discount status text, PayCouponUtilV2.isCouponCanUsed
 * for the amount still to pay, and the discount key. getSupportDiscountPayTypeList works the other
 * way, from one discount to the cards, instalment model or third-party entry that can take it.
 * handlenDisabledDiscountRC writes a rejected discount's new status back into the card status
 * lists held by the cache bean.
 */
package ctrip.android.pay.view.utils

import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.SparseArray

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.PaymentListSearchResponse
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.utils.PayDiscountCommonUtilV2
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel

/**
 * 与营销活动算价相关的公共 util
 */
object DiscountUtils {

    /**
     * Mutable property on the singleton object, so every caller in the process reads and writes
     * the same value until it is reassigned.
     */
    var recommendDiscountKey:String?="";

    /**
     * Returns a Triple: discounts passing matchDiscount, discounts passing matchDiscount2, and
     * item models built by PayDiscountTransUtil.transDiscountItemModel. Both filters require the
     * status text to contain "1" and PayCouponUtilV2.isCouponCanUsed to accept stillNeddPayAmount.
     * They differ only in how the key is checked against the card status list. A null
     * discountInfoList gives null for the first two members.
     */
    @JvmStatic
    fun getPayTypeDiscount(discountInfoList: ArrayList<PayDiscountInfo>?, stillNeddPayAmount: Long, cacheBean: PaymentCacheBean?,
                           payInfoModel: PayInfoModel? = null, discountStatusInfoList:ArrayList<DiscountStatusInfo>? = null):
            Triple<ArrayList<PayDiscountInfo>?,ArrayList<PayDiscountInfo>?,ArrayList<PayDiscountItemModel>> {
        // The status list comes from the argument when one is given. Otherwise it comes from the
        // selected card of payInfoModel when that model is passed, and only then from the selected
        // pay info of cacheBean. A non-null payInfoModel with no selected card leaves the list
        // null instead of falling back to cacheBean.
        var tmpDiscountStatusInfoList = discountStatusInfoList
        if(discountStatusInfoList == null){
            if(payInfoModel != null){
                tmpDiscountStatusInfoList = payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>
            }else{
                tmpDiscountStatusInfoList = cacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>
            }
        }
        // The key check here goes through CardDiscountUtil.matchKeyAvailable. The cast relies on
        // the standard filter producing an ArrayList.
        var filterDiscountInfoList:ArrayList<PayDiscountInfo>? = discountInfoList?.filter { info -> info.discountStatus.contains("1") && matchDiscount2(stillNeddPayAmount,info,tmpDiscountStatusInfoList) } as? ArrayList<PayDiscountInfo>
        //无匹配时，再取状态同时包含 1 和 2 的优惠
        if(CommonUtil.isListEmpty(filterDiscountInfoList)){
            filterDiscountInfoList = discountInfoList?.filter { info -> info.discountStatus.contains("1") && info.discountStatus.contains("2") && matchDiscount2(stillNeddPayAmount,info,tmpDiscountStatusInfoList) } as? ArrayList<PayDiscountInfo>
        }
        // matchDiscount only asks that some status entry has an equal key, whatever that entry's
        // status is, so this list can differ from the one above.
        var enabledDiscountList:ArrayList<PayDiscountInfo>? = discountInfoList?.filter { info -> info.discountStatus.contains("1") && matchDiscount(stillNeddPayAmount,info,tmpDiscountStatusInfoList) } as? ArrayList<PayDiscountInfo>
        //无匹配时，再取状态同时包含 1 和 2 的优惠
        if(CommonUtil.isListEmpty(enabledDiscountList)){
            enabledDiscountList = discountInfoList?.filter { info -> info.discountStatus.contains("1") && info.discountStatus.contains("2") && matchDiscount(stillNeddPayAmount,info,tmpDiscountStatusInfoList) } as? ArrayList<PayDiscountInfo>
        }
        // Item models are built from the enabled list, not the filtered one, so the third member
        // follows the first.
        val allDiscountItemModel :ArrayList<PayDiscountItemModel> = PayDiscountTransUtil.transDiscountItemModel(cacheBean, enabledDiscountList,tmpDiscountStatusInfoList)
        return Triple(enabledDiscountList,filterDiscountInfoList,allDiscountItemModel)
    }

    /**
     * Reads the status list from the selected card of payInfoModel and returns whatever
     * getPayTypeMaxDiscount picks. The result is null when the card or its list is absent.
     */
    @JvmStatic
    fun getPayTypeListDiscount(discountList: ArrayList<PayDiscountInfo>?, stillNeddPayAmount: Long, payInfoModel: PayInfoModel):PayDiscountInfo? {
        val discountStatusInfoList = payInfoModel.selectCardModel?.bankCardInfo?.discountStatusInfoList
        return getPayTypeMaxDiscount(discountList,stillNeddPayAmount,discountStatusInfoList as? ArrayList<DiscountStatusInfo>)
    }

    /**
     * Builds a new PayLogo on every call, with only the drawable resource set, so callers never
     * share an instance.
     */
    fun getFlashTravelLogo(): PayLogo {
        val logo = PayLogo()
        logo.pngResId = R.drawable.pay_qrcode_bank_card_icon_flash_travel
        return logo
    }

    /**
     * Returns null when either input is null or empty, but an empty list when both inputs exist
     * and nothing matches.
     */
    fun getNewCardDiscount(discountInfoList: ArrayList<PayDiscountInfo>?,stillNeddPayAmount: Long, discountKeysStatusList: ArrayList<DiscountStatusInfo>?): List<PayDiscountInfo>? {
        if(CommonUtil.isListEmpty(discountInfoList) || CommonUtil.isListEmpty(discountKeysStatusList)){
            return null;
        }
        val result = ArrayList<PayDiscountInfo>()
        // Only status entries equal to "000000" are used. Each one adds every discount with its
        // key that the private matchDiscount accepts, so two status entries with the same key add
        // the same discounts twice.
        discountKeysStatusList?.forEach { discount ->
            if(discount.status.equals("000000")){
                matchDiscount(stillNeddPayAmount,discount,discountInfoList)?.let {
                    result.addAll(it)
                }
            }
        }
        return result
    }

    /**
     * 判断是否是新卡支付
     * first 是否是新卡
     * second 当前选中的优惠方式
     */
    fun isNewCard(cacheBean: PaymentCacheBean?): Pair<Boolean,PayDiscountInfo?>{
        // A missing selection or missing pay type is read as type 0 before the flag test.
        val selectCardModel = cacheBean?.selectPayInfo
        val selectPayType = selectCardModel?.selectPayType?:0
        // Either test marks the payment as a new card. The second member is then the first entry
        // of newCardDiscountList, or null when that list is null or empty or cacheBean is null.
        if(PaymentType.containPayType(selectPayType, PaymentType.NEW_CREDIT_CARD) || CardUtil.newCardEntry(cacheBean)) {
            cacheBean?.let{
                val newCardDiscount = it.discountCacheModel?.newCardDiscountList
                if(!newCardDiscount.isNullOrEmpty()){
                    return Pair(true,it.discountCacheModel?.newCardDiscountList?.get(0));
                }
            }
            return Pair(true,null)
        }
        return Pair(false,null)
    }

    /**
     * 是否支持该优惠方式
     */
    fun isSupportDiscount(supportedDiscountKeys:String?, discountKey:String?): Boolean {
        // An exact match is accepted first, so a single key without separators works. Otherwise
        // the keys are split on "|": "A|B" with "B" gives true, and with "C" gives false. A null
        // supportedDiscountKeys always gives false.
        if(supportedDiscountKeys != null && supportedDiscountKeys == discountKey){
            return true;
        }
        return supportedDiscountKeys?.split("|")?.contains(discountKey) == true
    }

    /**
     * Same walk as getPayTypeMaxDiscount, but through matchDiscount4, which skips the amount
     * check. The first "000000" status entry with a discount of equal key whose status text
     * contains "1" decides the result.
     */
    fun getPayTypeFirstDiscount(discountInfoList: ArrayList<PayDiscountInfo>?,discountKeysStatusList: ArrayList<DiscountStatusInfo>?): PayDiscountInfo? {
        if(CommonUtil.isListEmpty(discountInfoList) || CommonUtil.isListEmpty(discountKeysStatusList)){
            return null;
        }
        discountKeysStatusList?.forEach { discount ->
            if(discount.status.equals("000000")){
                matchDiscount4(discount,discountInfoList)?.let {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Walks the status list in order and returns the first discount that matchDiscount3 finds for
     * an entry whose status is "000000". The order of the status list therefore picks the result,
     * not the discount amount. Returns null for empty inputs or when nothing matches.
     */
    fun getPayTypeMaxDiscount(discountInfoList: ArrayList<PayDiscountInfo>?, stillNeddPayAmount: Long, discountKeysStatusList: ArrayList<DiscountStatusInfo>?): PayDiscountInfo? {
        if(CommonUtil.isListEmpty(discountInfoList) || CommonUtil.isListEmpty(discountKeysStatusList)){
            return null;
        }
        discountKeysStatusList?.forEach { discount ->
            if(discount.status.equals("000000")){
                matchDiscount3(stillNeddPayAmount,discount,discountInfoList)?.let {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Replaces discountInfoList with a new filtered list instead of removing in place, so lists
     * held elsewhere keep the removed entry. Every entry with the key is dropped, and a null list
     * stays null.
     */
    @JvmStatic
    fun removeDiscount(discountCacheModel: DiscountCacheModel?,discountKey:String?){
        if(discountKey == null || discountCacheModel == null){
            return
        }
        discountCacheModel?.discountInfoList = discountCacheModel?.discountInfoList?.filter { info -> info.discountKey != discountKey } as? ArrayList
    }

    /**
     * 检索支持该优惠活动的支付方式
     */
    fun getSupportDiscountPayTypeList(discountSupportBrand: PayDiscountInfo?, cacheBean: PaymentCacheBean?):SparseArray<Any>?{

        // Returns null only for null arguments; otherwise it returns a SparseArray that is empty
        // when nothing matches. Card results go under key 3, the instalment view model under 128,
        // and a third-party model under 4.
        if(discountSupportBrand == null || cacheBean == null) return null
        val supportDiscountPayTpes = SparseArray<Any>()
        // brandCatalogCode selects which kind of payment is searched. Codes other than 1, 2, 3, 4
        // and 128 leave the array empty.
        when(discountSupportBrand.brandCatalogCode){
            2->{
                cacheBean.bankListOfUsed?.let { data ->
                    //品牌为能命中记住的信用卡 || 指定品牌
                    val supportBrandCreditCardList = discountSupportBrand.brandId?.takeIf { ! it.isBlank() }?.let {
                        // With a non-blank brandId, a saved credit card must match both brand and
                        // bank code. With a blank or null brandId, any saved credit card
                        // qualifies. Both branches skip cards with isCardSwitch set and need the
                        // discount key to be available in the card's own status list.
                        return@let data.filter { it.isDiscountCreditCard && it.bankCardInfo.brandId == discountSupportBrand.brandId && !it.isCardSwitch
                                && CreditCardUtil.isSameBankCode(discountSupportBrand.bankCode,it.bankCardInfo.bankCode) && CardDiscountUtil.matchKeyAvailable(it.bankCardInfo.discountStatusInfoList as? ArrayList<DiscountStatusInfo>,
                            discountSupportBrand.discountKey) }
                    } ?:run{
                        data.filter { it.isDiscountCreditCard && !it.isCardSwitch && CardDiscountUtil.matchKeyAvailable(it.bankCardInfo.discountStatusInfoList as? ArrayList<DiscountStatusInfo>,
                            discountSupportBrand.discountKey) }
                    }
                    if(!CommonUtil.isListEmpty(supportBrandCreditCardList)){
                        supportDiscountPayTpes.put(3, supportBrandCreditCardList);
                    }

                }
            }
            1->{
                cacheBean.bankListOfUsed?.let { data ->
                    //品牌为能命中记住的储蓄卡 || 指定品牌
                    val supportBrandDBcardList = discountSupportBrand.brandId?.takeIf { ! it.isBlank() }?.let {
                        // Same rules as code 2, but for cards whose isDiscountCreditCard is false.
                        return@let data.filter { !it.isDiscountCreditCard && it.bankCardInfo.brandId == discountSupportBrand.brandId && !it.isCardSwitch
                                && CreditCardUtil.isSameBankCode(discountSupportBrand.bankCode,it.bankCardInfo.bankCode)
                            && CardDiscountUtil.matchKeyAvailable(it.bankCardInfo.discountStatusInfoList as? ArrayList<DiscountStatusInfo>,
                            discountSupportBrand.discountKey) }
                    } ?:run{
                        data.filter { !it.isDiscountCreditCard && !it.isCardSwitch && CardDiscountUtil.matchKeyAvailable(it.bankCardInfo.discountStatusInfoList as? ArrayList<DiscountStatusInfo>,
                            discountSupportBrand.discountKey) }
                    }
                    if(!CommonUtil.isListEmpty(supportBrandDBcardList)){
                        supportDiscountPayTpes.put(3, supportBrandDBcardList);
                    }

                }
            }
            3->{
                cacheBean.bankListOfUsed?.let { bankCardList ->
                    val brandCardList =  ArrayList<BankCardItemModel>()
                    // brandId may hold several comma-separated brands, and cards are collected per
                    // brand in that order, so a brand listed twice adds its cards twice. Unlike
                    // codes 1 and 2, there is no bank code or card kind check. A null brandId
                    // leaves the array empty.
                    discountSupportBrand.brandId?.split(",")?.forEach { brandId ->
                        bankCardList.filter { brandId == it.bankCardInfo.brandId && !it.isCardSwitch
                                && CardDiscountUtil.matchKeyAvailable(it.bankCardInfo.discountStatusInfoList as? ArrayList<DiscountStatusInfo>,
                            discountSupportBrand.discountKey) }.toList()?.let {
                            if(!CommonUtil.isListEmpty(it)){
                                brandCardList.addAll(it)
                            }
                        }
                    }
                    if(!CommonUtil.isListEmpty(brandCardList)){
                        supportDiscountPayTpes.put(3, brandCardList);
                    }

                }

            }
            128->{
                // The instalment model is added only when its finance model's brandId equals the
                // discount's and the cache bean's isTakeSpendSwitch is false.
                cacheBean.takeSpendViewModel?.let {
                    if(it.financeExtendPayWayInformationModel != null
                        && it.financeExtendPayWayInformationModel?.brandId == discountSupportBrand.brandId
                        && !cacheBean.isTakeSpendSwitch){
                        supportDiscountPayTpes.put(128, cacheBean?.takeSpendViewModel)
                    }
                }

            }
            4->{
                // Only the first third-party model is stored, and only if its info brandId matches
                // and its status text does not contain "3". A model without infoModel never
                // matches.
                val brandThirdPayList = cacheBean.thirdPayViewModels?.takeIf { !it.isNullOrEmpty() }?.filter {
                    it.infoModel?.let { info -> info.brandId == discountSupportBrand.brandId && info.status?.contains("3") != true } == true
                }?.let { return@let ArrayList(it) }
                if(!CommonUtil.isListEmpty(brandThirdPayList)){
                    supportDiscountPayTpes.put(4, brandThirdPayList?.get(0))
                }

            }

        }
        return supportDiscountPayTpes
    }

    /**
     * For discountType 3 the result is a capped percentage of mainOrderAmount. Every other type
     * returns the fixed discountAmount converted by PayAmountUtils.formatY2F. A zero order amount
     * or a null discount gives 0.
     */
    fun getDiscountAmount(mainOrderAmount: Long?, discountInfo: PayDiscountInfo?): Long {
        if (mainOrderAmount == 0L || discountInfo == null) {
            return 0
        }
        val discountType = discountInfo.discountType
        if (discountType == 3) {
            val discountPercent = discountInfo.discountPercent
            val discountValue = PayAmountUtils.formatString2Double2Y(discountPercent)
            // Example: if formatString2Double2Y yields 0.1 and mainOrderAmount is 5000, the
            // product is 500.0. With a converted limit of 300 the method returns 300; with a limit
            // of 800 it returns 500. toLong drops any fraction.
            val calculateDiscount = (mainOrderAmount!! * discountValue).toDouble()
            // The limit goes through formatY2F, the same conversion used for fixed amounts, before
            // the comparison.
            val discountLimitValue = PayAmountUtils.formatY2F(discountInfo.discountLimitAmount).toDouble()
            // 优惠金额不超过最高抵扣金额
            return if (calculateDiscount > discountLimitValue) {
                discountLimitValue.toLong()
            } else calculateDiscount.toLong()
        } else {
            return  PayAmountUtils.formatY2F(discountInfo.discountAmount)
        }
    }

    /**
     * Same calculation for the server model, except that discountLimitAmount and discountAmount
     * are already numbers and are used without formatY2F.
     */
    fun getDiscountAmount(mainOrderAmount: Long?, discountInfo: PDiscountInformationModel?): Long {
        if (mainOrderAmount == 0L || discountInfo == null) {
            return 0
        }
        val discountType = discountInfo.discountType
        if (discountType == 3) {
            val discountPercent = discountInfo.discountPercent
            val discountValue = PayAmountUtils.formatString2Double2Y(discountPercent)
            val calculateDiscount = (mainOrderAmount!! * discountValue).toDouble()
            val discountLimitValue = discountInfo.discountLimitAmount.toDouble()
            // 优惠金额不超过最高抵扣金额
            return if (calculateDiscount > discountLimitValue) {
                discountLimitValue.toLong()
            } else calculateDiscount.toLong()
        } else {
            return  discountInfo.discountAmount
        }
    }

    /**
     * Turns rule text into styled text. CreditCardUtil.replaceString turns written backslash-n
     * sequences into real line breaks, then the text is split on "**" and every odd-indexed
     * segment is bold. For "pay **10** off" the segments are "pay ", "10" and " off", so only "10"
     * is bold. Empty or null input returns an empty string.
     */
    @JvmStatic
    fun formatDiscountRule(origin:String?): CharSequence {
        if(TextUtils.isEmpty(origin)) return ""

        val rule = CreditCardUtil.replaceString(origin,"\\n","\n")
        val rules = CharsSplitter(rule,"**")
        return CharsHelper.MultiSpanBuilder().apply {
            rules.forEachIndexed { index, s ->
                when(index % 2){
                    0->{
                        append(s)
                    }
                    else->{
                        append(s, StyleSpan(Typeface.BOLD))
                    }
                }
            }
        }.build()
    }

    /**
     * 初始化活动营销数据
     */
    fun initDiscount(cacheBean: PaymentCacheBean?, response: PaymentListSearchResponse?) {
        // A non-null cacheBean always gets a fresh DiscountCacheModel, even when the response is
        // null or has no discounts, so earlier discount state is dropped first.
        cacheBean?.let { paymentCacheBean ->
            paymentCacheBean.discountCacheModel = DiscountCacheModel()
            if (!CommonUtil.isListEmpty(response?.payDiscountInfoList)) {
                val backUpList = ArrayList<PayDiscountInfo>()
                // Each raw discount goes through parseDiscountBackExtend, and entries for which it
                // returns null are left out.
                for (payDiscountInfo in response!!.payDiscountInfoList) {
                    PayDiscountCommonUtilV2.parseDiscountBackExtend(payDiscountInfo)?.let {
                        backUpList.add(it)
                    }
                }
                // discountInfoList has to be built before matchMarketDiscount reads it below. It
                // stays unset when every parsed entry was dropped.
                paymentCacheBean!!.discountCacheModel.discountModelList = backUpList
                paymentCacheBean.discountCacheModel?.bankUrl =
                    paymentCacheBean.getStringFromTextList("31000101-34")
                if (!CommonUtil.isListEmpty(paymentCacheBean.discountCacheModel.discountModelList)) {
                    paymentCacheBean.discountCacheModel?.discountInfoList = PayDiscountTransUtils.
                    getAllDiscount(paymentCacheBean.discountCacheModel?.discountModelList)
                }

                paymentCacheBean.discountCacheModel?.marketingDisplayInfoList = PayDiscountTransUtils.
                matchMarketDiscount(response?.displayInfo?.marketingDisplayInfoList,paymentCacheBean.discountCacheModel?.discountInfoList)

                // The card hit discount is set only when the first hitDiscountInfo entry has a
                // non-blank value. It is computed from the raw response list, not the parsed one.
                if(response?.displayInfo?.hitDiscountInfo?.getOrNull(0)?.value?.isNullOrBlank() == false){
                    paymentCacheBean.discountCacheModel?.cardHitDiscount =
                        PayDiscountTransUtils.filterCardHitDiscount(response.payDiscountInfoList,response.displayInfo?.hitDiscountInfo?.getOrNull(0)?.key?: "", response.displayInfo?.hitDiscountInfo?.getOrNull(0)?.value?: "")
                }
            }
        }
        // Runs whether or not discounts were present. When isCouponSelectedNewCard is true and
        // buSelectedDiscountShowList is non-empty, the default pay info is replaced by a new model
        // whose selectPayType is 262144.
        if(cacheBean?.isCouponSelectedNewCard == true
            && cacheBean?.discountCacheModel?.buSelectedDiscountShowList?.isNotEmpty() == true){
            cacheBean.defaultPayInfo =  PayInfoModel().apply {
                selectPayType = 262144
            }
        }
    }



    /**
     * 匹配优惠是否可用
     */
    fun matchDiscount(stillNeddPayAmount: Long, discountInfo: PayDiscountInfo, discountKeysStatusList: ArrayList<DiscountStatusInfo>?): Boolean {
        // True when the coupon is usable for the amount and some status entry carries the same
        // key, whatever its status. TextUtils.equals also treats two null keys as equal.
        return PayCouponUtilV2.isCouponCanUsed(discountInfo, stillNeddPayAmount)
                && discountKeysStatusList?.any{status ->TextUtils.equals(status.key , discountInfo.discountKey) } == true
    }

    /**
     * 匹配优惠是否可用
     */
    fun matchDiscount2(stillNeddPayAmount: Long, discountInfo: PayDiscountInfo, discountKeysStatusList: ArrayList<DiscountStatusInfo>?): Boolean {
        // Differs from matchDiscount only in handing the key check to
        // CardDiscountUtil.matchKeyAvailable; a null status list is passed on as it is.
        return PayCouponUtilV2.isCouponCanUsed(discountInfo, stillNeddPayAmount)
                && CardDiscountUtil.matchKeyAvailable(discountKeysStatusList,discountInfo.discountKey)
    }

    /**
     * 匹配优惠是否可用
     */
    private fun matchDiscount(stillNeddPayAmount: Long, discountStatusInfo: DiscountStatusInfo, discountInfoList: ArrayList<PayDiscountInfo>?): ArrayList<PayDiscountInfo>? {
        // Private overload, chosen when the second argument is a DiscountStatusInfo. It keeps
        // discounts with the entry's key, then those usable for the amount, then those whose
        // status text contains "1". Returns null for a null list.
        return discountInfoList?.filter { info -> TextUtils.equals(info.discountKey,discountStatusInfo.key) }?.filter{ info -> PayCouponUtilV2.isCouponCanUsed(info, stillNeddPayAmount) }?.filter {info -> info.discountStatus.contains("1")} as? ArrayList<PayDiscountInfo>
    }

    /**
     * 匹配第一个可用的优惠
     */
    private fun matchDiscount3(stillNeddPayAmount: Long, discountStatusInfo: DiscountStatusInfo, discountInfoList: ArrayList<PayDiscountInfo>?): PayDiscountInfo? {
        // Returns the first discount in list order that meets the same three conditions as the
        // private matchDiscount, or null.
        if(discountInfoList == null) return null
        discountInfoList?.forEach { info ->
            if(TextUtils.equals(info.discountKey,discountStatusInfo.key) && PayCouponUtilV2.isCouponCanUsed(info, stillNeddPayAmount) && info.discountStatus.contains("1")){
                return info
            }
        }

        return null
    }

    /**
     * 匹配第一个状态可用的优惠
     */
    private fun matchDiscount4(discountStatusInfo: DiscountStatusInfo, discountInfoList: ArrayList<PayDiscountInfo>?): PayDiscountInfo? {
        // Like matchDiscount3 but without the amount check.
        if(discountInfoList == null) return null
        discountInfoList?.forEach { info ->
            if(TextUtils.equals(info.discountKey,discountStatusInfo.key) && info.discountStatus.contains("1")){
                return info
            }
        }
        return null
    }

    /**
     * 处理RC废券通知
     * @param result 废券错误码
     * @param cacheBean 缓存数据
     * @param discountKey 废券id
     */
    fun handlenDisabledDiscountRC(result: Int?, cacheBean: PaymentCacheBean?, discountKey: String?) {
        //废券
        if ((result != null && result == 100000 || cacheBean == null ||
                        (result == null || (
                                    result != 31
                                            && result != 32
                                            && result != 33
                                            && result != 34
                                            && result != 35
                                            && result != 46
                            )))) {
            // Leaves without changes when result is null or 100000, when cacheBean is null, or
            // when result is not 31, 32, 33, 34, 35 or 46. Past this point result is one of those
            // six and cacheBean is non-null, which the later !! relies on.
            return
        }

        // Each accepted code maps to one status string for the replacement entry; for example, 33
        // gives "100004" and 34 gives "100003".
        var discountStatusStr = ""
        when (result) {
            31 -> discountStatusStr = "100001"
            32 -> discountStatusStr = "100002"
            33 -> discountStatusStr = "100004"
            34 -> discountStatusStr = "100003"
            35 -> discountStatusStr = "100005"
            46 -> discountStatusStr = "100010"
        }
        // This single instance is put into invalidDiscount and every patched list, so a later
        // change to it shows in all of them.
        val discountStatusInfo = DiscountStatusInfo()
        discountStatusInfo.key = discountKey
        discountStatusInfo.status = discountStatusStr
        // 错误码为 33、34 时加入无效优惠列表
        if (result == 33 || result == 34) {
            // invalidDiscount gains an entry on every call with 33 or 34, so repeating the same
            // key adds it again.
            cacheBean!!.invalidDiscount.add(discountStatusInfo)
        }
        val selfList = cacheBean!!.bankListOfSelf
        try {
            var discountStatusInfoList: MutableList<DiscountStatusInfo>?
            when (result) {
                // For 33 and 34 the new status goes into every card the cache bean holds: the
                // selected card of each bankListOfSelf item, every card in bankListOfUsed, and
                // every digital currency model.
                33, 34 -> {
                    for (item in selfList) {
                        discountStatusInfoList = item.payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList
                        if (discountStatusInfoList != null) {
                            // Only the first entry with the key is replaced in each list, and the
                            // replacement is appended at the end, so its position changes.
                            // Breaking right after remove and add matters, because continuing to
                            // iterate a standard Java list that was just changed throws
                            // ConcurrentModificationException.
                            for (discountBean in discountStatusInfoList!!) {
                                if (TextUtils.equals(discountBean.key, discountKey)) {
                                    discountStatusInfoList!!.remove(discountBean)
                                    discountStatusInfoList!!.add(discountStatusInfo)
                                    break
                                }
                            }
                        }
                    }
                    val itemsList = cacheBean.bankListOfUsed
                    for (item in itemsList) {
                        discountStatusInfoList = item.bankCardInfo.discountStatusInfoList
                        for (discountBean in discountStatusInfoList!!) {
                            if (TextUtils.equals(discountBean.key, discountKey)) {
                                discountStatusInfoList!!.remove(discountBean)
                                discountStatusInfoList!!.add(discountStatusInfo)
                                break
                            }
                        }
                    }
                    val list = cacheBean.digitalCurrencyModel
                    for (item in list) {
                        discountStatusInfoList = item.infoModel.discountStatusInfoList
                        for (discountBean in discountStatusInfoList!!) {
                            if (TextUtils.equals(discountBean.key, discountKey)) {
                                discountStatusInfoList!!.remove(discountBean)
                                discountStatusInfoList!!.add(discountStatusInfo)
                                break
                            }
                        }
                    }
                }
                else -> {
                    // Other codes patch only the selected credit card of cardViewPageModel. Its
                    // list, null or not, is then assigned to the selected pay info's card,
                    // replacing that card's own list.
                    discountStatusInfoList = cacheBean!!.cardViewPageModel?.selectCreditCard?.bankCardInfo?.discountStatusInfoList
                    if (discountStatusInfoList != null) {
                        for (discountBean in discountStatusInfoList!!) {
                            if (TextUtils.equals(discountBean.key, discountKey)) {
                                discountStatusInfoList!!.remove(discountBean)
                                discountStatusInfoList!!.add(discountStatusInfo)
                                break
                            }
                        }
                    }
                    cacheBean.selectPayInfo.selectCardModel.bankCardInfo.discountStatusInfoList = discountStatusInfoList
                    // For a digital currency pay type, the selected digital currency model's
                    // status list is patched the same way and written back.
                    if (OrdinaryPayThirdUtils.isDigitalCurrency(cacheBean.selectPayInfo.selectPayType)) {
                        discountStatusInfoList = cacheBean.selectDCPayViewModel.infoModel.discountStatusInfoList
                        if (discountStatusInfoList != null) {
                            for (discountBean in discountStatusInfoList!!) {
                                if (TextUtils.equals(discountBean.key, discountKey)) {
                                    discountStatusInfoList!!.remove(discountBean)
                                    discountStatusInfoList!!.add(discountStatusInfo)
                                    break
                                }
                            }
                        }
                        cacheBean.selectDCPayViewModel.infoModel.discountStatusInfoList = discountStatusInfoList
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable from the updates is logged under this trace key instead of being
            // thrown, and changes made before it stay in place.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_submit_discount_disabled_rc")
        }

    }
}
