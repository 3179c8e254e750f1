/*
 * Asks for confirmation or blocks payment for some selected pay types before the interceptor chain
 * continues. intercept reads the selected pay type from the payment cache bean and checks it
 * against integral guarantee, cash and Samsung Pay in that order. For integral guarantee it shows
 * a custom dialog whose highlighted text getContent builds. For cash it shows a plain confirm
 * dialog. In those two cases only the confirm action calls data.proceed(). Samsung Pay without
 * NFC, or an unsupported Samsung Pay third-pay type, gets an error dialog or toast and nothing
 * proceeds.
 */
package ctrip.android.pay.interceptor

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.view.PayUtil
import ctrip.foundation.FoundationContextHolder

class PayShowDialogInterceptor : IPayInterceptor {
    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        // If a patch redirect claims this call, its result replaces the whole method body; every
        // method and callback here opens with the same guard.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20253, arrayOf(IPayInterceptor.Data::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (data == null) {
            return false
        }
        // selectPayType is tested as a bit set (flag 128, then cash 16); a missing pay info
        // defaults to 0, which matches no flag. True is returned once the dialog is up, and
        // data.proceed() then runs only from its confirm action.
        if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.INTEGRAL_GUARANTEE)) {
            // No cancel callback is given, so cancelling leaves payment stopped.
            AlertUtils.showCustomDialog(data.fragmentActivity, getContent(data), PayResourcesUtil.getString(R.string.payV2_integral_guarantee_button), PayResourcesUtil.getString(R.string.pay_cancel), {
                // This guard is the static form: the target is null and the flag is true, unlike
                // the instance guard at the top of the method.
                if (!PatchProxy.proxy(arrayOf<Any?>(data), null, changeQuickRedirect, true, 20255, arrayOf(IPayInterceptor.Data::class.java)).isSupported) {
                    data.proceed()
                }
            }, null, "")
            return true
        } else if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.CASH)) {
            AlertUtils.showExcute(data.fragmentActivity, PayResourcesUtil.getString(R.string.payV2_cash_dialog_content), PayResourcesUtil.getString(R.string.payV2_confirm), PayResourcesUtil.getString(R.string.pay_cancel), {
                if (!PatchProxy.proxy(arrayOf<Any?>(data), null, changeQuickRedirect, true, 20256, arrayOf(IPayInterceptor.Data::class.java)).isSupported) {
                    data.proceed()
                }
            }, null, false, "")
            return true
        } else if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_SAMSUNG_PAY) && !PayUtil.isSupportNfc(data.fragmentActivity)) {
            AlertUtils.showErrorInfo(data.fragmentActivity, PayResourcesUtil.getString(R.string.payV2_samsung_pay_need_nfc), PayResourcesUtil.getString(R.string.pay_yes_i_konw), "")
            return true
        } else if (data.paymentCacheBean?.selectThirdPayViewModel?.payType == 2048 && !PayThirdAPI.isSupportPay("SamsungPay", FoundationContextHolder.context)) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_unknown_error))
            return true
        }
        // None of the cases applied, so the interceptor does not take over.
        return false
    }

    private fun getContent(data: IPayInterceptor.Data): CharSequence {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20254, arrayOf(IPayInterceptor.Data::class.java))
        if (result.isSupported) {
            return result.result as CharSequence
        }

        val money: String = data.paymentCacheBean?.integralGuaranteeAmount.toString()
        val prefix: String = PayResourcesUtil.getString(R.string.payV2_integral_guarantee_notice_prefix)
        val suffix: String = PayResourcesUtil.getString(R.string.payV2_integral_guarantee_notice_postfix)
        val totalStr: String = prefix + money + suffix
        // The search starts at 0 and takes the first match; e.g. prefix length 10 and money "500"
        // give startIndex 10 and a span over [10, 13).
        val startIndex: Int = totalStr.indexOf(money, 0, false)
        val spannableString = SpannableString(totalStr)
        val span = TextAppearanceSpan(data.fragmentActivity, R.style.pay_text_13_ff6600)
        // INCLUSIVE_INCLUSIVE also styles text later inserted at either end of the amount.
        spannableString.setSpan(span, startIndex, startIndex + money.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
