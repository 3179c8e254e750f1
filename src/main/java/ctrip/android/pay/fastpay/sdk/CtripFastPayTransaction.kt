/*
 * Parses the fast-pay entry model once, at construction. On doOperate it publishes the parsed
 * business model to PayDataStore, then launches FastPayActivity from the given activity.
 */
package ctrip.android.pay.fastpay.sdk

import android.app.Activity
import android.content.Intent

import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.fastpay.sdk.parser.FastPayParamParser
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.data.PayDataStore

class CtripFastPayTransaction @Throws(CtripPayException::class) constructor(fastPayEntryModel: FastPayEntryModel) : ICtripPayTransaction {
    private var mPaymentBusinessModel : FastPaymentBusinessModel? = null
        get() {
            return field
        }

    override fun preCheck() {
    }

    override fun doOperate(activity: Activity) {
        val intent = Intent(activity, FastPayActivity::class.java)
        // The Intent carries no extras, so the model is stored under FAST_PAY_MODEL_KEY before
        // startActivity, where the new screen can look it up.
        PayDataStore.putValue(FAST_PAY_MODEL_KEY, mPaymentBusinessModel)
        activity.startActivity(intent)
    }

    init {
        // A CtripPayException thrown by the parser escapes the constructor, so no transaction is
        // created for input that fails to parse.
        mPaymentBusinessModel = FastPayParamParser.parsePaymentModel(fastPayEntryModel)
    }

    companion object {
        const val FAST_PAY_MODEL_KEY = "FAST_PAY_MODEL_KEY"
    }
}
