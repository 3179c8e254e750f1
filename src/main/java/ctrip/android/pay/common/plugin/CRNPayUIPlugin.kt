/*
 * Exposes payment UI actions to React Native pages under the plugin name "PayUI": opening an
 * installment half-screen page, showing a positioned toast, and showing or removing a loading
 * dialog. The methods that touch views post their work to the UI thread and reply through
 * CRNPayCommonUtil.invokeCallback with a success map plus a JSON body built by buildCallbackJson.
 * showTripPayLoading and stopTripPayLoading share state only through the activity's fragment
 * manager. A dialog is added under a tag and later removed by that same tag, which falls back to
 * TRIPPAY_DIALOG_FRAGMENT_TAG when no token is sent, so a stop call must pass the token used when
 * showing.
 */
package ctrip.android.pay.common.plugin

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.common.util.CRNPayCommonUtil
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV6
import ctrip.android.pay.foundation.fragment.TripPayDialogFragment
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayToastUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.front.fragment.PayFrontInstallMentFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.reactnative.plugins.CRNPlugin
import ctrip.android.reactnative.plugins.CRNPluginMethod
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogType
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.ProguardKeep
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

class CRNPayUIPlugin : CRNPlugin {

    /**
     * Default fragment tag used by both the show and stop loading methods when the "token" param
     * is null or empty; since it is a var, changing it changes which dialog a tokenless stop call
     * removes.
     */
    var TRIPPAY_DIALOG_FRAGMENT_TAG = "TripPayDialogFragment"

    override fun getPluginName(): String = "PayUI"

    /**
     * Reads "title" and "url" and returns without ever invoking the callback when url is empty.
     * The fragment's first lambda replies with status 1 and its error lambda with status 0, but
     * both use buildSuccessMap, so the JS side must read "status" to tell them apart.
     */
    @CRNPluginMethod("overlayPage")
    fun regularPay(activity: Activity?, function: String?, param: ReadableMap, callback: Callback?) {
        val ctripActivity = activity
        val plugin = this
        ThreadUtils.runOnUiThread runOnUi@{
            // 分期逻辑
            PayLogUtil.payLogDevTrace("o_pay_front_jump_takespend_installment")
            val title = param.getString("title")
            val url = param.getString("url")
            if (TextUtils.isEmpty(url)) return@runOnUi
            // Order info stored earlier under "TAG_ORDERINFO"; it becomes null when absent or of
            // another type, and is passed on as is.
            val orderInfoModel = PayDataStore.getValue("TAG_ORDERINFO") as? PayOrderCommModel
            val payFrontInstallMentFragment = PayFrontInstallMentFragment.newInstance(title, url, {
                val json = plugin.buildCallbackJson(1)
                val map = CRNPluginManager.buildSuccessMap(function)
                CRNPayCommonUtil.invokeCallback(callback, map, json)
            }, { errorCode, msg ->
                LogUtil.e("PayFrontInstallMentFragment", "loading RNContainer onErrorBrokeCallback:$errorCode,$msg")
                val json = plugin.buildCallbackJson(0)
                val map = CRNPluginManager.buildSuccessMap(function)
                CRNPayCommonUtil.invokeCallback(callback, map, json)
            }, orderInfoModel)
            // Only a CtripBaseActivity gets the half-screen fragment; for any other activity
            // nothing is shown and neither lambda can fire, so no callback is sent.
            if (ctripActivity is CtripBaseActivity) {
                go2HalfFragment(ctripActivity.supportFragmentManager, payFrontInstallMentFragment)
            }
        }
    }

    /**
     * Converts the param map to a ToastBean and shows a toast with its text, gravity and y offset.
     * A conversion failure is logged with its message, and the callback is not invoked on either
     * path.
     */
    @CRNPluginMethod("showToast")
    fun showToast(activity: Activity?, function: String?, param: ReadableMap, callback: Callback?) {
        runCatching {
            ReactNativeJson.convertToPOJO(param, ToastBean::class.java)
        }.onSuccess { bean ->
            PayToastUtil.showCustomLocationToast(
                bean?.text,
                bean?.gravity,
                bean?.yOffset
            )
        }.onFailure {
            PayLogUtil.payLogDevTrace("o_pay_show_toast_fail", it.message)
        }
    }

