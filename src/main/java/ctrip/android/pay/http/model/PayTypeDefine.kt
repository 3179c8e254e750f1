/*
 * Maps each payment method to an integer ID. The IDs are held as private companion values and can
 * only be read through the getters. Every getter first asks PatchProxy, using the shared
 * changeQuickRedirect hook, whether a patch handles the call. If one does, the patched result is
 * cast to Int and returned; otherwise the stored ID is. The IDs are not contiguous: 5, 12 and 13
 * are never returned unpatched, so callers should compare against the getters rather than assume a
 * range.
 */
package ctrip.android.pay.http.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *@description：支付方式ID
 */
class PayTypeDefine{
    companion object{
        /**
         * Shared hook that all eleven getters pass to PatchProxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * These are plain private vals rather than consts, so outside code can reach the numbers
         * only through the getters.
         */
        private val travalValue = 1
        private val creditValue = 2
        private val thirdValue = 3
        private val cashValue = 4
        /**
         * Guarantee is 6, and no method here maps to 5.
         */
        private val guaranteeValue = 6
        private val otherFncExPaywayValue = 7
        private val creditDefuctionValue = 8
        private val tokenValue = 9
        private val digiCcyPaywayValue = 10
        private val tripPointValue = 11
        /**
         * The IDs jump from 11 to 14, so this class leaves 12 and 13 unused.
         */
        private val largeRemittanceValue = 14


        //旅行钱包
        fun getTraval(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19833,
                arrayOf()
            )
            // The cast throws if a patch supplies anything other than an Int, so a patched result
            // must be an Int.
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // With no patch, the travel wallet resolves to 1.
            return travalValue
        }
        //信用卡
        fun getCredit(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19834,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return creditValue
        }
        //（含找零卡、一卡付等）
        fun getThird(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19835,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return thirdValue
        }
        //现金支付(货到付款)
        fun getCash(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19836,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Unpatched cash on delivery yields 4, the last ID before the gap at 5.
            return cashValue
        }
        //担保
        fun getGuarantee(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19837,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return guaranteeValue
        }
        //其他充值方式
        fun getOtherFncExPayway(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19838,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return otherFncExPaywayValue
        }
        //信用卡挡板
        fun getCreditDefuction(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19839,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // At 8, this sits between the other recharge methods at 7 and token at 9.
            return creditDefuctionValue
        }
        //TOKEN
        fun getToken(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19840,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return tokenValue
        }
        //数字货币
        fun getDigiCcyPayway(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19841,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return digiCcyPaywayValue
        }
        //积分支付
        fun getTripPoint(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19842,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Trip points yield 11 when no patch intercepts the call.
            return tripPointValue
        }
        //易极付大金额出款
        fun getLargeRemittance(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19843,
                arrayOf()
            )
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Unpatched large remittance is 14, the highest ID in this class.
            return largeRemittanceValue
        }
    }
}
