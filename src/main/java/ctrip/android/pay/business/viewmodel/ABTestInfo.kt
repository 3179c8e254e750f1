/*
 * Holds experiment switches for the pay flow as plain strings, each defaulting to empty. Every
 * setter except two first passes the new value to PatchProxy; when that call is supported, the
 * assignment is skipped and the old value stays. Only loanComplianceStyle is read in this class,
 * through isTakeSpendCompliance. Every other value is stored here for code elsewhere to read.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.business.ViewModel

class ABTestInfo : ViewModel() {

    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * This field and requirePolling are nullable, default to null, and have plain setters with no
     * PatchProxy check.
     */
    var LoanPay1130Risk: String? = null
    var requirePolling: String? = null

    // 是否展示“完整支付方式”页面
    var FullPageShow: String = ""
        set(value) {
            // A supported proxy result returns before the assignment, so FullPageShow keeps its
            // previous value.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15906, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    // 是否展示页面顶部优惠信息
    var TopPageShow: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15907, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Same pattern as the fields above: the value is stored only when PatchProxy does not handle
     * the setter.
     */
    var TripPointDialog: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15908, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var PlusSignShow: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15909, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Stored as a string like the rest; nothing in this class reads or interprets it.
     */
    var IsFirstOfFnc: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15910, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var PayJeys: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15911, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var deductCopy: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15912, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var keyboard: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15913, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Stored without interpretation; the compliance check below looks only at loanComplianceStyle,
     * not at this field.
     */
    var IsTakeSpendNew: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15914, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    // "B" 时为合规样式，见 isTakeSpendCompliance
    var loanComplianceStyle: String = ""
        set(value) {
            // Any value other than exactly "B", including the empty default, makes
            // isTakeSpendCompliance return false.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15915, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    // 是否有立减金额提示toast弹出
    var DiscountToastShow: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15917, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Kotlin read form of DiscountToastShow; its JVM name keeps it apart from the JSON getter.
     */
    val discountToastShow: String
        /**
         * Reads the backing property directly, so it returns whatever the setter last stored, with
         * no proxy check on read.
         */
        @JvmName("discountToastShowValue") get() = DiscountToastShow
    /**
     * Same setter pattern; the name is kept exactly as declared.
     */
    var HitDisountBankName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15918, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var RecommendStyle: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15919, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * The only property here in snake_case; it uses the same setter pattern.
     */
    var pre_loan_change_style: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15920, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Answers true only when loanComplianceStyle equals "B" exactly. The check is case-sensitive
     * and does not trim, so "b" or " B" give false. A supported PatchProxy result overrides the
     * comparison.
     */
    fun isTakeSpendCompliance(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                15916, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return "B" == loanComplianceStyle
        }
    }
}
