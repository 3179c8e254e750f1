/*
 * Opens the CtripPayActivity2 screen for a pay controller. The controller object is stored in
 * GlobalDataController, and the intent carries only the controller's class name and a close type.
 * Nothing is stored or started unless both the activity and the controller are non-null.
 */
package ctrip.android.pay.foundation.util

import android.app.Activity
import android.content.Intent

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.activity.CtripPayActivity2
import ctrip.android.pay.foundation.controller.IPayController
import ctrip.android.pay.foundation.data.GlobalDataController

import kotlin.jvm.JvmStatic

object ActivityUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun startCtripPayActivity2(activity: Activity?, iPayController: IPayController?, closeType : Int = 0) {
        // PatchProxy may take over this call; when it reports isSupported, the method returns
        // without doing anything else.
        if (PatchProxy.proxy(arrayOf(activity, iPayController, closeType), null, changeQuickRedirect, true, 18544, arrayOf(Activity::class.java, IPayController::class.java, Int::class.javaPrimitiveType)).isSupported) return
        if (activity != null && iPayController != null) {
            // The controller is stored before startActivity, so it is already in the shared store
            // when the new screen is launched.
            GlobalDataController.putPayController(iPayController)
            val intent: Intent = Intent(activity, CtripPayActivity2::class.java)
            intent.putExtra("CLASS_NAME", iPayController.javaClass.getName())
            intent.putExtra("CLOSE_TYPE", closeType)
            activity.startActivity(intent)
            // The second argument is 0, so the current screen gets no exit animation.
            activity.overridePendingTransition(R.anim.pay_loading_enter, 0)
        }
    }
}
