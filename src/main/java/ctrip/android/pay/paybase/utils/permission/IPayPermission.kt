package ctrip.android.pay.paybase.utils.permission

import android.app.Activity
import android.content.Context

/**
 * Permission checks and requests that the host app does for the pay module.
 */
interface IPayPermission {

    /** True when at least one of [permissions] is granted. */
    fun checkPermission(context: Context?, permissions: List<String>): Boolean

    fun requestPermissions(context: Activity?, permissions: List<String>, callback: PermissionCallback?)
}
