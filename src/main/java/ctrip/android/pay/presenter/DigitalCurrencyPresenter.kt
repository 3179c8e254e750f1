/*
 * Turns the digital-currency entries cached on the payment cache bean into PayTypeModel rows and
 * hands them to the view. For each entry, getDigitalCurrencyModelList sets selection and
 * maintenance state, then filterDiscount picks a discount and setRule fills the rule or an
 * unavailable tip. That order matters because setRule reads the discount that filterDiscount just
 * set. The chosen discount is stored on the entry as lastSelectDiscount, which setRule consults on
 * a later pass when none applies. As a PayDataObserver, updateView maps two event names to view
 * refreshes. Each method can be replaced by a Robust patch through PatchProxy.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.IDigitalCurrencyView
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.thirdpay.DigitalCurrencyPayViewModel
import java.text.DecimalFormat
import java.util.ArrayList

class DigitalCurrencyPresenter(IView: IDigitalCurrencyView) : PayDataObserver() {
    /**
     * This view is the only consumer of the built lists and the event-driven refreshes.
     */
    val IView: IDigitalCurrencyView
    private fun filterDiscount(cacheBean: PaymentCacheBean?, model: PayTypeModel, dcModel: DigitalCurrencyPayViewModel) {
        if (PatchProxy.proxy(arrayOf<Any?>(cacheBean, model, dcModel), this, changeQuickRedirect, false, 20498, arrayOf<Class<*>>(PaymentCacheBean::class.java, PayTypeModel::class.java, DigitalCurrencyPayViewModel::class.java)).isSupported) {
            return
        }
        // A null cache bean or missing amount counts as 0, and a null discount list is passed
        // through to DiscountUtils unchanged.
        var allAmount: Long = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        var filterDiscountList: java.util.ArrayList<PayDiscountInfo>? = cacheBean?.discountCacheModel ?.discountModelList
        // The status list is cast with as?, so a list of another type becomes null. A null result
        // is treated by setRule as no discount.
        model.discountInformationModel = DiscountUtils.getPayTypeMaxDiscount(filterDiscountList, allAmount, dcModel.infoModel.discountStatusInfoList as? ArrayList<DiscountStatusInfo>);
    }

    private fun setRule(dcPayViewModel: DigitalCurrencyPayViewModel, model: PayTypeModel, cacheBean: PaymentCacheBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(dcPayViewModel, model, cacheBean), this, changeQuickRedirect, false, 20497, arrayOf<Class<*>>(DigitalCurrencyPayViewModel::class.java, PayTypeModel::class.java, PaymentCacheBean::class.java)).isSupported) {
            return
        }
        if (model.discountInformationModel != null) {
            // A found discount supplies its title as the rule, or an empty string when the title
            // is null.
            model.rule = model.discountInformationModel?.discountTitle ?: ""
        } else {
            // When no discount is current but one was chosen earlier, the rule is left unchanged
            // and only cardNo may receive a tip.
            if (dcPayViewModel.lastSelectDiscount != null) {
                if (dcPayViewModel.lastSelectDiscount != null) {
                    var allAmount: Long = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
                    // Unlike the card presenter, no points are subtracted here; the coupon is
                    // tested against the plain still-to-pay amount.
                    if (!PayCouponUtilV2.isCouponCanUsed(dcPayViewModel.lastSelectDiscount, allAmount)) {
                        var tipStr: String? = cacheBean?.getStringFromTextList("31000102-Discount-NotUse-001")
                        var statusDesc: String? = null
                        if (TextUtils.isEmpty(tipStr)) {
                            // availableMinAmount is divided by 100 and shown with two decimals, so
                            // 1500 gives "15.00". A non-empty cached text overrides the resource
                            // tip by filling its "{0}".
                            statusDesc = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(dcPayViewModel.lastSelectDiscount!!.availableMinAmount.toDouble() / 100))
                        } else {
                            statusDesc = tipStr?.replace("{0}", DecimalFormat("0.00").format(dcPayViewModel.lastSelectDiscount!!.availableMinAmount.toDouble() / 100))
                        }
                        // The whole tip is styled with pay_text_13_999999; a null statusDesc gives
                        // a span length of 0.
                        model.cardNo = CharsHelper.SpanBuilder(statusDesc).appearanceSpanFrom(0, statusDesc?.length ?: 0, R.style.pay_text_13_999999).build()
                    }
                }
            } else {
                var info = PayDiscountInfo()
                // With no discount ever chosen, the rule falls back to the entry's own extendModel
                // discount text.
                model.rule = dcPayViewModel.extendModel.discount
            }
        }
    }

    fun getDigitalCurrencyModelList(cacheBean: PaymentCacheBean?, selectBankCode: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cacheBean, selectBankCode), this, changeQuickRedirect, false, 20496, arrayOf<Class<*>>(PaymentCacheBean::class.java, String::class.java)).isSupported) {
            return
        }
        // An empty list is still sent to the view when the cache bean is null or has no entries.
        var list: java.util.ArrayList<PayTypeModel> = java.util.ArrayList<PayTypeModel>()
        if (!CommonUtil.isListEmpty(cacheBean?.digitalCurrencyModel) && cacheBean != null) {
            cacheBean.digitalCurrencyModel?.forEach { dcModel ->
                val model = PayTypeModel(3)
                val infoModel = PayInfoModel()
                infoModel.selectPayType = 1048576
                infoModel.brandId = dcModel.brandId
                model.payInfoModel = infoModel
                model.title = dcModel.name
                model.bankCode = dcModel.brandId
                // A non-blank selectBankCode decides selection by matching brandId; otherwise the
                // entry's own selected flag is used.
                if (!selectBankCode.isNullOrBlank()) {
                    model.isSelected = model.bankCode == selectBankCode
                } else model.isSelected = dcModel.extendModel.selected
                // A maintained entry is disabled and shows maintainText, or a generic resource
                // message when that text is null or empty.
                if (dcModel.isMaintain) {
                    model.isDisableStatus = dcModel.isMaintain
                    model.switchText = if (dcModel.maintainText.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_system_error_with_third) else dcModel.maintainText
                }
                filterDiscount(cacheBean, model, dcModel)
                setRule(dcModel, model, cacheBean)
                list.add(model)
                // Only a non-null discount overwrites lastSelectDiscount, so an earlier choice
                // survives a pass in which nothing applies.
                model.discountInformationModel?.let {
                    dcModel.lastSelectDiscount = it
                }
            }
        }
        IView.acceptData(list)
    }

    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(o, payInfoModel), this, changeQuickRedirect, false, 20495, arrayOf<Class<*>>(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)).isSupported) {
            return
        }
        // Any other event name, and a null observable, leave the view untouched.
        if (o ?.getEvent() == "DISCOUNT_UNAVAILABLE") {
            IView.updateView()
        } else if (o ?.getEvent() == "SELECT_NEW_DISCOUNT") {
            IView.reSetDiscount()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        this.IView = IView
    }
}
