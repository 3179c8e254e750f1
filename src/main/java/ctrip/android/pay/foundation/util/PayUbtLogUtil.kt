/*
 * Builds maps of payment identifiers and event data and hands them to PayLogUtil's action, page
 * and dev-trace logging. Most methods add an identifier key only when its value is neither null
 * nor empty, so missing identifiers are left out of the map instead of being logged as blanks.
 * payGetBasicData builds the shared identifier map, and the trace methods add their own keys on
 * top of it. payLogTraceSource and payTakeSpendClickLogTrace choose the event code from their
 * inputs. The top-level functions at the end forward to the object methods with the same defaults
 * and silence the deprecation warnings.
 */
package ctrip.android.pay.foundation.util

import ctrip.foundation.ubt.UBTPageInfo

object PayUbtLogUtil {

    @Deprecated("Please use the PayLogUtil Class")
    @JvmOverloads
    fun payLogAction(code: String,
                     orderID: String? = "",
                     requestID: String? = "",
                     businessType: String? = "",
                     other: HashMap<String, String>? = null) {
        // Keys whose values are null or empty are skipped. Entries from other are copied in last,
        // so an other key named orderId, requestId or businessType replaces the value set above
        // it.
        val data = HashMap<String, Any>()
        if (!orderID.isNullOrEmpty()) {
            data["orderId"] = orderID
        }
        if (!requestID.isNullOrEmpty()) {
            data["requestId"] = requestID
        }
        if (!businessType.isNullOrEmpty()) {
            data["businessType"] = businessType
        }
        if (!other.isNullOrEmpty()) {
            data.putAll(other)
        }
        PayLogUtil.logAction(code, data)
    }

