/*
 * Reads a JSON string with "jws" and "ext" fields, passes them to PayEntry.launch, and handles the
 * asynchronous result in one of two ways. When needDefaultHandle is false, the raw result string
 * goes straight to verifyCallback.onResult. When it is true, handleResult maps resultCode to
 * onSuccess, onFailed, silence or a toast. Parse and launch exceptions are only logged, and a null
 * data string returns before anything is launched.
 */
package ctrip.android.pay.verify

import android.app.Activity

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

import pay.entry.PayEntry

import org.json.JSONObject

import trip.pay.sdk.app.ITripPayCallback

/**
 * 3ds 验证
 */
class ThreeDSVerify(
	val activity: Activity?,
	val data: String?,
	val needDefaultHandle: Boolean = false,
	val verifyCallback: ThreeDSCallback? = null
) : IPayVerify {

	override fun verify(callback: () -> Unit) {
		try {
			PayLogUtil.payLogDevTrace("o_pay_3ds_verify", data)
			// A null data string is logged and returns without launching, and verifyCallback is
			// not notified.
			if (data == null) {
				PayLogUtil.payLogDevTrace("o_pay_3ds_verify_error", "params is null")
				return
			}
			val jsonObject = JSONObject(data)
			// optString with an empty default means missing "jws" or "ext" keys are passed as
			// empty strings instead of throwing.
			PayEntry.launch(activity, jsonObject.optString("jws", ""), jsonObject.optString("ext", ""), object : ITripPayCallback {
				override fun onResult(result: String) {
					try {
						PayLogUtil.payLogDevTrace("o_pay_3ds_verify_result", result)
						if (needDefaultHandle) {
							handleResult(result)
						} else {
							verifyCallback?.onResult(result)
						}
					} catch (e: Exception) {
						PayLogUtil.payLogDevTrace("o_pay_3ds_verify_result_error", e.toString())
						// An exception while handling the result reports an empty string through
						// onResult, even in default-handle mode.
						verifyCallback?.onResult("")
					}
				}
			})
		} catch (e: Exception) {
			PayLogUtil.payLogDevTrace("o_pay_3ds_verify_error", e.toString())
		}
	}

	/**
	 * 默认处理3ds结果逻辑
	 */
	private fun handleResult(result: String?) {
		try {
			val jsonObject = JSONObject(result)
			val resultCode = jsonObject.optString("resultCode")
			val resultMsg = jsonObject.optString("resultMessage")
			// Cases that return skip the toast below. ParamsError, NetworkError and any unlisted
			// code fall through to it.
			when (resultCode) {
				"Processing" -> {//正在处理
					verifyCallback?.onSuccess(false)
					return
				}
				"ParamsError", "NetworkError" -> { //jws异常与网络异常展示服务侧重询文案

				}
				"Authorised", "Captured" -> {//验证成功
					verifyCallback?.onSuccess(true)
					return
				}
				"UserCancelled" -> { //用户取消
					// A user cancel ends quietly: no callback and no toast.
					return
				}
				"Refused" -> {//验证失败
					val extInfo = jsonObject.optString("ext", "")
					// rc, rcErrorType and notifyOptType fall back to 0 when absent.
					val rc = jsonObject.optInt("rc", 0)
					val errorType = jsonObject.optInt("rcErrorType", 0)
					val notifyOptType = jsonObject.optInt("notifyOptType", 0)
					val respMessage = jsonObject.optString("jsonExtend", "")
					//是否需要回到钱包主页面
					val backWallet = jsonObject.optBoolean("backToWallet", true)
					var message: String? = null
					var extend: String? = null
					if (!extInfo.isNullOrEmpty()) {
						val extJson = JSONObject(extInfo)
						message = extJson.optString("content", "")
						extend = extJson.optString("extend", "")
					}
					// The message comes from ext.content first, then resultMessage, then the
					// network-unavailable string. For example, with no ext and an empty
					// resultMessage, the resource string is used.
					if (message.isNullOrBlank()) {
						if (resultMsg.isNullOrBlank()) {
							message = PayResourcesUtil.getString(R.string.pay_network_not_available)
						} else message = resultMsg
					}
					if (!backWallet) {
						CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null)
					}
					verifyCallback?.onFailed(rc, message, errorType, notifyOptType, extend, respMessage)
					return
				}
			}
			// For example, a NetworkError result with resultMessage "Retry later" shows a "Retry
			// later" toast.
			val msg = if (resultMsg.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_network_not_available) else resultMsg
			CommonUtil.showToast(msg)
		} catch (e: Exception) {
			e.printStackTrace()
			PayLogUtil.payLogDevTrace("o_pay_3ds_verify_result_handle_error", e.toString())
		}
	}

	/**
	 * Every method has an empty default body, so implementers override only the events they need.
	 */
	interface ThreeDSCallback {
		/**
		 * 回调返回的结果
		 */
		fun onResult(result: String?) {}

		/**
		 * 验证成功，只在needDefaultHandle=true时回调
		 * @param  isRealPay  是否已验证完成，false 表示仍在处理中
		 */
		fun onSuccess(isRealPay: Boolean) {}

		/**
		 * 验证失败，只在needDefaultHandle=true时回调
		 */
		fun onFailed(rc: Int, errorMessage: String?, rcErrorType: Int?,
		             notifyOptType: Int?, extend: String?, jsonExtend: String?) {}
	}

}
