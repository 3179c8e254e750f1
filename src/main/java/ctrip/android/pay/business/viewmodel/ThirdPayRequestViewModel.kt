/*
 * Collects the data for one third-party payment request: the logTrace given at construction, a
 * jump URL with its urlType, reference number, pay token, wallet amount, flags and ids. Four
 * String properties route writes through PatchProxy and skip storing when it reports isSupported.
 * The rest are plain fields.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.business.ViewModel

class ThirdPayRequestViewModel(val logTrace: LogTraceViewModel) : ViewModel() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var urlType = 0

    var jumpUrl: String = ""
        set(value) {
            // When PatchProxy reports isSupported, jumpUrl keeps its earlier value. referenceNo,
            // payToken and tripCouponAmount below follow the same rule.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 15980, arrayOf(String::class.java)).isSupported) return
            field = value
        }//第三方支付跳转链接

    var referenceNo: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 15981,  arrayOf(String::class.java)).isSupported) return
            field = value
        }

    var payToken = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this,changeQuickRedirect, false, 15982, arrayOf(String::class.java)).isSupported) return
            field = value
        }

    var tripCouponAmount: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this,changeQuickRedirect, false, 15983, arrayOf(String::class.java)).isSupported) return
            field = value
        }//订单对应的携程钱包抵用金额

    /**
     * These start empty but, unlike the guarded Strings above, also accept null.
     */
    var billNo: String? = ""
    var isAliPrePayAuth: Boolean = false//是否支付宝预授权

    var isFastPay: Boolean = false
    var source: String? = ""
    var appName: String? = ""
    var ijaakey: String? = ""
}
