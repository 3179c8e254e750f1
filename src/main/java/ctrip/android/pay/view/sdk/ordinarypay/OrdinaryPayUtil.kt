package ctrip.android.pay.view.sdk.ordinarypay

import android.view.View
import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.model.BlackPaymentWayEntityModel
import ctrip.android.pay.foundation.server.model.CardNumSegmentEntityModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.PayDescriptionRulePresenter
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.PayCreditCardUtils

/**
 * Helpers of the ordinary (full) cashier shared by its view holders, presenters and
 * interceptors: finding the cashier's page fragment, the selection state of the pay-type list,
 * gift card use and the card lists shown.
 */
object OrdinaryPayUtil {

    /** Tag under which the ordinary cashier adds its page fragment. */
    private const val ORDINARY_PAY_FRAGMENT_TAG = "OrdinaryPayFragment"

    /** How many cards the pay-type list shows before "more", unless tip "111" says otherwise. */
    private const val DEFAULT_SHOWN_CARDS = 3

    /** The ordinary cashier's page fragment of activity, or null when it is not showing. */
    @JvmStatic
    fun getOrdinaryPayFragment(activity: FragmentActivity?): Fragment? {
        return activity?.supportFragmentManager?.findFragmentByTag(ORDINARY_PAY_FRAGMENT_TAG)
    }

    /** The front cashier's home fragment of activity, or null when it is not showing. */
    @JvmStatic
    fun getPayFrontFragment(activity: FragmentActivity?): Fragment? {
        return activity?.supportFragmentManager?.findFragmentByTag(PayHandle.getTagName(PayFrontHomeFragment::class.java))
    }

    /** Whether a gift card (travel money) is used for this order. */
    @JvmStatic
    fun isUsedGiftCard(cacheBean: PaymentCacheBean?): Boolean {
        return (cacheBean?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee ?: 0L) > 0
    }

    /**
     * Marks the item of payTypeList that the order has selected and returns it (the last one when
     * several match). A card item is selected when the selected card is that card; any other item
     * when the selected pay type contains its type and that pay way is not under maintenance.
     */
    @JvmStatic
    fun setSelectState(cacheBean: PaymentCacheBean?, payTypeList: List<PayTypeModel>?): PayTypeModel? {
        var selected: PayTypeModel? = null
        val selectPayType = cacheBean?.selectPayInfo?.selectPayType ?: 0
        payTypeList?.forEach {
            val itemPayType = it.payInfoModel?.selectPayType ?: 0
            it.isSelected = if (PaymentType.containPayType(itemPayType, PaymentType.CREDIT)) {
                PaymentType.containPayType(selectPayType, PaymentType.CREDIT) &&
                        PayCreditCardUtils.is2CardTheSameCard(it.payInfoModel?.selectCardModel, cacheBean?.selectPayInfo?.selectCardModel)
            } else {
                PaymentType.containPayType(selectPayType, itemPayType) &&
                        cacheBean?.getThirdPayViewModelByPayType(itemPayType, it.payInfoModel?.brandId)?.isMaintain != true
            }
            if (it.isSelected) {
                selected = it
            }
        }
        return selected
    }

    /**
     * The first cards of payTypeList shown before "more": 3, or the number tip "111" gives when it
     * parses as a number.
     */
    @JvmStatic
    fun subList(cacheBean: PaymentCacheBean?, payTypeList: List<PayTypeModel>): List<PayTypeModel> {
        var shown = DEFAULT_SHOWN_CARDS
        try {
            cacheBean?.getTextFromTips("111")?.let { shown = it.toInt() }
        } catch (ignored: Exception) {
        }
        return if (payTypeList.size > shown) payTypeList.subList(0, shown) else payTypeList
    }

    /** The card number as shown on the page (masked, in groups). */
    @JvmStatic
    fun getCardNumToShow(cardNum: String, hasFill: Boolean): String {
        return CreditCardUtil.getCardNumToShow(cardNum, hasFill)
    }

    /** Keys of the discounts a new card may take ("|"-separated in the order), or null when none. */
    @JvmStatic
    fun getNewCardDiscount(cacheBean: PaymentCacheBean?): ArrayList<String>? {
        val keys = cacheBean?.cardTypeDiscountKey
        if (keys.isNullOrEmpty()) {
            return null
        }
        val result = ArrayList<String>()
        CharsSplitter(keys).forEach {
            if (it.isNotEmpty()) {
                result.add(it)
            }
        }
        return if (result.isEmpty()) null else result
    }

