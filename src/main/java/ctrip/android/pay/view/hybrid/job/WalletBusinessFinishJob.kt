/*
 * Handles the H5 wallet page's close notice, and only type 1 with resultCode 1 is acted on. It
 * checks scene flags that other code stored in PayDataStore. It logs a completion action for the
 * loan-pay or gift-card password scene, with the stored order info. It then clears that flag and
 * the order info so that a later close does not log again.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity

import androidx.fragment.app.Fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener

import org.json.JSONObject

/**
 * h5 钱包关闭
 */
class WalletBusinessFinishJob : AbstractJob {
    constructor(h5Fragment: Fragment) : super(h5Fragment)

    constructor(activity: Activity) : super(activity)

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(
                arrayOf(inJsonObj, listener),
                this,
                changeQuickRedirect,
                false,
                23026,
                arrayOf(JSONObject::class.java, PayBusinessResultListener::class.java)
            ).isSupported
        ) {
            return
        }
        // A null request is ignored, and missing fields default to 0 through optInt, which fails
        // the check below.
        inJsonObj?.let {
            val type: Int = it.optInt("type")
            val resultCode: Int = it.optInt("resultCode")
            if (type == 1 && resultCode == 1) {
                var orderInfo: LogTraceViewModel? = null
                // Comparing with true treats a missing or non-Boolean value as unset. Loan pay is
                // checked first, so if both flags are set, only that scene is logged and the
                // gift-card flag stays stored.
                if (PayDataStore.getValue(SCENE_PASSWORD_SETTING_LOAN_PAY) == true) {
                    orderInfo = PayDataStore.getValue(DATA_ORDER_INFO) as? LogTraceViewModel
                    PayLogUtil.payLogAction("c_pay_setpassword_loanpay_complete", orderInfo)
                    PayDataStore.removeValue(SCENE_PASSWORD_SETTING_LOAN_PAY)
                } else if (PayDataStore.getValue(SCENE_PASSWORD_SETTING_GIFT_CARD) == true) {
                    orderInfo = PayDataStore.getValue(DATA_ORDER_INFO) as? LogTraceViewModel
                    PayLogUtil.payLogAction("c_pay_setpassword_wallet_complete", orderInfo)
                    PayDataStore.removeValue(SCENE_PASSWORD_SETTING_GIFT_CARD)
                }
                // The order info is removed after any successful close, even when neither scene
                // flag matched.
                PayDataStore.removeValue(DATA_ORDER_INFO)

            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * These keys must match the ones used by the code that stores the values in PayDataStore.
         */
        const val DATA_ORDER_INFO = "DATA_ORDER_INFO"
        const val SCENE_PASSWORD_SETTING_LOAN_PAY: String = "password_setting_loan_pay"
        const val SCENE_PASSWORD_SETTING_GIFT_CARD: String = "password_setting_gift_card_pay"
    }
}
