/*
 * Forwards an H5 agreement-signing request to the "payLight/agreementSign" bus handler and relays
 * its result code back to the page. doJob re-parses the incoming org.json object with fastjson
 * into a PayAgreementSignedModel. It passes that model, h5Container and a callback to
 * Bus.callData. When the handler invokes onResult, the callback wraps the code in JSON and sends
 * it through the URI manager to the listener given to doJob.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.bus.Bus
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener

import org.json.JSONException
import org.json.JSONObject

class ThirdPaySignJob : AbstractJob {
    constructor(h5Fragment: Fragment?) : super(h5Fragment)

    constructor(activity: Activity?) : super(activity)

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(
                arrayOf(inJsonObj, listener),
                this,
                changeQuickRedirect,
                false,
                23024,
                arrayOf(JSONObject::class.java, PayBusinessResultListener::class.java)
            ).isSupported
        ) {
            return
        }
        // 解析
        val signedModel: PayAgreementSignedModel? =
            JSON.parseObject(inJsonObj.toString(), PayAgreementSignedModel::class.java)

        // 调用前端开协议
        Bus.callData(h5Container, "payLight/agreementSign", signedModel,
            object : IPayAgreementSignedCallback {
                override fun onResult(resultCode: Int) {
                    // Inside the anonymous callback, changeQuickRedirect resolves to the outer
                    // class's companion field, while the callback object itself is passed as the
                    // receiver.
                    if (PatchProxy.proxy(
                            arrayOf(resultCode),
                            this,
                            changeQuickRedirect,
                            false,
                            23025,
                            arrayOf(Int::class.javaPrimitiveType)
                        ).isSupported
                    ) {
                        return
                    }
                    // The reply carries only {"resultCode": n}; if no URI manager is registered,
                    // nothing is sent.
                    val uriManager = CtripPayInit.getUriManager()
                    val obj = JSONObject()
                    try {
                        obj.put("resultCode", resultCode)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    uriManager?.callBackToH5(obj, listener)
                }
            })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
