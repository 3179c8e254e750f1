/*
 * Carries the order id, request id, business type, merchant id and pay token that the logging
 * helpers attach to trace records. Both constructors go through initParam, which replaces every
 * null argument with a default: 0 for the order id, an empty string for text, and
 * BasicBusinessTypeEnum.NULL.value for the type.
 */
package ctrip.android.pay.foundation.ubt

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum
import ctrip.business.ViewModel

/**
 * LogTrace 所需依赖
 */
class LogTraceViewModel : ViewModel {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var mOrderID: Long = 0L
    /**
     * The string setters consult PatchProxy.proxy first and leave the field unchanged when it
     * reports isSupported; mOrderID and mBuzTypeEnum are plain fields.
     */
    var mRequestID: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect,
                    false, 18530, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var mBuzTypeEnum: Int = BasicBusinessTypeEnum.NULL.value
    var mMerchantId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect,
                    false, 18531, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var mPayToken: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect,
                    false, 18532, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }


    /**
     * payToken has no default, so callers must pass it, though null is accepted.
     */
    constructor(
        orderID: Long? = 0L,
        requestID: String? = "",
        buzTypeEnum: Int? = BasicBusinessTypeEnum.NULL.value,
        merchantId: String? = "",
        payToken: String?
    ) : super() {
        initParam(orderID, requestID, buzTypeEnum, merchantId ?: "", payToken)
    }

    constructor() : super() {
        initParam(
            0L,
            "",
            BasicBusinessTypeEnum.NULL.value,
            merchantId = "",
            payToken = ""
        )

    }

    private fun initParam(
        orderID: Long?,
        requestID: String?,
        buzTypeEnum: Int?,
        merchantId: String?,
        payToken: String?
    ) {
        // Example: LogTraceViewModel(null, null, null, null, null) ends with order id 0, empty
        // strings and BasicBusinessTypeEnum.NULL.value, so an explicit null acts like an omitted
        // argument.
        if (PatchProxy.proxy(arrayOf<Any?>(orderID, requestID, buzTypeEnum, merchantId, payToken), this, changeQuickRedirect,
                false, 18533, arrayOf<Class<*>>(Long::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java)).isSupported) {
            return
        }
        mOrderID = orderID ?: 0L
        mRequestID = requestID ?: ""
        mBuzTypeEnum = buzTypeEnum ?: BasicBusinessTypeEnum.NULL.value
        mMerchantId = merchantId ?: ""
        mPayToken = payToken ?: ""
    }


}
