/*
 * Checks runtime permissions through the permission service held by CtripPayInit, logs the result
 * for storage permissions, and shows a dialog that leads the user to this app's system settings
 * page. The Fragment and FragmentActivity overloads both pass on to the Context overload. That
 * overload is the only one that queries the service and logs. jumpSettingPage shows the tip
 * dialog, and its open button calls gotoPermissionSetting. Every method first lets a Robust patch
 * replace it through PatchProxy.proxy.
 */
package ctrip.android.pay.foundation.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.view.component.PayPermissionTipView
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogCallBackContainer
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType

/**
 * 存储权限判断
 */
object PayPermissionUtil {

    /**
     * Patch hook read by every PatchProxy.proxy call below. While it is null, no patch applies and
     * each method runs its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     *  申请存储权限时的requestCode
     */
    const val REQUEST_WRITE_EXTERNAL_STORAGE = 0

    /**
     * 检查权限
     */
    fun payCheckPermission(fragment: Fragment?, vararg permissions: String): Boolean {
        // A supported patch result is returned as is. Otherwise a null fragment passes a null
        // context on, and the Context overload handles it.
        val patchResult = PatchProxy.proxy(arrayOf(fragment, permissions),this, changeQuickRedirect, false, 18879, arrayOf(Fragment::class.java, Array<String>::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as Boolean
        } else payCheckPermission(fragment?.context, *permissions)
    }

    /**
     * 检查权限
     */
    fun payCheckPermission(act: FragmentActivity, vararg permissions: String): Boolean {
        // The activity is upcast so the call resolves to the Context overload instead of calling
        // this one again.
        val patchResult = PatchProxy.proxy(arrayOf(act, permissions),this, changeQuickRedirect, false, 18880, arrayOf(FragmentActivity::class.java, Array<String>::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as Boolean
        } else payCheckPermission(act as Context, *permissions)
    }

    /**
     * 检查权限
     * true已有权限false未有无权限
     */
    fun payCheckPermission(context: Context?, vararg permissions: String): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(context, permissions),this, changeQuickRedirect, false, 18881, arrayOf(Context::class.java, Array<String>::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as Boolean
        } else {
            // If no permission service is registered, the result is false, so callers treat the
            // permission as not granted. The vararg array is turned into a new list for the
            // checker.
            val result = CtripPayInit.getPermission()?.checkPermission(context, permissions.toMutableList()) ?: false
            // Runs for every result, granted or not, but only storage permissions produce a trace.
            logDisablePermisssion(result, *permissions)
            result
        }
    }

    /**
     * Writes one dev trace for each write or read storage permission in the list, all under the
     * same key and tagged with the check result. Other permissions are ignored, and a duplicate
     * logs twice. Example: checking WRITE_EXTERNAL_STORAGE and CAMERA with result false logs once,
     * as isHasWritePermission:false.
     */
    private fun logDisablePermisssion(isHasPermission: Boolean, vararg permissions: String){
        val patchResult = PatchProxy.proxy(arrayOf(isHasPermission, permissions),this, changeQuickRedirect, false, 18882, arrayOf(Boolean::class.java, Array<String>::class.java))

        if(patchResult.isSupported){
            return
        }

        permissions.forEach {
            if(it == Manifest.permission.WRITE_EXTERNAL_STORAGE){
                PayLogUtil.payLogDevTrace("Pay_C_mainpay_nostoragepermission", "isHasWritePermission:$isHasPermission")
            }else if(it == Manifest.permission.READ_EXTERNAL_STORAGE){
                PayLogUtil.payLogDevTrace("Pay_C_mainpay_nostoragepermission", "isHasReadPermission:$isHasPermission")
            }
        }
    }

    /**
     * Opens the system app-details settings screen for this app, addressed by a package: URI built
     * from the activity's package name, where the user can grant permissions by hand.
     */
    fun gotoPermissionSetting(act: FragmentActivity) {
        val patchResult = PatchProxy.proxy(arrayOf(act),this, changeQuickRedirect, false, 18884, arrayOf(FragmentActivity::class.java))
        if (patchResult.isSupported) {
            return
        }

        val uri = Uri.parse("package:" + act.packageName)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        act.startActivity(intent)
    }


    /**
     * 跳转到设置页
     */
    fun jumpSettingPage(act: FragmentActivity?) {
        val patchResult = PatchProxy.proxy(arrayOf(act),this, changeQuickRedirect, false, 18883, arrayOf(FragmentActivity::class.java))
        if (patchResult.isSupported) {
            return
        }

        // A null activity does nothing. Otherwise the dialog is built and shown on the UI thread,
        // because it creates views and uses the fragment manager.
        if (act != null) {
            act.runOnUiThread {
                val patchResult = PatchProxy.proxy(arrayOf(act),null, changeQuickRedirect, true, 18885, arrayOf(FragmentActivity::class.java))
                if (patchResult.isSupported) {
                    return@runOnUiThread
                }

                // Declared before the listener and assigned after showDialogFragment returns, so
                // the click handler reaches the shown dialog through this captured var. A click
                // before that assignment finds null and dismisses nothing.
                var fragment: CtripBaseDialogFragmentV2? = null
                val callBackContainer = CtripDialogCallBackContainer()
                val permissionTipView = PayPermissionTipView(act)
                callBackContainer.customView = permissionTipView
                // The tip view's buttons are told apart by tag. open dismisses the dialog and goes
                // to settings, cancle only dismisses, and any other tag does nothing.
                permissionTipView.click = (View.OnClickListener { v ->
                    if (v?.tag == "open") {
                        fragment?.dismissSelf()
                        gotoPermissionSetting(act)
                    } else if (v?.tag == "cancle") {
                        fragment?.dismissSelf()
                    }
                })
                // A CUSTOMER-type dialog tagged permission_tag, whose content comes from the tip
                // view set on callBackContainer above.
                val exchangeModel = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.CUSTOMER,
                        "permission_tag").setBackable(true).setSpaceable(false).creat()
                fragment = CtripDialogManager.showDialogFragment(act.supportFragmentManager,
                        exchangeModel, callBackContainer, null, act)
            }
        }
    }


}
