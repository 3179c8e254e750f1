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
            it.isSelected = if (PaymentType.containPayType(itemPayType, 2)) {
                PaymentType.containPayType(selectPayType, 2) &&
                        PayCreditCardUtils.is2CardTheSameCard(it.payInfoModel?.selectCardModel, cacheBean?.selectPayInfo?.selectCardModel)
            } else {
                PaymentType.containPayType(selectPayType, itemPayType) &&
                        cacheBean?.getThirdPayViewModel(selectPayType)?.isMaintain != true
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
}
