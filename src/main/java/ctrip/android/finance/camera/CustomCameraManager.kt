/*
 * Launches a custom camera screen for a result and reports the outcome to a listener, through two
 * parallel flows. The older flow hands back a result code, message, file path and image type; the
 * newer one hands back a single string. Each flow first asks for the CAMERA permission through the
 * pay permission helper. It then registers a one-shot activity-result callback and starts the
 * camera activity with REQUEST_CUSTOM_CAMERA. The singleton holds config and configNew, which the
 * setters change and clear() resets; the callbacks read them when the result arrives, not when the
 * camera starts.
 */
package ctrip.android.finance.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.content.PermissionChecker
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.finance.cameraV2.CustomCameraActivityNew
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.permission.PermissionCallback
import ctrip.base.component.CtripActivityResultManager
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import org.json.JSONException
import org.json.JSONObject

class CustomCameraManager private constructor() {

    companion object {
        /**
         * Both flows start their activities with this same code, so a result can only be told
         * apart by which registered callback claims it.
         */
        val REQUEST_CUSTOM_CAMERA: Int = 0x8004

        //    result codes reported to the listeners
        val SUCCESS: String = "0"
        val CANCEL: String = "1"
        val FAILED_WITH_CALL_CAMERA: String = "2"
        val FAILED_WITH_SAVE: String = "3"
        val FAILED_WITH_GRANT_PERMISSIONS: String = "4"
        val FAILED_WITH_ERROR_REQUEST_PARAMS: String = "5"
        val FAILED_WITH_TAKE_PHOTO_FAILED: String = "6"
        val FAILED_WITH_ERROR_FILE_TYPE: String = "7"
        val FAILED_WITH_OTHER_REASON: String = "8"

        //    image types
        val CLIP: String = "clip"
        val ENV: String = "env"

        /**
         * Eagerly created, and the private constructor allows no other instance, so every caller
         * shares the same config state.
         */
        val instance: CustomCameraManager = CustomCameraManager()
    }

    /**
     * Fallback configs in place until a setter is called, and restored by clear().
     */
    private val EMPTY_CONFIG: CustomCameraConfig = EmptyCustomCameraConfig()
    private val EMPTY_CONFIG_NEW: CustomCameraConfigNew = EmptyCustomCameraConfigNew()

    /**
     * The result callback and cancelCallBack read imageType from here. A change made while the
     * camera is open therefore shows up in the reported type.
     */
    var config: CustomCameraConfig = EMPTY_CONFIG
        private set

    /**
     * cancelCallBackNew uses customSurfaceViewType from this config as the outer key of its JSON
     * result.
     */
    var configNew: CustomCameraConfigNew = EMPTY_CONFIG_NEW
        private set

