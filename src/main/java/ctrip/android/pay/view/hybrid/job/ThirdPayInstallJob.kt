/*
 * Answers an H5 page's question about which third-party payment channels and device brands are
 * available. doJob reads businessType from the request. For 1000, 1001 and 1002 it checks one
 * channel, and callH5 turns the Boolean into a 0/1 code with getResultCode and sends the JSON from
 * getResponseJson through the URI manager. For 2000 it ORs several flags into one int and sends it
 * with getResponseBitmapJson. A null request or any other type gets no reply. Before its body
 * runs, each method lets a Robust patch redirect replace it.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity

import androidx.fragment.app.Fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.paybase.utils.uri.PayUriManager
import ctrip.android.pay.third.PayThirdAPI
import ctrip.foundation.FoundationContextHolder

import org.json.JSONException
import org.json.JSONObject

/**
 * 查询第三方支付的安装/支持情况并回调给H5
 */
class ThirdPayInstallJob : AbstractJob {
    constructor(h5Fragment: Fragment?) : super(h5Fragment)

    constructor(activity: Activity?) : super(activity)

    private fun callH5(
        businessType: Int,
        isInstall: Boolean?,
        listener: PayBusinessResultListener?
    ) {
        // When a Robust patch is installed in changeQuickRedirect and claims this method id, the
        // proxy reports isSupported and the body below is skipped; every method here follows the
        // same pattern.
        if (PatchProxy.proxy(
                arrayOf(businessType, isInstall, listener),
                this,
                changeQuickRedirect,
                false,
                23018,
                arrayOf(Int::class.javaPrimitiveType, Boolean::class.javaObjectType, PayBusinessResultListener::class.java)
            ).isSupported
        ) {
            return
        }
        // If no URI manager is registered, the safe call sends nothing and the listener gets no
        // result.
        val uriManager: PayUriManager? = CtripPayInit.getUriManager()
        val resultCode: Int = getResultCode(isInstall)
        uriManager?.callBackToH5(getResponseJson(businessType, resultCode), listener)
    }

    /**
     * Builds the reply for the combined query; for example, businessType 2000 with bitmap 321
     * gives {"businessType":2000,"resultBitMap":321}, and the same string is logged as a dev
     * trace.
     */
    private fun getResponseBitmapJson(businessType: Int, resultBitMap: Int): JSONObject {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(businessType, resultBitMap),
            this,
            changeQuickRedirect,
            false,
            23020,
            arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        )
        if (result.isSupported) {
            return result.result as JSONObject
        }
        val jsonObject = JSONObject()
        // A failed put is only printed, so the object is still returned and logged, possibly
        // without that field.
        try {
            jsonObject.put("businessType", businessType)
            jsonObject.put("resultBitMap", resultBitMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PayLogUtil.payLogDevTrace("o_pay_call_third_pay_install", jsonObject.toString())
        return jsonObject
    }

    /**
     * Builds the single-channel reply, such as {"businessType":1001,"resultCode":1}, and logs it
     * under the same trace key as the bitmap reply.
     */
    private fun getResponseJson(businessType: Int, resultCode: Int): JSONObject {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(businessType, resultCode),
            this,
            changeQuickRedirect,
            false,
            23019,
            arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        )
        if (result.isSupported) {
            return result.result as JSONObject
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("businessType", businessType)
            jsonObject.put("resultCode", resultCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PayLogUtil.payLogDevTrace("o_pay_call_third_pay_install", jsonObject.toString())
        return jsonObject
    }

    /**
     * A null answer counts as unsupported: true maps to 1, while false and null both map to 0.
     */
    private fun getResultCode(isInstall: Boolean?): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(isInstall),
            this,
            changeQuickRedirect,
            false,
            23021,
            arrayOf(Boolean::class.javaObjectType)
        )
        if (result.isSupported) {
            return result.result as Int
        }
        if (isInstall != null) {
            if (isInstall) {
                return 1
            } else {
                return 0
            }
        }
        return 0
    }

    /**
     * getInt throws JSONException when businessType is missing or not numeric, and this propagates
     * to the caller, while a null request makes businessType null and falls through with no reply.
     */
    @Throws(JSONException::class)
    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(
                arrayOf(inJsonObj, listener),
                this,
                changeQuickRedirect,
                false,
                23017,
                arrayOf(JSONObject::class.java, PayBusinessResultListener::class.java)
            ).isSupported
        ) {
            return
        }
        val businessType = inJsonObj?.getInt("businessType")
        // UnionPay support is checked against the application-wide context.
        if (businessType != null && businessType == 1000) {
            callH5(
                businessType,
                isInstall = PayThirdAPI.isSupportPay(
                    "UnionPayTask",
                    FoundationContextHolder.context
                ),
                listener = listener
            )
            return
        }
        if (businessType != null && businessType == 1001) {
            callH5(
                businessType,
                isInstall = PackageUtils.getBaiduWalletInstalled(),
                listener = listener
            )
            return
        }
        // CMB support is checked against this job's h5Container instead of the global context, the
        // same as in the 2000 branch.
        if (businessType != null && businessType == 1002) {
            callH5(
                businessType,
                isInstall = PayThirdAPI.isSupportPay(
                    "CmbPayTask",
                    h5Container
                ),
                listener = listener
            )
            return
        }
        // Combined query: bit 1 is UnionPay, 2 is the Baidu wallet, 4 is CMB, 0x40 is WeChat, 0x80
        // is QQ wallet, and 0x100, 0x200 and 0x400 are the device-brand flags. For example,
        // UnionPay plus WeChat on a Huawei device gives 0x141 = 321.
        if (businessType != null && businessType == 2000) {

            // Only this branch initialises PayThirdAPI before its support checks; the
            // single-channel branches above query it without doing so.
            PayThirdAPI.init(FoundationContextHolder.context)
            // 银联支持
            var result = 0
            if (PayThirdAPI.isSupportPay(
                    "UnionPayTask",
                    FoundationContextHolder.context
                )
            ) {
                result = result or 1
            }
            // 百度钱包安装
            if (PackageUtils.getBaiduWalletInstalled()) {
                result = result or 2
            }
            // 招行支持
            if (PayThirdAPI.isSupportPay(
                    "CmbPayTask",
                    h5Container
                )
            ) {
                result = result or 4
            }
            // 微信安装
            if (PayWechatUtil.hasWeChatMark()) {
                result = result or 0x40
            }

            // QQ钱包支持
            if (PayThirdAPI.isSupportPay(
                    "QQWalletPayTask",
                    FoundationContextHolder.getApplication()
                )
            ) {
                result = result or 0x80
            }

            // 华为设备
            result = if (FingerPassUtil.isHuaWeiDevice()) {
                result or 0x100
            } else {
                result
            }
            // 小米设备
            result = if (FingerPassUtil.isXiaoMiDevice()) {
                result or 0x200
            } else {
                result
            }
            // 三星设备
            result = if (FingerPassUtil.isSamSungDevice()) {
                result or 0x400
            } else {
                result
            }
            // The reply is sent once, after all the flags have been gathered.
            val uriManager = CtripPayInit.getUriManager()
            uriManager?.callBackToH5(
                getResponseBitmapJson(
                    businessType,
                    result
                ), listener
            )
            return
        }
    }

    companion object {
        /**
         * Shared by all instances, and null unless a patch has been installed.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
