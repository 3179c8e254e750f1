/*
 * Adapts the shared UnionPayWorker to the IPayThirdTask and IPayThirdInit contracts for
 * phone-maker wallets. init forwards a non-null application context to the worker. isSupportPay
 * maps a wallet name to one worker support check and logs the answer. startPay launches payment
 * with false as the worker's first argument and passes the result to the callback as a string.
 */
package ctrip.android.pay.thirdtask

import android.app.Activity
import android.content.Context

import ctrip.android.pay.third.IPayThirdInit
import ctrip.android.pay.third.IPayThirdTask
import ctrip.android.pay.third.PayUbtLog

class PhonePayTask : IPayThirdTask , IPayThirdInit{
    override fun init(application: Context?) {
        if(application != null){
            UnionPayWorker.iUnionPayWorker.initSEPayInfo(application)
        }
    }

    override fun isSupportPay(payThidType: String?, application: Context?): Boolean {
        var result = false
        // A null type passes this guard but matches no branch below, so it yields false and is
        // logged as an empty string. A blank type or a missing application returns early without
        // logging.
        if((payThidType != null && payThidType.isBlank()) || application ==null){
            return false
        }
        when(payThidType){
            "SamsungPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportSamsungPay()
            }
            "MiPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportMiPay()
            }
            "HuaweiPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportHuaweiPay()
            }
        }
        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_PhonePayTask_isSupportPay",mapOf("payThidType" to (payThidType ?: ""),"isSupport" to result))
        return result
    }

    override fun startPay(context: Context?, sign: String?, callback: (String) -> Unit) {
        // When context is not an Activity, the callback is never invoked.
        if(context !=null && context is Activity){
            return callback(UnionPayWorker.iUnionPayWorker.startPay(false,context,sign?:"").toString())
        }
    }

}
