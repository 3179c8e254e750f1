/*
 * Adapts the payment module's permission interface to the app's permission helpers.
 * checkPermission spreads the list into varargs and asks PermissionUtils whether every entry is
 * granted. requestPermissions hands the list to CTPermissionHelper and relays its asynchronous
 * success or error to the caller's PermissionCallback. Each method, including the two anonymous
 * callback methods, first lets a Robust patch registered on the companion's changeQuickRedirect
 * take over the call.
 */
package ctrip.android.pay.common.remote

import android.app.Activity
import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.permission.CTPermissionHelper
import ctrip.android.basebusiness.permission.PermissionUtils
import ctrip.android.pay.paybase.utils.permission.IPayPermission
import ctrip.android.pay.paybase.utils.permission.PermissionCallback

class PayPermissionImpl : IPayPermission {

    override fun checkPermission(context: Context?, permissions: List<String>): Boolean {
        // A patch that supports this call supplies the Boolean answer; otherwise the private
        // helper decides.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, permissions),
            this,
            changeQuickRedirect,
            false,
            16412,
            arrayOf(
                Context::class.java,
                List::class.java
            )
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The spread turns the List into separate vararg arguments, so listOf(CAMERA,
        // RECORD_AUDIO) arrives as two strings.
        return payCheckPermission(context, *permissions.toTypedArray())
    }

    private fun payCheckPermission(
        context: Context?,
        vararg permissions: String
    ): Boolean {
        // Here permissions is the vararg array, which is why the patch signature lists
        // Array<String> and not List.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, permissions),
            this,
            changeQuickRedirect,
            false,
            16414,
            arrayOf(
                Context::class.java,
                Array<String>::class.java
            )
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The result is true only when every requested permission is granted: CAMERA granted and
        // LOCATION denied gives false. An empty request gives false.
        return permissions.isNotEmpty() && PermissionUtils.hasSelfPermissions(context, *permissions)
    }

    override fun requestPermissions(
        context: Activity?,
        permissions: List<String>,
        callback: PermissionCallback?
    ) {
        if (PatchProxy.proxy(
                arrayOf(context, permissions, callback),
                this,
                changeQuickRedirect,
                false,
                16413,
                arrayOf(
                    Activity::class.java,
                    List::class.java,
                    PermissionCallback::class.java
                )
            ).isSupported
        ) {
            return
        }
        // The list is copied into an array for CTPermissionHelper. The outcome arrives later
        // through the anonymous callback, not as a return value, so the caller must wait for
        // PermissionCallback.
        CTPermissionHelper.requestPermissions(
            context,
            permissions.toTypedArray(),
            true,
            object : CTPermissionHelper.CTPermissionCallback {
                // Only the permission names returned by the helper are forwarded and grantResults
                // is dropped, so the caller gets names without grant states and can check grants
                // through checkPermission.
                override fun onPermissionCallback(
                    permissions: Array<out String>?,
                    grantResults: Array<out CTPermissionHelper.PermissionResult>?
                ) {
                    // Inside the anonymous object, this is the callback object itself, while
                    // changeQuickRedirect still resolves to the outer companion field.
                    if (PatchProxy.proxy(
                            arrayOf(permissions, grantResults),
                            this,
                            changeQuickRedirect,
                            false,
                            16415,
                            arrayOf(
                                Array<String>::class.java,
                                Array<CTPermissionHelper.PermissionResult>::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }

                    // A null permissions array becomes a null list; otherwise the caller receives
                    // a fresh mutable copy.
                    callback?.onCallback(permissions?.toMutableList())
                }

                override fun onPermissionsError(
                    errMsg: String?,
                    permissions: Array<out String>?,
                    grantResults: Array<out CTPermissionHelper.PermissionResult>?
                ) {
                    // A supporting patch replaces the error relay entirely, and the caller's
                    // onException is then not reached from here.
                    if (PatchProxy.proxy(
                            arrayOf(errMsg, permissions, grantResults),
                            this,
                            changeQuickRedirect,
                            false,
                            16416,
                            arrayOf(
                                String::class.java,
                                Array<String>::class.java,
                                Array<CTPermissionHelper.PermissionResult>::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    // The error text is wrapped in a Throwable so onException receives an
                    // exception object; a null errMsg yields a Throwable whose message is null.
                    callback?.onException(permissions?.toMutableList(), Throwable(errMsg))
                }
            }
        )
    }

    /**
     * Shared patch hook for this class and its anonymous callback.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
