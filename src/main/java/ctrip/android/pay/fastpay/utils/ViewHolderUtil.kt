/*
 * Builds the view data that the fast-pay holders render (the list of payment-way providers, the
 * agreement block and the wallet block) and stores each result back on the shared
 * FastPayCacheBean. Pay-type codes reach providers in two ways: the getProviderItem overloads map
 * small sort codes such as 3, 4, 12, 23, 42 and 43, and getProvider tests bit flags. The
 * three-argument buildPayTypeListData fills payTypeListData from the sort list or from the
 * selected pay type. The one-argument overload then appends hidden pay types to those providers,
 * so it needs that data to exist first.
 */
package ctrip.android.pay.fastpay.utils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAliPayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayExtensionProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWalletProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWeChatProvider
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.util.StringUtil

object ViewHolderUtil {

    /**
     * Appends providers for one sort code to list and adds nothing for unknown codes. For 42, each
     * bound card gets a card provider, but unless isShowAllCard is set, hidden cards are only
     * counted; any count adds one extension provider after them. Example: three cards with one
     * hidden gives two card providers plus one extension, and cardHideSize becomes 1. With
     * isShowAllCard it gives three card providers and cardHideSize becomes 0.
     */
    private fun getProviderItem(
        cacheBean: FastPayCacheBean,
        payType: Int,
        list: ArrayList<FastPayWayProvider>,
        isShowAllCard: Boolean = false
    ) {
        when (payType) {
            42 -> {
                var hideCounts = 0
                // Missing card info counts as no cards, so cardHideSize is still reset to 0.
                val bindCardList = cacheBean.bankCardInfo?.bindCardList ?: emptyList()
                for (cardModel in bindCardList) {
                    if (isShowAllCard) {
                        list.add(FastPayCardProviderImpl(cardModel, cacheBean))
                    } else {
                        if (cardModel.hide) {
                            hideCounts++
                        } else {
                            list.add(FastPayCardProviderImpl(cardModel, cacheBean))
                        }
                    }
                }
                if (hideCounts > 0) {
                    list.add(FastPayExtensionProviderImpl())
                }
                // Written on every pass for 42, so a later call overwrites the count from an
                // earlier one.
                cacheBean.cardHideSize = hideCounts
            }
            3 -> {
                list.add(FastPayAliPayProvider(cacheBean))
            }
            4 -> {
                list.add(FastPayWeChatProvider(cacheBean))
            }
            43 -> {
                list.add(FastPayAddNewCardProvider(cacheBean))
            }
            23 -> {
                list.add(FastPayWalletProvider(cacheBean))
            }
            12 -> {
                list.add(FastPayTakeSpendProvider(cacheBean))
            }
        }
    }

    /**
     * For the "pay_main_quickpay" tag, every code in supportPayTypeSort is expanded in order. For
     * any other tag, the list holds only the provider for the selected pay type, together with
     * coupon flags. If supportPayTypeSort is null or getProvider finds nothing, data stays null.
     */
    fun buildPayTypeListData(cacheBean: FastPayCacheBean, pageTag: String, isShowAllCard: Boolean = false) {
        val orderInfo = cacheBean.orderInfoModel.payOrderCommModel
        val logTraceViewModel = LogTraceViewModel(
            orderInfo?.orderId,
            orderInfo.requestId,
            cacheBean.busType,
            orderInfo.merchantId,
            orderInfo.payToken
        )

        var data : FastPayTypeViewHolder.PayTypeListData? = null
        if (pageTag == "pay_main_quickpay") {
            cacheBean.supportPayTypeSort?.let { supportPayTypeSort ->
                val providerList = ArrayList<FastPayWayProvider>()
                for (payType in supportPayTypeSort) {
                    getProviderItem(cacheBean, payType, providerList, isShowAllCard)
                }
                data = FastPayTypeViewHolder.PayTypeListData(
                    providerList,
                    logTraceViewModel
                    , pageTag,
                    false,
                    true
                )
            }
        } else {
            val provider = getProvider(cacheBean, cacheBean.selectedPayInfo.selectPayType)
            provider?.let {
                val selectDiscount = cacheBean.displayDiscountModel
                // 获取可用的优惠活动
                val filterOtherAvailableCoupons  = FastPayDiscountHelper.filterOtherAvailableCoupons(
                    cacheBean.discountInfoList,
                    selectDiscount?.discountKey
                )

                // True when at least one discount other than the displayed discount's key passes
                // the filter.
                val hasCoupons = !CommonUtil.isListEmpty(filterOtherAvailableCoupons)
                // Pre-choosing coupons is off only when the order is limited to third-party pay
                // and the multi-pay check also fails.
                val enablePreChooseCoupons = !cacheBean.onlyUseThirdPay ||
                        FastPayOperateUtil.isSupportPayMoreThanOne(cacheBean);
                data =  FastPayTypeViewHolder.PayTypeListData(
                    arrayListOf(it),
                    logTraceViewModel,
                    pageTag,
                    hasCoupons,
                    enablePreChooseCoupons
                )
            }
        }
        // Assigned even when data is null, which replaces any earlier list data.
        cacheBean.payTypeListData = data
    }