    /**
     * The payType bit set of PayOrderInfo.paymentType for this order, the reverse of how
     * PayInfoParser reads it: 0x01 pay, 0x02 guarantee, 0x04 pre-authorisation (bit 1 of
     * subUseEType). For example, a guaranteed pre-authorised order gives 6.
     */
    @JvmStatic
    fun getPayType(cacheBean: PaymentCacheBean): Int {
        var payType = if (cacheBean.isGurantee || cacheBean.useEType == BasicUseTypeEnum.Guarantee.value) 0x02 else 0x01
        if (cacheBean.subUseEType and 1 == 1) {
            payType = payType or 0x04
        }
        return payType
    }

    /**
     * Fills the white and black pay-way lists of payRestrictModel from comma-separated pay-way
     * ids, e.g. "CMB,ICBC". An empty string leaves the matching list empty.
     */
    @JvmStatic
    fun whiteAndBlackParser(cacheBean: PaymentCacheBean?, whiteList: String?, blackList: String?) {
        val restrictModel = cacheBean?.payRestrictModel ?: return
        restrictModel.whitePaymentWayIDList = ArrayList()
        for (id in splitIds(whiteList)) {
            val model = WhitePaymentWayEntityModel()
            model.whitePaymentWayID = id
            restrictModel.whitePaymentWayIDList.add(model)
        }
        restrictModel.blackPaymentWayIDList = ArrayList()
        for (id in splitIds(blackList)) {
            val model = BlackPaymentWayEntityModel()
            model.blackPaymentWayID = id
            restrictModel.blackPaymentWayIDList.add(model)
        }
    }

    /**
     * Adds the card number segments to payRestrictModel.cardNumSegmentList. A segment is
     * "payWayId|start|end", "start|end" or a single number (start and end the same).
     */
    @JvmStatic
    fun cardNumSegmentParser(cacheBean: PaymentCacheBean?, segments: List<String>?) {
        val restrictModel = cacheBean?.payRestrictModel ?: return
        if (segments.isNullOrEmpty()) return
        if (restrictModel.cardNumSegmentList == null) {
            restrictModel.cardNumSegmentList = ArrayList()
        }
        for (segment in segments) {
            val parts = segment.split("|").map { it.trim() }
            if (parts.all { it.isEmpty() }) continue
            val model = CardNumSegmentEntityModel()
            when (parts.size) {
                1 -> { model.startNumber = parts[0]; model.endNumber = parts[0] }
                2 -> { model.startNumber = parts[0]; model.endNumber = parts[1] }
                else -> { model.cNPayMentWayID = parts[0]; model.startNumber = parts[1]; model.endNumber = parts[2] }
            }
            restrictModel.cardNumSegmentList.add(model)
        }
    }

    /**
     * Opens the native rule page of the pay type's promotion (agreement type 4, as the discount
     * list does). Confirming on it calls onUsing with the clicked view. Nothing opens without a
     * promotion or cache bean.
     */
    @JvmStatic
    fun goToDescriptionFragment(cacheBean: PaymentCacheBean?, activity: FragmentActivity?, payTypeModel: PayTypeModel?, onUsing: (View?) -> Unit) {
        val discount = payTypeModel?.discountInformationModel ?: return
        val bean = cacheBean ?: return
        val commModel = bean.orderInfoModel?.payOrderCommModel
        val presenter = PayDescriptionRulePresenter(bean.agreementContents, bean.busType,
                commModel?.orderId ?: 0L, commModel?.requestId, commModel?.payToken)
        presenter.go2DescriptionRuleFragment(activity, 4, discount.promotionId ?: "", true, null, true,
                View.OnClickListener { onUsing(it) }, true, true, null,
                PayResourcesUtil.getString(R.string.pay_copons_rule_title),
                bean.getStringFromTextList("31000101-Pay-Notice"), discount.notice, 0)
    }

