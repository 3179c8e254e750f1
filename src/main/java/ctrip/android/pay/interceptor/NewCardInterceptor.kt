/*
 * Decides whether a payment submission must go into a card-binding flow instead of paying
 * directly, and starts that flow. intercept picks the discount and brand id to use, stops with a
 * toast when an unbound installment card has no term chosen, and lets CardUtil.isGo2WalletBindCard
 * divert to wallet binding with bindCard as the follow-up. bindCard then chooses a
 * GoToCardBinPresenter call from the selected pay type and brand. The presenter is built once and
 * shared by all later calls.
 */
package ctrip.android.pay.interceptor

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.GoToCardBinPresenter
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand

class NewCardInterceptor : IPayInterceptor {
    /**
     * Built on first use by getGoToCardBinPresenter and kept for the life of this interceptor.
     */
    private var mGoToCardBinPresenter : GoToCardBinPresenter? = null

    /**
     * Returns true when the submission was handled here, by a toast or a started binding flow, and
     * false to let normal payment go on; null data passes through.
     */
    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        if (data == null) return false
        var discountModel = data.paymentCacheBean?.discountCacheModel?.currentDiscountModel
        var catalogCouponList : String? = null
        // When the business chose a coupon for a new card, its brand id becomes the catalog list
        // and the discount becomes the largest one for the pay type, using an order amount of 0
        // when none is known.
        if (data.paymentCacheBean?.isCouponSelectedNewCard!!) {
            if (data.paymentCacheBean?.buSelectedDiscountModel != null) {
                catalogCouponList = data.paymentCacheBean?.buSelectedDiscountModel?.brandId

                discountModel = DiscountUtils.getPayTypeMaxDiscount(data.paymentCacheBean?.discountCacheModel?.discountModelList,
                    data.paymentCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue?:0L,
                    data.paymentCacheBean?.buSelectedDiscountModel?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>)
            }
        }

