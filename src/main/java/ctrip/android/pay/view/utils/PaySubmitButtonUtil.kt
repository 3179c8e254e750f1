/*
 * Builds the text for the payment submit button from a pay-type bit mask and the payment cache.
 * getPaySubmitButtonText gets a label from getPayTypeName. That function tries self-owned pay,
 * full pay, third-party, large remittance and a default label in that order, and takes the first
 * non-blank result. The button text then appends a formatted currency and amount, unless an
 * early-exit case applies. Each function first passes its arguments to PatchProxy with the
 * file-level changeQuickRedirect field, and returns the proxy's result when the proxy reports the
 * call as supported. Pay types are tested with isContainSelectPayType, which requires every bit of
 * the mask to be set.
 */
package ctrip.android.pay.view.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.viewholder.FullPayViewHolder
import ctrip.android.pay.view.viewmodel.PaySubmitButtonModel
import ctrip.foundation.FoundationContextHolder

/**
 * True only when every bit of the mask is set in the selection. For selection 514 and mask 512,
 * 514 and 512 is 512, so the result is true; for mask 514 and selection 512 it is false. A mask of
 * 0 matches any selection. Kotlin's infix and binds tighter than ==, so the AND is evaluated
 * first.
 */
fun isContainSelectPayType(selectPayType: Int, containSelectPayType: Int): Boolean {
    return selectPayType and containSelectPayType == containSelectPayType
}

/**
 * 获取支付文案
 * @param  cachebean 缓存类
 * @param  submitModel 支付类型model
 * @return String
 */
