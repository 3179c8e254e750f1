/*
 * Exposes UnionPayWorker through three interfaces: session cancel and the supported wallet name
 * for IPayUnionThird, init for IPayThirdInit, and support checks and payment for IPayThirdTask. It
 * differs from PhonePayTask in three ways. It also recognizes the UnionPayTask type, which checks
 * QuickPass support against the application context. It passes true as startPay's first worker
 * argument. Its onDestroy clears a field of UPPayAssistEx by reflection.
 */
package ctrip.android.pay.thirdtask

import android.app.Activity
import android.content.Context

import com.unionpay.UPPayAssistEx

import ctrip.android.pay.third.IPayThirdInit
import ctrip.android.pay.third.IPayThirdTask
import ctrip.android.pay.third.IPayUnionThird
import ctrip.android.pay.third.PayUbtLog

class UnionPayTask : IPayThirdTask,IPayThirdInit,IPayUnionThird {
    override fun cancelInitInfoSession() {
        UnionPayWorker.iUnionPayWorker.cancelInitInfoSession()
    }

    override fun getSupportPayWayName(): String {
        return UnionPayWorker.iUnionPayWorker.supportPayWayName
    }

    override fun init(application: Context?) {
        if(application != null){
            UnionPayWorker.iUnionPayWorker.initSEPayInfo(application)
        }
    }

    override fun isSupportPay(payThidType: String?, application: Context?): Boolean {
        var result = false
        // A null type skips this guard and ends as false. A blank string or a missing application
        // returns early without logging.
        if((payThidType != null && payThidType.isBlank()) || application ==null){
            return false
        }
        // Unrecognized type names leave result false but are still logged.
        when(payThidType){
            "SamsungPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportSamsungPay()
            }
            "UnionPayTask" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportQuickPass(application)
            }
            "MiPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportMiPay()
            }
            "HuaweiPay" ->{
                result = UnionPayWorker.iUnionPayWorker.isSupportHuaweiPay()
            }
        }
        PayUbtLog.getUbtLog()?.logDevTrace("o_pay_UnionPayTask_isSupportPay",mapOf("payThidType" to (payThidType ?: ""),"isSupport" to result))
        return result
    }

    override fun onDestroy() {
        try {

            // Looks up the declared field G reflectively and sets it to null on a newly created
            // UPPayAssistEx instance. Only a missing field or denied access is caught, printed and
            // ignored.
            val field = UPPayAssistEx::class.java.getDeclaredField("G")
            field.isAccessible = true
            field.set(UPPayAssistEx(), null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun startPay(context: Context?, sign: String?, callback: (String) -> Unit) {
        // A context that is not an Activity returns without calling the callback.
        if(context !=null && context is Activity){
            return callback(UnionPayWorker.iUnionPayWorker.startPay(true,context,sign?:"").toString())
        }
    }
}