        // A missing installment number counts as -1, so an unbound installment card with no term
        // picked gets the toast and stops.
        if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CREDIT)
                && data.paymentCacheBean?.selectPayInfo?.selectCardModel?.isUnBindCardInstallment == true) {
            // 未选择分期期数
            if ((data.paymentCacheBean?.selectedInsNum ?: -1) < 0) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_take_spend_have_no_stage_statement))
                return true
            } else {
                // This brand id replaces any coupon brand id set above, and is an empty string
                // when the card has none.
                catalogCouponList = data.paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.brandId?:""
            }
        }

        // If the wallet-binding path takes over, bindCard is handed over as its continuation and
        // this returns true; otherwise binding starts directly.
        if (CardUtil.isGo2WalletBindCard(data.fragmentActivity, data.paymentCacheBean, discountModel,
                catalogCouponList,
                { bindCard(data) }, true)) {
            return true
        }
        return bindCard(data)
    }

    /**
     * Checks run in order: new credit card, then unbound installment credit card, then credit
     * picked with clickPayType 6; false when none apply.
     */
    private fun bindCard(data: IPayInterceptor.Data): Boolean {
        if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.NEW_CREDIT_CARD)) {
            val brand = data.paymentCacheBean?.discountCacheModel?.currentDiscountModel
            if (brand != null &&
                !CommonUtil.isListEmpty(data.paymentCacheBean?.discountCacheModel?.buSelectedDiscountShowList)) {
                // Only the first brand in the shown list is used.
                val brandCardBrand = data.paymentCacheBean!!.discountCacheModel.buSelectedDiscountShowList!![0]
                if (brandCardBrand is DiscountSupportBrand) {
                    // Because && binds tighter than ||, catalog code 2 needs a brand id to send a
                    // bank code; for example code 2 without one goes to the branch with an empty
                    // bank code.
                    if (brandCardBrand.brandCatalogCode == 1
                        || brandCardBrand.brandCatalogCode == 2 && brandCardBrand.isHasBrandId) {
                        filterWhiteList(data, data.paymentCacheBean?.discountCacheModel?.currentDiscountModel,
                            brandCardBrand.bankName, brandCardBrand.bankCode, brandCardBrand.isDeposit(), false)
                    } else {
                        // 其他品牌优惠不带银行编码
                        filterWhiteList(data, data.paymentCacheBean?.discountCacheModel?.currentDiscountModel,
                            brandCardBrand.bankName, "",
                            (brandCardBrand as DiscountSupportBrand).isDeposit(), false)
                    }
                    // Any DiscountSupportBrand ends here; any other first entry falls through to
                    // the plain card-bin entry below.
                    return true
                }
            }
            // Opens card-bin entry with no discount and installment "-1".
            getGoToCardBinPresenter(data)!!.selectBankCard(false, null, false, false, "-1", "")
            return true

        } else if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CREDIT)) {
            if (data.paymentCacheBean?.selectPayInfo != null
                && data.paymentCacheBean?.selectPayInfo?.selectCardModel != null
                && data.paymentCacheBean?.selectPayInfo?.selectCardModel?.isUnBindCardInstallment == true
            ) {
                // The chosen installment number is sent as text together with the card's bank
                // name.
                getGoToCardBinPresenter(data)!!.selectBankCard(true, null, false, true,
                        "${data.paymentCacheBean?.selectedInsNum}", data.paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.name)
                return true
            }
        }
        if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CREDIT)
            && data.paymentCacheBean?.selectPayInfo?.clickPayType == 6) {

            if (data.paymentCacheBean?.payRestrictCard != null) {
                // The restricted card's discount-credit flag is the first argument.
                getGoToCardBinPresenter(data)!!.selectBankCard(data.paymentCacheBean?.payRestrictCard?.isDiscountCreditCard!!,
                    null, false, false, "-1", "")
            } else {
                getGoToCardBinPresenter(data)!!.selectBankCard(false, null, false, false, "-1", "")
            }
            return true
        }

        return false
    }

    /**
     * Tries wallet binding first and passes the same filterWhiteList call as its continuation, so
     * either path ends in the card-bin screen with the same arguments.
     */
    fun go2CardBinWithDiscount(data: IPayInterceptor.Data, discountModel: PayDiscountInfo?, bankName: CharSequence?,
                               bankCode: String?, isFromDebit: Boolean, fromRecommend: Boolean = false,
                               brandId: String? = "",
                               catalogCouponList : List<String>? =null) {
        if (CardUtil.isWalletBindCard(data.fragmentActivity, data.paymentCacheBean,
                        catalogCouponList, discountModel,
                        brandId,
                {filterWhiteList(data, discountModel, bankName, bankCode, isFromDebit, fromRecommend)})) {
            return
        }
        filterWhiteList(data, discountModel, bankName, bankCode, isFromDebit, fromRecommend)
    }

    private fun filterWhiteList(data: IPayInterceptor.Data, discountModel: PayDiscountInfo?, bankName: CharSequence?,
                                bankCode: String?, isFromDebit: Boolean, fromRecommend: Boolean) {
        // With no bank name but a restricted card, that card's name and code are used, and
        // isFromDebit is the negation of its discount-credit flag: true gives false.
        if (bankName == null
            && data.paymentCacheBean?.payRestrictCard != null) {
            getGoToCardBinPresenter(data)!!.go2CardBinWithDiscount(
                    discountModel,
                    data.paymentCacheBean?.payRestrictCard?.bankCardInfo?.name,
                    data.paymentCacheBean?.payRestrictCard?.bankCardInfo?.bankCode,
                !(data.paymentCacheBean?.payRestrictCard?.isDiscountCreditCard!!),
                    fromRecommend)
        } else {
            getGoToCardBinPresenter(data)!!.go2CardBinWithDiscount(
                    discountModel,
                    bankName,
                    bankCode,
                    isFromDebit,
                    fromRecommend)
        }
    }

    /**
     * Only the data from the first call is used to build the presenter; later calls get the cached
     * one back whatever data they pass.
     */
    private fun getGoToCardBinPresenter(data: IPayInterceptor.Data): GoToCardBinPresenter? {
        if (mGoToCardBinPresenter == null) {
            mGoToCardBinPresenter = GoToCardBinPresenter(OrdinaryPayUtil.getOrdinaryPayFragment(data.fragmentActivity),
                data.paymentCacheBean, PayOnBankSelectedListener(data))
        }

        return mGoToCardBinPresenter
    }

}