private fun getPayTypeName(cachebean: PaymentCacheBean?, submitModel: PaySubmitButtonModel): String {
    // When the proxy reports the call as supported, its result is returned and the rest of the
    // body is skipped; the same guard opens every function below.
    val result = PatchProxy.proxy(arrayOf(cachebean, submitModel), null, changeQuickRedirect, true, 23695, arrayOf(PaymentCacheBean::class.java, PaySubmitButtonModel::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    var payTypeName = ""//支付文案
    payTypeName = getSelfPayTypeName(cachebean, submitModel)
    // A self-owned label wins over all later checks. For a selection with the 512 bit, the label
    // already comes from buttonDesc and gets no suffix; other self-owned labels get the
    // installment, guarantee or title suffix from getPayTypeText.
    if (payTypeName.isNotBlank()) {//判断自有支付
        return when (isContainSelectPayType(submitModel.selectPayType, 512)) {
            true -> payTypeName
            else -> payTypeName + getPayTypeText(submitModel.isCardInstallment, submitModel.isGurantee)
        }
    }
    // Full pay is checked before third-party and large remittance, so a selection carrying several
    // of these bits shows the first match in this order.
    payTypeName = getFullPayText(cachebean)
    if (payTypeName.isNotBlank()) {//判断全付
        return payTypeName
    }
    payTypeName = getThirdPayTypeName(cachebean, submitModel.selectPayType)
    if (payTypeName.isNotBlank()) {//判断第三方支付
        return payTypeName
    }
    // A missing cache or remittance model gives an empty name, which sends control on to the
    // default label.
    payTypeName = getLargeRemittanceText(cachebean?.largeRemittanceModel?.name
            ?: "", submitModel.selectPayType)
    if (payTypeName.isNotBlank()) {
        return payTypeName
    }
    // The default label is suffixed as non-installment, so only the guarantee flag can change its
    // suffix.
    return PayResourcesUtil.getString(R.string.payV2_submit_button_default) + getPayTypeText(false, submitModel.isGurantee)
}

/**
 * 获取预授权后缀
 */
fun getPayTypeText(isInstallment: Boolean, isGurantee: Boolean): String {
    val result = PatchProxy.proxy(arrayOf(isInstallment, isGurantee), null, changeQuickRedirect, true, 23698, arrayOf(Boolean::class.java, Boolean::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    // Installment takes precedence over guarantee; when both are false, the title string is
    // appended.
    return if(isInstallment) PayResourcesUtil.getString(R.string.payV2_submit_button_installment) else if (isGurantee) PayResourcesUtil.getString(R.string.payV2_gurantee) else PayResourcesUtil.getString(R.string.payV2_title)//预授权
}

/**
 * 获取全付文案
 */
fun getFullPayText(cachebean: PaymentCacheBean?): String {
    val result = PatchProxy.proxy(arrayOf(cachebean), null, changeQuickRedirect, true, 23697, arrayOf(PaymentCacheBean::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    if (cachebean == null) return ""
    // Both conditions are needed. The first is the 2097152 bit in the cache's own selection, not
    // the submit model's. The second is FullPayViewHolder, built from the gift-card model,
    // reporting isFullPay for the current PayUtil.isUsedTripPoint state.
    return if (isContainSelectPayType(cachebean.selectPayInfo.selectPayType, 2097152)
                    && FullPayViewHolder(GiftCardUtil.getGiftCardModel(cachebean)).isFullPay(PayUtil.isUsedTripPoint(cachebean))) {//全付
        PayResourcesUtil.getString(R.string.payV2_submit_button_fullPay)
    } else {
        ""
    }
}

/**
 * 获取大额汇款文案
 */
fun getLargeRemittanceText(name: String, selectPayType: Int): String {
    val result = PatchProxy.proxy(arrayOf(name, selectPayType), null, changeQuickRedirect, true, 23696, arrayOf(String::class.java, Int::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    // The name is returned as given, so an empty name still yields "" even when the bit is set.
    if (isContainSelectPayType(selectPayType, 536870912)) {
        return name
    } else {
        return ""
    }
}

/**
 * 获取第三方文案
 */
fun getThirdPayTypeName(cacheBean: PaymentCacheBean?, selectPayType: Int): String {
    val result = PatchProxy.proxy(arrayOf(cacheBean, selectPayType), null, changeQuickRedirect, true, 23691, arrayOf(PaymentCacheBean::class.java, Int::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    // The hidden list is consulted only when the shown list yields an empty name, so a match in
    // the shown list always wins.
    var payName = getThirdName(cacheBean, cacheBean?.thirdShowList, selectPayType)//展示类型
    if (payName.isEmpty()) {
        payName = getThirdName(cacheBean, cacheBean?.thirdHideList, selectPayType)//隐藏类型
    }
    return payName
}

/**
 * 获取第三方文案
 */
private fun getThirdName(cacheBean: PaymentCacheBean?, thirdList: List<PayTypeModel>? = null, selectPayType: Int): String {
    val result = PatchProxy.proxy(arrayOf(cacheBean, thirdList, selectPayType), null, changeQuickRedirect, true, 23692, arrayOf(PaymentCacheBean::class.java, MutableList::class.java, Int::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    var selectModel: PayTypeModel? = null
    var payName: CharSequence? = ""
    // For UNION_PAY the name comes from unionPayName and neither list is consulted. A null
    // name becomes "".
    if (PaymentType.containPayType(selectPayType, PaymentType.UNION_PAY)) {
        payName = cacheBean?.selectPayInfo?.unionPayName
    } else {
        // The first model whose non-zero pay-type bits are all contained in the selection supplies
        // the title. Models with pay type 0 are skipped because a 0 mask would match any
        // selection. With no match the title is null and "" is returned.
        selectModel = thirdList?.firstOrNull { model ->
            model.payInfoModel?.selectPayType != 0 && isContainSelectPayType(selectPayType, model.payInfoModel?.selectPayType ?: 0)
        }
        payName = selectModel?.title
    }
    return payName?.toString() ?: ""
}


/**
 * 获取自有文案
 */
private fun getSelfPayTypeName(cachebean: PaymentCacheBean?, submitModel: PaySubmitButtonModel): String {
    val result = PatchProxy.proxy(arrayOf(cachebean, submitModel), null, changeQuickRedirect, true, 23694, arrayOf(PaymentCacheBean::class.java, PaySubmitButtonModel::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    // Branch order decides overlaps: a selection carrying both bit 2 and bit 512 gets the card
    // text. Inside the card branch, isNewCard is checked before isFlashCard.
    return when {
        isContainSelectPayType(submitModel.selectPayType, 2) -> {//快捷卡的文案
            PayResourcesUtil.getString(when {
                submitModel.isNewCard -> R.string.payV2_submit_button_newcard//新卡
                submitModel.isFlashCard -> R.string.pay_flash_travel//极速卡
                else -> R.string.payV2_submit_button_card
            })
        }
        isContainSelectPayType(submitModel.selectPayType, 262144) -> {//添加新卡
            PayResourcesUtil.getString(R.string.payV2_submit_button_newcard)
        }
        isContainSelectPayType(submitModel.selectPayType, 512) -> {//拿去花
            // {0} in buttonDesc becomes the name from TakeSpendUtilsV2.getTakeSpendName and {1} is
            // removed. A null buttonDesc yields "", which makes getPayTypeName fall through to the
            // full-pay check.
            submitModel.buttonDesc?.replace("{0}", TakeSpendUtilsV2.getTakeSpendName(cachebean))?.replace("{1}", "") ?: ""
        }
        else -> ""
    }
}

/**
 * 获取当前按钮的全支付态文案
 * @param  cachebean 缓存类
 * @param  submitModel 支付类型model
 * @return String
 */
fun getPaySubmitButtonText(cachebean: PaymentCacheBean?, submitModel: PaySubmitButtonModel): String {
    val result = PatchProxy.proxy(arrayOf(cachebean, submitModel), null, changeQuickRedirect, true, 23699, arrayOf(PaymentCacheBean::class.java, PaySubmitButtonModel::class.java))
    if (result.isSupported) {
        return result.result as String
    }
    val payTypeName = getPayTypeName(cachebean, submitModel)
    val payName = SpannableStringBuilder(payTypeName)//支付文案
    val payLabelSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_16_ffffff)
    // The label span covers index 0 up to the label length and is set before anything is appended.
    payName.setSpan(payLabelSpan, 0, payTypeName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // With the 512 bit and either take-spend flag, only the label is returned and no amount is
    // shown.
    if (isContainSelectPayType(submitModel.selectPayType, 512) && (submitModel.isTakeSpendNemo || submitModel.canActivateWithTakeSpend)) {//选择拿去花
        return payName.toString()
    }
    // Full pay is detected by comparing the label against the resource string, so any label equal
    // to that text also drops the amount.
    if (payTypeName == PayResourcesUtil.getString(R.string.payV2_submit_button_fullPay)) {//全付
        return payName.toString()
    }
    payName.append(" ")
    // Each start index is read just before its append, so the span bounds match the appended text.
    // For a 7-character label, the space makes the length 8; a 1-character currency then spans 8
    // to 9, and the amount starts at 9.
    val symbolStart = payName.length
    val currency = CharsHelper.getFormatCurrency(submitModel.currency)//货币
    payName.append(currency)
    val symbolSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_12_ffffff)
    payName.setSpan(symbolSpan, symbolStart, symbolStart + currency.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val amountStart = payName.length
    val amount = getAmount(submitModel.amount)//金额
    payName.append(amount)
    val amountSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_16_ffffff)
    payName.setSpan(amountSpan, amountStart, amountStart + amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return payName.toString()
}

/**
 * Uses the same layout as the overload above, but from an explicit label, currency and amount. It
 * has no take-spend or full-pay early return, so the amount is always appended.
 */
fun getPaySubmitButtonText(payTypeName: String, currency: String, amount: Long): String {
    val result = PatchProxy.proxy(arrayOf(payTypeName, currency, amount), null, changeQuickRedirect, true, 23700, arrayOf(String::class.java, String::class.java, Long::class.javaPrimitiveType))
    if (result.isSupported) {
        return result.result as String
    }
    val payName = SpannableStringBuilder(payTypeName)//支付文案
    val payLabelSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_16_ffffff)
    payName.setSpan(payLabelSpan, 0, payTypeName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    payName.append(" ")
    val symbolStart = payName.length
    val rmbCurrency = CharsHelper.getFormatCurrency(currency)//货币
    payName.append(rmbCurrency)
    val symbolSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_12_ffffff)
    payName.setSpan(symbolSpan, symbolStart, symbolStart + rmbCurrency.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val amountStart = payName.length
    val rmbAmount = getAmount(amount)//金额
    payName.append(rmbAmount)
    val amountSpan = TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_16_ffffff)
    payName.setSpan(amountSpan, amountStart, amountStart + rmbAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return payName.toString()
}

/**
 * 获取分隔金额
 * @param  amount 金额
 * @return CharSequence
 */
private fun getAmount(amount: Long): CharSequence {
    val result = PatchProxy.proxy(arrayOf(amount), null, changeQuickRedirect, true, 23701, arrayOf(Long::class.javaPrimitiveType))
    if (result.isSupported) {
        return result.result as CharSequence
    }
    // The decimal text comes wholly from PayAmountUtils.toDecimalString; this function adds
    // nothing of its own.
    return PayAmountUtils.toDecimalString(amount)
}

/**
 * This field is shared by every PatchProxy call in this file.
 */
// (not @JvmField: the field is file-private, one per file of this package)
private var changeQuickRedirect: ChangeQuickRedirect? = null
