/*
 * Holds the default Chinese labels for the pay-method and pay-confirmation prompts. Each of the
 * six setters first passes its new value to the Robust PatchProxy, along with the shared
 * changeQuickRedirect and its own method id. When a loaded patch reports isSupported, the setter
 * returns at once and the label keeps its old value; otherwise the value goes into the backing
 * field. Reads have no custom getter, so they never go through the proxy.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.business.ViewModel

class LoanCompLianceInfo : ViewModel() {//合规使用
    //付款方式
    var payway = "付款方式"
        set(payway: String) {
            // Method id 15945 is what links this setter to a patch; a true isSupported means the
            // patch has handled the call, so the assignment is skipped.
            if (PatchProxy.proxy(arrayOf(payway), this,
                    changeQuickRedirect, false,
                    15945, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = payway
        }

    var changePayway = "更换付款方式"
        set(changePayway: String) {
            if (PatchProxy.proxy(arrayOf(changePayway), this,
                    changeQuickRedirect, false,
                    15946, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = changePayway
        }

    var otherPayway = "其他付款方式"
        set(otherPayway: String) {
            if (PatchProxy.proxy(arrayOf(otherPayway), this,
                    changeQuickRedirect, false,
                    15947, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = otherPayway
        }
    //确认支付
    var cardConfirmPay = "确认支付"
        set(cardConfirmPay: String) {
            if (PatchProxy.proxy(arrayOf(cardConfirmPay), this,
                    changeQuickRedirect, false,
                    15948, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = cardConfirmPay
        }

    //人脸验证
    var cardFaceVerifyAndPay = "人脸验证并支付"
        set(cardFaceVerifyAndPay: String) {
            if (PatchProxy.proxy(arrayOf(cardFaceVerifyAndPay), this,
                    changeQuickRedirect, false,
                    15949, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = cardFaceVerifyAndPay
        }

    //密码验证文案
    var inputPassword = "输入密码"
        set(inputPassword: String) {
            // This setter uses id 15944, the lowest of the six, so the ids do not follow
            // declaration order; a patch must target 15944 to intercept it.
            if (PatchProxy.proxy(arrayOf(inputPassword), this,
                    changeQuickRedirect, false,
                    15944, //methodId
                    arrayOf(String::class.java)).isSupported
            ) return
            field = inputPassword
        }

    /**
     * changeQuickRedirect starts as null. Every setter above reads this single field, so setting
     * it switches the proxy target for all labels at once.
     */
    companion object {
        //热修复方法Patch标识
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
