/*
 * Opens an Alipay withholding-signing URL with an ACTION_VIEW intent and later reports back to the
 * H5 caller. openWithholding launches the external view and gives the source to the aid so it can
 * arrange any follow-up. callback2Caller, which PayWithholding's handler runs afterwards, sends a
 * JSON object to the stored result listener through the URI manager.
 */
package ctrip.android.pay.business.business.sign

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

import org.json.JSONException
import org.json.JSONObject

class AlipayWithholding(aid : WithholdingAid) : AbsPayWithholding(aid) {

    override fun openWithholding(activity: Activity?, url: String?, source: Int?): Boolean {
        val patchManger = PatchProxy.proxy(arrayOf<Any?>(activity, url, source), this, changeQuickRedirect, false, 13967, arrayOf<Class<*>>(Activity::class.java, String::class.java, Int::class.javaObjectType))
        if (patchManger.isSupported) {
            return patchManger.result as Boolean
        }
        // A null activity skips the launch but still calls doLater and returns true. If
        // startActivity throws, for example when no activity resolves the intent, the catch
        // returns false and doLater is never reached.
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity?.startActivity(intent)
            aid.doLater(source)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        PayLogTraceUtil.logTrace("127689")
        return true
    }

    override fun callback2Caller() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13968, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val listener = this.resultListener
        if (listener != null) {
            val json = JSONObject()
            try {
                // The result code is fixed at 0 whatever happened in the external app; the
                // listener is only used when one was set by the opener.
                json.put("resultCode", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            CtripPayInit.getUriManager()?.callBackToH5(json, listener)
        }
    }


    companion object {

        /**
         * 补丁导航
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