    /**
     * ubtPageInfo has no default. Kotlin callers who rely on the defaults for the earlier
     * parameters must still pass it, by name.
     */
    @Deprecated("Please use the PayLogUtil Class")
    fun payLogPage(code: String,
                   orderID: String? = "",
                   requestID: String? = "",
                   businessType: String? = "",
                   ubtPageInfo: UBTPageInfo?) {
        val data = HashMap<String, Any>()
        if (!orderID.isNullOrEmpty()) {
            data["orderId"] = "$orderID"
        }
        if (!requestID.isNullOrEmpty()) {
            data["requestId"] = "$requestID"
        }
        if (!businessType.isNullOrEmpty()) {
            data["businessType"] = "$businessType"
        }
        PayLogUtil.logPage(code, data, ubtPageInfo)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payLogPage(code: String,
                   error: String,
                   ubtPageInfo: UBTPageInfo?) {
        // The error entry is written on every call, even when error is an empty string.
        val data = HashMap<String, Any>()
        data["error"] = error
        PayLogUtil.logPage(code, data, ubtPageInfo)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun logTraceBuTransfer(mainCurrency: String) {
        val data = HashMap<String, Any>()
        data["mainCurrency"] = mainCurrency
        // The event code is fixed. Only the currency varies between calls.
        PayLogUtil.logDevTrace("o_pay_bu_transfer", data)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payGetBasicData(orderID: String? = "",
                        requestID: String? = "",
                        businessType: String? = "",
                        merchantId: String? = ""): HashMap<String, Any> {
        // Returns a new mutable map so that callers can add their own keys. merchantId is included
        // only when a caller passes it.
        val data = HashMap<String, Any>()
        if (!orderID.isNullOrEmpty()) {
            data["orderId"] = orderID
        }
        if (!requestID.isNullOrEmpty()) {
            data["requestId"] = requestID
        }
        if (!businessType.isNullOrEmpty()) {
            data["businessType"] = businessType
        }
        if (!merchantId.isNullOrEmpty()) {
            data["merchantId"] = merchantId
        }
        return data
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payLogTrace(code: String,
                    orderID: String? = "",
                    requestID: String? = "",
                    businessType: String? = "",
                    businessError: String? = "",
                    networkError: String? = "",
                    extend: String? = "") {
        // merchantId is not passed here, so its default is used and the map never gets a
        // merchantId key.
        val data = payGetBasicData(orderID, requestID, businessType)

        if (!businessError.isNullOrEmpty()) {
            data["businessError"] = businessError
        }

        if (!networkError.isNullOrEmpty()) {
            data["networkError"] = networkError
        }

        if (!extend.isNullOrEmpty()) {
            data["extend"] = extend
        }

        PayLogUtil.logDevTrace(code, data)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payLogTraceMerchantId(code: String,
                              orderID: String? = "",
                              requestID: String? = "",
                              merchantId: String? = "") {
        // businessType is left at its empty default, so this trace carries orderId, requestId and
        // merchantId at most.
        val data = payGetBasicData(orderID, requestID, merchantId = merchantId)
        PayLogUtil.logDevTrace(code, data)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payLogTraceSource(sourceType: Int,
                          orderID: String? = "",
                          requestID: String? = "",
                          businessType: String? = "") {
        // 3 maps to the crn code, 2 and 4 to the hybrid code, and 1 to the native code. For
        // example, sourceType 4 logs o_pay_source_hybrid. Any other value logs nothing.
        when (sourceType) {
            3 -> {
                payLogTrace("o_pay_source_crn", orderID, requestID, businessType)
            }

            2, 4 -> {
                payLogTrace("o_pay_source_hybrid", orderID, requestID, businessType)
            }

            1 -> {
                payLogTrace("o_pay_source_native", orderID, requestID, businessType)
            }
        }
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payLogTraceTimeCost(code: String = "",
                            orderID: String? = "",
                            requestID: String? = "",
                            businessType: String? = "",
                            timeCost: String? = "") {
        val data = payGetBasicData(orderID, requestID, businessType)
        if (!timeCost.isNullOrEmpty()) {
            data["timeCost"] = timeCost
        }
        PayLogUtil.logDevTrace(code, data)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun paySelectcardLogTrace(code: String,
                              brandId: String? = "NoDefaultPayType",
                              orderID: String? = "",
                              requestID: String? = "",
                              businessType: String? = "") {
        val data = HashMap<String, Any>()
        // brandId is always written. A null brandId becomes the text "null" through the string
        // template, and an omitted brandId becomes NoDefaultPayType.
        data["brandId"] = "$brandId"
        if (!orderID.isNullOrEmpty()) {
            data["orderId"] = orderID!!
        }
        if (!requestID.isNullOrEmpty()) {
            data["requestId"] = requestID!!
        }
        if (!businessType.isNullOrEmpty()) {
            data["businessType"] = businessType!!
        }
        // Unlike the other trace methods, this one goes through logTrace, not logDevTrace.
        PayLogUtil.logTrace(code, data)
    }

    @Deprecated("Please use the PayLogUtil Class")
    fun payTakeSpendClickLogTrace(code: String?,
                                  changeTerm: String?,
                                  stageCount: Int?,
                                  orderID: String? = "",
                                  requestID: String? = "",
                                  businessType: String? = "") {
        val data = HashMap<String, Any>()
        // A caller's non-empty code is used unchanged. The rules below run only when code is null
        // or empty.
        var _code = code
        if (code == null || code.isEmpty()) {
            // With TERM, a stage count of 0, 3, 6, 9 or 12 selects the matching stage code; for
            // example, TERM with 6 gives c_pay_paymain_loanpay_satge_6. Any other count, or null,
            // keeps the code as passed. COUPON selects the coupon code. Any other changeTerm
            // leaves the code unchanged.
            when (changeTerm) {
                "TERM" -> {
                    _code = when (stageCount) {
                        0 -> {
                            "c_pay_paymain_loanpay_satge_0"
                        }

                        3 -> {
                            "c_pay_paymain_loanpay_satge_3"
                        }

                        6 -> {
                            "c_pay_paymain_loanpay_satge_6"
                        }

                        9 -> {
                            "c_pay_paymain_loanpay_satge_9"
                        }

                        12 -> {
                            "c_pay_paymain_loanpay_satge_12"
                        }

                        else -> {
                            _code
                        }
                    }
                }

                "COUPON" -> {
                    _code = "c_pay_paymain_loanpay_coupon"
                }
            }
        }
        if (!orderID.isNullOrEmpty()) {
            data["orderId"] = orderID!!
        }
        if (!requestID.isNullOrEmpty()) {
            data["requestId"] = requestID!!
        }
        if (!businessType.isNullOrEmpty()) {
            data["businessType"] = businessType!!
        }
        // When no rule matched, _code is still the null or empty value the caller passed.
        PayLogUtil.logAction(_code, data)
    }
}

/*
 * Top-level forms of the PayUbtLogUtil logs, for Kotlin imports and Java's PayUbtLogUtilKt.
 */
@Suppress("DEPRECATION")
@JvmOverloads
fun payLogAction(code: String, orderID: String? = "", requestID: String? = "", businessType: String? = "",
                 other: HashMap<String, String>? = null) =
    PayUbtLogUtil.payLogAction(code, orderID, requestID, businessType, other)

/**
 * ubtPageInfo defaults to null here, unlike the object method. With JvmOverloads, Java therefore
 * gets a two-argument form.
 */
@Suppress("DEPRECATION")
@JvmOverloads
fun payLogPage(code: String, error: String, ubtPageInfo: UBTPageInfo? = null) =
    PayUbtLogUtil.payLogPage(code, error, ubtPageInfo)

/**
 * Every argument after code has a default, so JvmOverloads gives Java one overload for each length
 * of trailing arguments.
 */
@Suppress("DEPRECATION")
@JvmOverloads
fun payLogTrace(code: String, orderID: String? = "", requestID: String? = "", businessType: String? = "",
                businessError: String? = "", networkError: String? = "", extend: String? = "") =
    PayUbtLogUtil.payLogTrace(code, orderID, requestID, businessType, businessError, networkError, extend)

@Suppress("DEPRECATION")
@JvmOverloads
fun paySelectcardLogTrace(code: String, brandId: String? = "NoDefaultPayType", orderID: String? = "",
                          requestID: String? = "", businessType: String? = "") =
    PayUbtLogUtil.paySelectcardLogTrace(code, brandId, orderID, requestID, businessType)

/**
 * code, changeTerm and stageCount have no defaults, so every generated overload takes at least
 * those three.
 */
@Suppress("DEPRECATION")
@JvmOverloads
fun payTakeSpendClickLogTrace(code: String?, changeTerm: String?, stageCount: Int?, orderID: String? = "",
                              requestID: String? = "", businessType: String? = "") =
    PayUbtLogUtil.payTakeSpendClickLogTrace(code, changeTerm, stageCount, orderID, requestID, businessType)
