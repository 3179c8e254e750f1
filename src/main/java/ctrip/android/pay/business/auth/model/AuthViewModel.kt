/*
 * Holds the values for one authorization exchange: request, merchant, order and card identifiers,
 * a third-party user id and auth code, error details, device info and tokens. Every String
 * property starts empty rather than null. Its setter first offers the new value to
 * PatchProxy.proxy, and when the result reports isSupported the assignment is skipped, so the old
 * value stays. Numeric fields and paymentDeviceInfo are plain properties, and payGetShowUserInfo
 * is made once per instance and never replaced.
 */
package ctrip.android.pay.business.auth.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.business.ViewModel

class AuthViewModel : ViewModel() {
    /**
     * Defaults to 0 until a caller assigns an error code.
     */
    var errorCode = 0
    var requestID = ""
        set(value) {
            // Same guard as every String setter below: on isSupported the field keeps its previous
            // value.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13208, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    var merchantId = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13209, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    // 订单ID
    var orderID: Long = 0

    var optType = 0

    var cardInfoID = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13210, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    /**
     * 支付宝所需userId
     */
    var aliPayUID = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13211, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    var authCode = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13212, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    /**
     * The only nullable property; it stays null until assigned, so readers must check for null.
     */
    var paymentDeviceInfo: CtripPaymentDeviceInfosModel? = null
    var errorAuthMessage = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13213, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    /**
     * The reference cannot be reassigned, but callers can still change the contents of this
     * object.
     */
    val payGetShowUserInfo = PayGetShowUserInfo()

    var wechatURL = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13214, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    /**
     * Plain Int fields with no guard; each defaults to 0.
     */
    var busType = 0

    var currentUserInfoSaveFlag = 0

    var payToken = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13215, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    var guardianToken = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13216, arrayOf<Class<*>>(String::class.java))
                    .isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