    @CRNPluginMethod("showTripPayLoading")
    fun showTripPayLoading(activity: Activity?, function: String?, param: ReadableMap, callback: Callback?) {
        val ctripActivity = activity
        val plugin = this
        ThreadUtils.runOnUiThread {
            // Returns with no callback when the activity is null, is not a FragmentActivity, or
            // its fragment manager is already destroyed.
            if (ctripActivity == null || ctripActivity !is FragmentActivity) return@runOnUiThread
            val fragmentManager = ctripActivity.supportFragmentManager
            if (fragmentManager.isDestroyed) {
                return@runOnUiThread
            }
            val type = param.getString("type").orEmpty()
            val text = param.getString("text").orEmpty()
            // 类型 "3" 显示 Toast，不弹 dialog
            if (type == "3") {
                // For type "3" the callback with status 1 fires from the toast's completion
                // lambda, whereas the dialog types below reply right after committing.
                PayCustomDialogUtil.showPaymentSuccessToast(fragmentManager, text) {
                    val json = plugin.buildCallbackJson(1)
                    val map = CRNPluginManager.buildSuccessMap(function)
                    CRNPayCommonUtil.invokeCallback(callback, map, json)
                }
                return@runOnUiThread
            }
            var token = param.getString("token")
            if (StringUtil.emptyOrNull(token)) token = plugin.TRIPPAY_DIALOG_FRAGMENT_TAG
            val dialogFragment: CtripBaseDialogFragmentV2
            val bundle = Bundle()
            // Progress dialog with business cancel, back key and outside-tap dismissal all turned
            // off, so the user cannot close it by those means and it stays until
            // stopTripPayLoading removes it by tag.
            val model = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS,
                ""
            )
            model.setBussinessCancleable(false).setBackable(false).setSpaceable(false)
            bundle.putSerializable(
                "CtripHDBaseDialogFragment",
                model
            )
            val smallTip = param.getString("smallTip").orEmpty()
            if (!StringUtil.emptyOrNull(text)){
                model.setDialogContext(text)
            }
            if (!StringUtil.emptyOrNull(smallTip)){
                model.setDialogSubContext(smallTip)
            }
            // Types "4", "6" and "0" use CtripProcessDialogFragmentV6; any other value, including
            // the empty string when "type" is missing, uses TripPayDialogFragment.
            when (type) {
                "4" -> dialogFragment = CtripProcessDialogFragmentV6.getInstance(bundle)
                "6" -> dialogFragment = CtripProcessDialogFragmentV6.getInstance(bundle)
                "0" -> dialogFragment = CtripProcessDialogFragmentV6.getInstance(bundle)
                else -> dialogFragment = TripPayDialogFragment.getInstance(bundle)
            }
            val ft = fragmentManager.beginTransaction()
            ft.add(dialogFragment, token)
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the risk of the dialog being lost on restore; status 1 is then
            // reported at once, without waiting for the dialog to appear.
            ft.commitAllowingStateLoss()

            val jsonStr = plugin.buildCallbackJson(1)
            val map = CRNPluginManager.buildSuccessMap(function)

            CRNPayCommonUtil.invokeCallback(callback, map, jsonStr)
        }
    }

    @CRNPluginMethod("stopTripPayLoading")
    fun stopTripPayLoading(activity: Activity?, function: String?, param: ReadableMap, callback: Callback?) {
        val ctripActivity = activity
        val plugin = this
        ThreadUtils.runOnUiThread runOnUi@{
            if (ctripActivity == null || ctripActivity !is FragmentActivity) return@runOnUi
            val fragmentManager = ctripActivity.supportFragmentManager
            if (fragmentManager.isDestroyed) {
                return@runOnUi
            }
            var token = param.getString("token")
            if (StringUtil.emptyOrNull(token)) {
                token = plugin.TRIPPAY_DIALOG_FRAGMENT_TAG
            }
            // Removes whatever fragment carries the tag; status 1 is reported afterwards without
            // checking a result, so stopping with an unknown token still answers success.
            CtripFragmentExchangeController.removeFragment(fragmentManager, token)
            val jsonStr = plugin.buildCallbackJson(1)
            val map = CRNPluginManager.buildSuccessMap(function)
            CRNPayCommonUtil.invokeCallback(callback, map, jsonStr)
        }
    }

    /**
     * Wraps the status in a one-key object, e.g. buildCallbackJson(1) gives {"status":1}; every
     * caller here passes 1 or 0.
     */
    private fun buildCallbackJson(status: Int?): JSONObject {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("status", status)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Target type of the param-to-object conversion in showToast, so its property names must match
     * the keys sent from JS.
     */
    @ProguardKeep
    class ToastBean {
        var text: String? = null
        var gravity = 0
        var yOffset = 0
        var duration = 0
    }
}
