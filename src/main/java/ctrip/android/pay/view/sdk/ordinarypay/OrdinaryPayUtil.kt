package ctrip.android.pay.view.sdk.ordinarypay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CreditCardUtil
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
}
