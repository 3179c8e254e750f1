/*
 * Sets up automatic login for automated test runs. When the app creates its first activity, it
 * reads a test flag, a uid and a ticket from that activity's intent. If the flag is "true", it
 * requests permissions 3000 ms later. If either credential is still missing when the permission
 * result arrives and storage write was granted, it picks a random user record from a JSON file in
 * the external directory. handleLogin later hands the stored uid and ticket to the business
 * config. All of this state lives in companion fields shared by these calls, so init must run
 * before the first activity is created.
 */
package ctrip.android.basebusiness.utils

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.permission.CTPermissionHelper
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.File

class AutoTestUtil {

    /**
     * Supplied by the business module: extra permissions to add to the base set, and the login
     * action that receives the chosen uid and ticket.
     */
    interface AutoTestBusinessConfig {
        fun getExtraPermissions(): Array<String>
        fun handleLogin(uid: String, ticket: String)
    }

    companion object AutoTestHelper {
        private const val USER_INFO_FILE_PATH = "ctrip_autotest_userinfo.txt"
        private const val KEY_IS_AUTO_TEST = "isAutoTestPackage"
        private const val KEY_UID = "uid"
        private const val KEY_TICKET = "ticket"

        private var isAutoTestPackage = false
        private var autoTestBusinessConfig: AutoTestBusinessConfig? = null
        private var ticket: String? = null
        private var uid: String? = null
        /**
         * Cleared after the first onActivityCreated, so only the launching activity's intent is
         * read and later activities never overwrite the flag or the credentials.
         */
        private var isFirstActivity = true

        @JvmStatic
        fun init(context: Application, autoTestBusinessConfig: AutoTestBusinessConfig?) {
            AutoTestUtil.autoTestBusinessConfig = autoTestBusinessConfig
            context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (isFirstActivity) {
                        // A missing extra leaves the flag as it was, while any value other than
                        // "true" sets it to false.
                        activity.intent?.getStringExtra(KEY_IS_AUTO_TEST)?.let {
                            isAutoTestPackage = it == "true"
                        }
                        // An absent extra sets the field to null, which leaves the file fallback
                        // free to fill it in.
                        uid = activity.intent?.getStringExtra(KEY_UID)
                        ticket = activity.intent?.getStringExtra(KEY_TICKET)


                        // 先预请求相关权限
                        if (isAutoTestPackage) {
                            ThreadUtils.postDelayed({
                                requestPermissions(activity)
                            }, 3000L)
                        }
                    }
                    isFirstActivity = false
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }
            })
        }

        private fun requestPermissions(activity: Activity) {
            // The list is a Set, so a config permission that repeats a base one is requested only
            // once.
            var permission = setOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
            autoTestBusinessConfig?.getExtraPermissions()?.apply {
                permission += this
            }
            CTPermissionHelper.requestPermissions(activity, permission.toTypedArray(), true, object : CTPermissionHelper.CTPermissionCallback {
                override fun onPermissionCallback(permissions: Array<out String>?, grantResults: Array<out CTPermissionHelper.PermissionResult>?) {
                    // Credentials from the intent take precedence, and the file is read only when
                    // uid or ticket is missing.
                    if (uid != null && ticket != null) {
                        return
                    }

                    grantResults?.forEach {
                        // The file is read only for the result whose index in grantResults equals
                        // the index of WRITE_EXTERNAL_STORAGE in permissions.
                        if (permissions?.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) == grantResults.indexOf(it)) {
                            if (it.grantResult == PackageManager.PERMISSION_GRANTED) {
                                val userInfoFile = File(FileUtil.getExternalDirPath(), USER_INFO_FILE_PATH)
                                if (userInfoFile.exists()) {
                                    // 如果有用户信息，则读取
                                    val content = FileUtil.file2String(userInfoFile)
                                    // The file must hold a JSON array of objects with uid and
                                    // ticket keys, and `!!` throws if parsing yields null. An
                                    // empty array makes indices.random() throw.
                                    val userInfo = JSON.parseArray(content)!!
                                    // 随机选择一个用户信息
                                    userInfo.getJSONObject(userInfo.indices.random()).apply {
                                        uid = getString(KEY_UID)
                                        ticket = getString(KEY_TICKET)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onPermissionsError(errMsg: String?, permissions: Array<out String>?, grantResults: Array<out CTPermissionHelper.PermissionResult>?) {
                    TODO("not implemented")
                }
            })
        }

        @JvmStatic
        fun handleLogin() {
            // Login happens only when all four values are present; for example, with the flag true
            // and only a uid from the intent and no file, nothing is called.
            if (isAutoTestPackage && autoTestBusinessConfig != null && uid != null && ticket != null) {
                autoTestBusinessConfig!!.handleLogin(uid!!, ticket!!)
            }
        }
    }
}