    /**
     * Opens the native rule page with a given title, warm tips and rule text (e.g. the trip point
     * deduction rules). limitDetail runs when the page's bottom button is used; the page has a
     * bottom button only when showBottomButton is set. Blank rule text opens nothing.
     */
    @JvmStatic
    fun goToDescriptionFragment(cacheBean: PaymentCacheBean?, activity: FragmentActivity?, title: String, tips: String?,
                                ruleDesc: String?, showBottomButton: Boolean, limitDetail: (View?) -> Unit) {
        val commModel = cacheBean?.orderInfoModel?.payOrderCommModel
        val presenter = PayDescriptionRulePresenter(cacheBean?.agreementContents ?: ArrayMap(), cacheBean?.busType ?: 0,
                commModel?.orderId ?: 0L, commModel?.requestId, commModel?.payToken)
        presenter.go2DescriptionFragment(tips, ruleDesc ?: "", true, View.OnClickListener { limitDetail(it) },
                showBottomButton, showBottomButton, null, title, activity)
    }

    /**
     * Which kinds of new card the order takes, from the sub-type restriction of payRestrictModel
     * (1 UnionPay credit, 2 direct credit, 4 UnionPay debit): 1 credit cards only, 2 debit cards
     * only, 3 both (also when nothing is restricted).
     */
    @JvmStatic
    fun getPayTypeCategories(cacheBean: PaymentCacheBean?): Int {
        val subTypes = cacheBean?.payRestrictModel?.subTypeList ?: 0
        var categories = 0
        if (subTypes and (1 or 2) != 0) categories = categories or 1
        if (subTypes and 4 != 0) categories = categories or 2
        return if (categories == 0) 3 else categories
    }

    /**
     * Logs a click on a pay type of the cashier list: the order trace map (may be null) plus the
     * brandId of the clicked pay type.
     */
    @JvmStatic
    fun onClickPayType(brandId: String, logMap: HashMap<String, Any?>?) {
        val map: HashMap<String, Any?> = logMap ?: HashMap()
        map["brandId"] = brandId
        PayLogUtil.logAction("c_pay_payway_click", map)
    }

    private fun splitIds(ids: String?): List<String> {
        return ids?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    }

    /**
     * The "foreign card" line shown under a card row: only for a card issued abroad when the
     * order charges a foreign card fee; null otherwise.
     */
    fun foreignCard(cacheBean: PaymentCacheBean?, payInfoModel: ctrip.android.pay.view.viewmodel.PayInfoModel?): CharSequence? {
        val card = payInfoModel?.selectCardModel ?: return null
        val fee = cacheBean?.foreignCardFee?.priceValue ?: 0L
        if (!card.isOverSea || fee <= 0L) {
            return null
        }
        return PayResourcesUtil.getString(R.string.pay_foreign_card_fee_tip, ctrip.android.pay.foundation.util.PayAmountUtils.toDecimalString(fee))
    }

    /**
     * The pay type row for a card that was just entered on the card BIN page (a new card), with
     * the discount chosen there.
     */
    fun payTypeModelTrans(cacheBean: PaymentCacheBean?, selectCreditCard: ctrip.android.pay.view.viewmodel.BankCardItemModel?,
                          currentDiscountModel: ctrip.android.pay.foundation.http.model.PayDiscountInfo?, isNewCard: Boolean): PayTypeModel? {
        selectCreditCard ?: return null
        selectCreditCard.isNewCard = isNewCard
        val model = PayTypeModel(1)
        model.payInfoModel = ctrip.android.pay.view.viewmodel.PayInfoModel(2, selectCreditCard, selectCreditCard.bankCardInfo?.brandId)
        model.bankCode = selectCreditCard.bankCardInfo?.bankCode
        model.title = selectCreditCard.bankCardInfo?.name
        model.discountInformationModel = currentDiscountModel
        model.foreignCardDesc = foreignCard(cacheBean, model.payInfoModel)
        return model
    }

    /**
     * Puts a newly entered card at the top of the user's own cards (replacing an older row of the
     * same card) and refreshes the pay page.
     */
    fun addNewCard(data: ctrip.android.pay.interceptor.IPayInterceptor.Data?, payTypeModel: PayTypeModel?) {
        val cacheBean = data?.paymentCacheBean ?: return
        payTypeModel ?: return
        val list = ArrayList(cacheBean.bankListOfSelf ?: emptyList())
        val cardInfoId = payTypeModel.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId
        if (!cardInfoId.isNullOrEmpty()) {
            list.removeAll { it.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId == cardInfoId }
        }
        list.add(0, payTypeModel)
        cacheBean.bankListOfSelf = list
        data.refreshPage()
    }