    /**
     * Maps one code to one provider, or null. Here 42 gives the add-new-card provider, whereas the
     * list overload turns 42 into the bound cards and uses 43 for adding a card.
     */
    private fun getProviderItem(
        cacheBean: FastPayCacheBean,
        payType: Int
    ) : FastPayWayProvider? {
        when (payType) {
            3 -> {
                return FastPayAliPayProvider(cacheBean)
            }
            4 -> {
                return FastPayWeChatProvider(cacheBean)
            }
            42 -> {
                return FastPayAddNewCardProvider(cacheBean)
            }
            23 -> {
                return FastPayWalletProvider(cacheBean)
            }
            12 -> {
                return FastPayTakeSpendProvider(cacheBean)
            }
            else -> return null
        }
    }

    /**
     * Copies the current providers and then appends the providers for each code in hidePayType,
     * using the list overload with isShowAllCard false. The tag is fixed to "pay_main_quickpay"
     * with no coupons. It reads payTypeListData.providers directly, so the list data must already
     * be built.
     */
    fun buildPayTypeListData(cacheBean: FastPayCacheBean) {
        val orderInfo = cacheBean.orderInfoModel.payOrderCommModel
        val logTraceViewModel = LogTraceViewModel(
            orderInfo?.orderId,
            orderInfo.requestId,
            cacheBean.busType,
            orderInfo.merchantId,
            orderInfo.payToken
        )

        val providers = ArrayList<FastPayWayProvider>()
        // Copying into a new list leaves the earlier PayTypeListData's list unchanged.
        providers.addAll(cacheBean.payTypeListData.providers)
        cacheBean.hidePayType?.let { list ->
            for (payType in list) {
                getProviderItem(cacheBean, payType, providers)
            }
        }
        cacheBean.payTypeListData = FastPayTypeViewHolder.PayTypeListData(
            providers,
            logTraceViewModel,
            "pay_main_quickpay",
                false,
                true
        )
    }