    /**
     * The callback answers only REQUEST_CUSTOM_CAMERA and removes itself before doing anything
     * else, so each registration serves exactly one result. Returning false leaves other request
     * codes to other callbacks.
     */
    private fun addCtripOnActivityResultCallbacks(listener: PhotoTakedListener) {
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(object :
            CtripActivityResultManager.CtripOnActivityResultCallback {
            override fun onResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ): Boolean {
                if (requestCode == REQUEST_CUSTOM_CAMERA) {
                    CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this)
                    var path = ""
                    var result = CANCEL
                    // Any result code other than RESULT_OK reports CANCEL with an empty path. On
                    // RESULT_OK, a missing result code falls back to CANCEL, and a missing path
                    // turns any code into FAILED_WITH_SAVE. For example, result "0" with no path
                    // reports "3".
                    if (resultCode == Activity.RESULT_OK) {
                        path = data?.getStringExtra(CustomCameraActivity.IMAGE_PATH) ?: ""
                        result = data?.getStringExtra(CustomCameraActivity.RESULT_CODE) ?: ""
                        if (StringUtil.emptyOrNull(result)) {
                            result = CANCEL
                        }
                        if (StringUtil.emptyOrNull(path)) {
                            result = FAILED_WITH_SAVE
                        }
                    }
                    listener.onPhotoResult(
                        result,
                        getResultMessage(result),
                        path,
                        config.imageType
                    )
                    return true
                }
                return false
            }
        })
    }

    /**
     * Uses the same one-shot pattern as the older flow, but the listener gets the activity's
     * "result" extra as a string, with no code mapping or path check.
     */
    private fun addCtripOnActivityResultCallbacksNew(listener: PhotoTakenListenerNew) {
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(object :
            CtripActivityResultManager.CtripOnActivityResultCallback {
            override fun onResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ): Boolean {
                if (requestCode == REQUEST_CUSTOM_CAMERA) {
                    CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this)
                    val result = data?.getStringExtra("result") + ""
                    listener.onPhotoResult(result)
                    return true
                }
                return false
            }
        })
    }

    /**
     * Reports a permission failure for the older flow, with an empty path.
     */
    private fun cancelCallBack(listener: PhotoTakedListener) {
        listener.onPhotoResult(
            FAILED_WITH_GRANT_PERMISSIONS,
            getResultMessage(FAILED_WITH_GRANT_PERMISSIONS),
            "",
            config.imageType
        )
    }

    /**
     * Builds the newer flow's failure string by nesting the code and message under "camera", then
     * under configNew.customSurfaceViewType. With the empty config this gives
     * {"back":{"camera":{"resultCode":"4","resultMessage":...}}}.
     */
    private fun cancelCallBackNew(listener: PhotoTakenListenerNew) {
        val cameraJson = JSONObject()
        try {
            cameraJson.put("resultCode", FAILED_WITH_GRANT_PERMISSIONS)
            cameraJson.put("resultMessage", getResultMessage(FAILED_WITH_GRANT_PERMISSIONS))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val cameraJsonInner = JSONObject()
        cameraJsonInner.put("camera", cameraJson)
        val realityResult = JSONObject()
        realityResult.put(configNew.customSurfaceViewType, cameraJsonInner)
        listener.onPhotoResult(realityResult.toString())
    }

    /**
     * Asks the system directly whether the permission is granted right now, whatever list the
     * permission helper passed back.
     */
    private fun checkHasPermissions(context: Activity, permission: String): Boolean {
        return PermissionChecker.checkSelfPermission(
            context,
            permission
        ) == PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * Codes 6, 7 and any unknown code share one generic message. For example, "2" gets its own
     * text, but "9" gets the same text as "6".
     */
    fun getResultMessage(resultCode: String): String {
        return if (resultCode == SUCCESS) {
            "成功"
        } else if (resultCode == CANCEL) {
            "用户取消"
        } else if (resultCode == FAILED_WITH_CALL_CAMERA) {
            "唤起相机失败"
        } else if (resultCode == FAILED_WITH_SAVE) {
            "文件保存失败"
        } else if (resultCode == FAILED_WITH_GRANT_PERMISSIONS) {
            "未获取到相关权限"
        } else if (resultCode == FAILED_WITH_ERROR_REQUEST_PARAMS) {
            "缺少必要参数"
        } else if (resultCode == FAILED_WITH_TAKE_PHOTO_FAILED) {
            "系统异常"
        } else if (resultCode == FAILED_WITH_ERROR_FILE_TYPE) {
            "系统异常"
        } else {
            "系统异常"
        }
    }

    fun setCustomConfig(customConfig: CustomCameraConfig) {
        config = customConfig
    }

    fun setCustomConfigNew(customConfig: CustomCameraConfigNew) {
        configNew = customConfig
    }

    /**
     * The callback is registered before startActivityForResult, so it is already in place when the
     * result is delivered.
     */
    private fun startActivity(
        context: Activity,
        listener: PhotoTakedListener
    ) {
        addCtripOnActivityResultCallbacks(listener)
        context.startActivityForResult(
            Intent(
                context,
                CustomCameraActivity::class.java
            ), REQUEST_CUSTOM_CAMERA
        )
    }

    private fun startActivityNew(
        context: Activity,
        listener: PhotoTakenListenerNew
    ) {
        addCtripOnActivityResultCallbacksNew(listener)
        context.startActivityForResult(
            Intent(
                context,
                CustomCameraActivityNew::class.java
            ), REQUEST_CUSTOM_CAMERA
        )
    }

    /**
     * A result that arrives after this call reports the fallback imageType, CLIP.
     */
    fun clear() {
        config = EMPTY_CONFIG
        configNew = EMPTY_CONFIG_NEW
    }

    interface PhotoTakedListener {
        fun onPhotoResult(resultCode: String, resultMessage: String, filePath: String, type: String)
    }

    interface PhotoTakenListenerNew {
        fun onPhotoResult(result: String)
    }

    /**
     * If getPermission() returns null, no request is made and the listener is never called.
     * Otherwise the camera starts when the callback gets a null or empty list, or when the CAMERA
     * check passes. In every other case the listener gets FAILED_WITH_GRANT_PERMISSIONS; the toast
     * is shown only on the callback path, not on an exception.
     */
    fun startCamera(context: Activity, listener: PhotoTakedListener) {
        CtripPayInit.getPermission()?.requestPermissions(context,
            mutableListOf(Manifest.permission.CAMERA), object : PermissionCallback {
                override fun onCallback(permissions: List<String>?) {
                    if ((permissions == null || permissions.isEmpty())
                        || checkHasPermissions(context, Manifest.permission.CAMERA)) {
                        startActivity(context, listener)
                    } else {
                        cancelCallBack(listener)
                        CommonUtil.showToast("请打开权限")
                    }
                }

                override fun onException(permissions: List<String>?, throwable: Throwable?) {
                    LogUtil.e("CustomCameraManager", "requestPermissionsByFragment error. ${throwable?.message}")
                    cancelCallBack(listener)
                }
            })
    }

    /**
     * Mirrors startCamera for the newer flow, reporting failures through cancelCallBackNew
     * instead.
     */
    fun startCameraNew(context: Activity, listener: PhotoTakenListenerNew) {
        CtripPayInit.getPermission()?.requestPermissions(context,
            mutableListOf(Manifest.permission.CAMERA), object : PermissionCallback {
                override fun onCallback(permissions: List<String>?) {
                    if ((permissions == null || permissions.isEmpty())
                        || checkHasPermissions(context, Manifest.permission.CAMERA)) {
                        startActivityNew(context, listener)
                    } else {
                        cancelCallBackNew(listener)
                        CommonUtil.showToast("请打开权限")
                    }
                }

                override fun onException(permissions: List<String>?, throwable: Throwable?) {
                    LogUtil.e("CustomCameraManager", "requestPermissionsByFragment error. ${throwable?.message}")
                    cancelCallBackNew(listener)
                }
            })
    }

    /**
     * Of these members, this class reads only imageType.
     */
    interface CustomCameraConfig {
        val marginScale: Double
        val imageType: String
        val customSurfaceViewType: String
        val customSurfaceViewName: String
        val settingTextMap: HashMap<String, CharSequence>
    }

    /**
     * Of these members, this class reads only customSurfaceViewType, as the outer key of the
     * permission-failure JSON.
     */
    interface CustomCameraConfigNew {
        val imageSize: Long
        val imageType: String
        val customSurfaceViewType: String
        val customSurfaceViewSecondType: String
        val tipMsg: String
        val secondTipMsg: String
        val customSurfaceViewName: String
        val marginScale: Double
        val requestUrl: String
        val requestParams: JSONObject
        val imageKey: String
        val uploadImageType: String
        val uA: String
    }
}
