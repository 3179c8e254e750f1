/*
 * Entry point for the fast-pay flow. initFastPay wraps the entry model in a
 * CtripFastPayTransaction and hands it to CtripPayImpl, so a parsing failure surfaces as
 * CtripPayException from this call.
 */
package ctrip.android.pay.fastpay.sdk

import ctrip.android.pay.business.initpay.CtripPayImpl
import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.business.initpay.ICtripPay
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.foundation.exception.CtripPayException

class CtripFastPay(mCtripPayTransaction: ICtripPayTransaction) : CtripPayImpl(mCtripPayTransaction) {

    companion object {
        @Throws(CtripPayException::class)
        fun initFastPay(fastPayEntryModel: FastPayEntryModel): ICtripPay {
            return CtripFastPay(CtripFastPayTransaction(fastPayEntryModel))
        }
    }
}