    /** The foreign card line for the given card (see foreignCard). */
    fun getForeignCardDesc(cacheBean: PaymentCacheBean?, card: ctrip.android.pay.view.viewmodel.BankCardItemModel?): CharSequence? {
        card ?: return null
        return foreignCard(cacheBean, ctrip.android.pay.view.viewmodel.PayInfoModel(2, card, card.bankCardInfo?.brandId))
    }

    /**
     * Opens the rule page of a promotion (agreement type 4) over the given pay fragment, which also
     * shows the loading while the rule text is fetched when it is an IGoDescriptionView.
     */
    @JvmStatic
    fun go2DescriptionRuleFragment(cacheBean: PaymentCacheBean?, fragment: ctrip.base.component.CtripServiceFragment?, promotionId: String,
                                   isShowCover: Boolean, isHome: Boolean, onUsingListener: View.OnClickListener?,
                                   showBottomButton: Boolean, bottomButtonEnabled: Boolean, contentHeight: Int?, previousHeight: Int?) {
        val bean = cacheBean ?: return
        val commModel = bean.orderInfoModel?.payOrderCommModel
        val presenter = PayDescriptionRulePresenter(bean.agreementContents, bean.busType,
                commModel?.orderId ?: 0L, commModel?.requestId, commModel?.payToken)
        presenter.go2DescriptionRuleFragment(fragment?.activity, 4, promotionId, isShowCover,
                fragment as? ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView, isHome, onUsingListener,
                showBottomButton, bottomButtonEnabled, contentHeight,
                payNoticeTitle = bean.getStringFromTextList("31000101-Pay-Notice"),
                payNoticeContent = bean.discountCacheModel?.currentDiscountModel?.notice,
                previousHeight = previousHeight)
    }

    /** Server text key of the ID number rules (a json array of {idType, rule, maxLen}). */
    private const val ID_CARD_NO_VERIFY_KEY = "31000101-IDCardNo-Verify"

    /**
     * The ID number rules per ID type that the card page checks the typed ID number against. An
     * empty list when the server sent none or the text is not a valid list; the check then uses
     * its built-in rules.
     */
    @JvmStatic
    fun parseIdCardNoVerify(cacheBean: PaymentCacheBean?): List<ctrip.android.pay.business.utils.IDCardNoVerifyModel> {
        val json = cacheBean?.getStringFromTextList(ID_CARD_NO_VERIFY_KEY)
        if (json.isNullOrBlank()) {
            return emptyList()
        }
        return try {
            com.alibaba.fastjson.JSON.parseArray(json, ctrip.android.pay.business.utils.IDCardNoVerifyModel::class.java) ?: emptyList()
        } catch (e: Exception) {
            PayLogUtil.payLogDevTrace("o_pay_parse_id_card_no_verify_error", e.message ?: "")
            emptyList()
        }
    }

    /**
     * The pay ways this device supports, for the pay list request: the same list the 102 service
     * sends for an ordinary (not fast) pay.
     */
    @JvmStatic
    fun getSupportPayInfos(stageCount: Int?): MutableList<String> {
        return ctrip.android.pay.business.http.service.Pay102ServiceHttp.getSupportPayInfos(false)
    }

    /**
     * Tells that points can't be used together with a third-party pay way: the server's text when
     * it has one, else the built-in text.
     */
    @JvmStatic
    fun ctripPointAndThirdToast(cacheBean: PaymentCacheBean?) {
        val text = cacheBean?.getStringFromTextList("31000101-Points-ThirdPay")
        ctrip.android.basebusiness.utils.CommonUtil.showToast(if (text.isNullOrEmpty()) "积分暂不支持与第三方支付同时使用" else text)
    }

    /**
     * Keeps the selected pay type when a usable third-party item still holds it; otherwise selects
     * the first usable item of the third-party lists (nothing when none is usable).
     */
    @JvmStatic
    fun selectDefaultPayType(payData: ctrip.android.pay.interceptor.IPayInterceptor.Data?) {
        val cacheBean = payData?.paymentCacheBean ?: return
        val usable = (cacheBean.thirdShowList.orEmpty() + cacheBean.thirdHideList.orEmpty())
            .filter { !it.isDisableStatus && it.payInfoModel != null }
        if (setSelectState(cacheBean, usable) != null) return
        val first = usable.firstOrNull() ?: return
        cacheBean.selectPayInfo = first.payInfoModel
        setSelectState(cacheBean, usable)
    }
}