    fun buildAgreementData(cacheBean: FastPayCacheBean) {
        if (cacheBean.agreementData != null) {
            // 已构建过则不再重复构建
            return
        }
        var isShowAgreementTitle = false
        var agreementPayTypeTitle = ""

        // A non-empty authorized title is shown with the title flag set. Otherwise the resource
        // string is used as the title text but the flag stays false.
        if (!StringUtil.emptyOrNull(cacheBean.authorizedPayAgreementTitle)) {
            isShowAgreementTitle = true
            agreementPayTypeTitle = cacheBean.authorizedPayAgreementTitle
        } else {
            agreementPayTypeTitle = PayResourcesUtil.getString(R.string.pay_fast_agree_open_withhold)
        }
        val logTraceViewModel = LogTraceUtil.getLogTraceViewModel(cacheBean)
        val smartOrderAgreeChecked = cacheBean.agreementChecked

        // 免密协议url
        val smartOrderAgreementUrl = cacheBean.frontData.withholdProtocolUrl
        // 根据所选支付方式判断是否开启paySpend
        val previousPayType = cacheBean.selectedPayInfo.selectPayType
        // Both flags need selectPayType to equal 1024 exactly. That value is the 0x400 bit that
        // getProvider maps to FastPayTakeSpendProvider, but a combined value such as 1026 gives
        // false here.
        val selectedPaySpend = previousPayType == 1024
        val isShowAgreementTips = previousPayType == 1024
        val firstTips = FastPayUtils.getAgreementTips(cacheBean)
        cacheBean.agreementData = FastPayAgreementViewHolder.AgreementData(
            logTraceViewModel,
            smartOrderAgreeChecked,
            agreementPayTypeTitle,
            smartOrderAgreementUrl,
            selectedPaySpend,
            "",
            "",
            "",
            isShowAgreementTitle,
            isShowAgreementTips,
            agreementTips = firstTips
        )
    }

    /**
     * The check state comes from the activity's isWalletSelect only when context is a
     * FastPayActivity; any other activity leaves it unchecked.
     */
    fun buildWalletData(cacheBean: FastPayCacheBean, context: FragmentActivity) {
        val fastPayActivity: FastPayActivity? = context as? FastPayActivity

        var isChecked = false
        if (fastPayActivity != null) {
            val accountInfoModel = cacheBean.accountInfoModel
            // When account info exists without a ticket password, the activity's selection is
            // cleared before it is read. That change stays on the activity.
            if (accountInfoModel != null && !accountInfoModel.hasSetTicketPassword) {
                fastPayActivity.isWalletSelect = false
            }
            isChecked = fastPayActivity.isWalletSelect
        }
        val walletShowText = PayResourcesUtil.getString(R.string.pay_fast_pay_use_wallet_without_gc_no_psd)
        val selectPayType = cacheBean.selectedPayInfo.selectPayType
        // True only when selectPayType is exactly 1, so combined flag values give false.
        val isPayMainPage = selectPayType == 1
        val isWalletCanUse = FastPayOperateUtil.isWalletCanUse(cacheBean)
        val isWalletShowColumn = FastPayOperateUtil.isWalletShowColumn(cacheBean)
        val fastPayAccountInfoModel = cacheBean.accountInfoModel
        // Missing account info counts as having a password, so the last argument is true only when
        // hasSetTicketPassword is explicitly false.
        val showBasicAccount = fastPayAccountInfoModel?.hasSetTicketPassword ?: true

        cacheBean.walletData = FastPayWalletViewHolder.WalletData(
            walletShowText,
            isChecked,
            isPayMainPage,
            isWalletShowColumn,
            isWalletCanUse,
            !showBasicAccount
        )
    }

    /**
     * Tests flags in a fixed priority order, and the first match wins. For example, 0x82 gives the
     * AliPay provider even though 0x2 is set. A null cache bean or no matching flag returns null.
     */
    fun getProvider(cacheBean: FastPayCacheBean?, payType: Int) : FastPayWayProvider? {
        cacheBean ?: return null
        var provider: FastPayWayProvider? = null
        if (payType and 0x80 == 0x80) {
            provider = FastPayAliPayProvider(cacheBean)
        } else if (payType and 0x100 == 0x100) {
            provider = FastPayWeChatProvider(cacheBean)
        } else if (payType and 0x400 == 0x400) {
            provider = FastPayTakeSpendProvider(cacheBean)
        } else if (payType == 0x1) {
            provider = FastPayWalletProvider(cacheBean)
        } else if (payType and 0x2 == 0x2) {
            // The card provider wraps the currently selected card from selectedPayInfo.
            val bankCardModel = cacheBean.selectedPayInfo.selectedCard
            provider = FastPayCardProviderImpl(bankCardModel, cacheBean)
        }
        return provider
    }

}
