/*
 * Opens a see-through entry activity and hands control to an IExecuteController passed in through
 * PayDataStore. jumpEntryActivity first stores the controller under BLOCK_KEY and then starts the
 * activity with a fade transition. onCreate reads that key, makes the status bar transparent, sets
 * up fingerprint support and calls execute with the activity as host. When no controller is found,
 * it logs a P1 warning and finishes at once. Each method returns before its own body when the
 * patch redirect reports support.
 */
package ctrip.android.pay.business.core.middlepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.controller.IExecuteController
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil

/********************************
 *
 * 代码入口
 *
 *
 */

@UIWatchIgnore
class PayMiddlePayEntryActivity : PayBaseActivity() {

    /**
     * Every exit goes through here, including the exit on a missing controller in onCreate, so
     * each one gets the fade-out transition and a trace.
     */
    override fun finish() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14319, arrayOf<Class<*>>()).isSupported) {
            return
        }
        super.finish()
        overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out)
        PayLogUtil.payLogDevTrace("o_pay_entry_page_finish")
    }

    /**
     * The default back handling runs first, and the press is then logged as a P2 warning.
     */
    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14320, arrayOf<Class<*>>()).isSupported) {
            return
        }
        super.onBackPressed()
        PayLogUtil.logDevTraceWithWarn("o_pay_entry_page_click_back", "middlePay透明页面点击返回键", "P2")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 14318, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        CtripStatusBarUtil.setTransparent(this)
        // A stored value that is not an IExecuteController becomes null through the safe cast and
        // takes the same exit as a missing one.
        val controller = PayDataStore.getAndRemove(BLOCK_KEY) as? IExecuteController
        if (controller == null) {
            // 透明页面回调接口不能为null，在此加入埋点
            PayLogUtil.logDevTraceWithWarn("o_pay_entry_activity_controller_null", "middlePay: 预加载模式透明页面回调接口为空", "P1")
            finish()
            return
        }
        FingerPassUtil.initDeviceSupportFinger(this)
        // The activity does not finish itself after this call, so it stays open until finish is
        // called or back is pressed.
        controller.execute(this)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * jumpEntryActivity writes this key and onCreate reads it, so the two must use the same
         * key.
         */
        private const val BLOCK_KEY = "PAY_ENTRY_CLASS_NAME"

        /**
         * 跳转透明代码入口
         */
        @JvmStatic
        fun jumpEntryActivity(context: Context, payController: IExecuteController) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, payController), this, changeQuickRedirect, false, 14322, arrayOf<Class<*>>(Context::class.java, IExecuteController::class.java)).isSupported) {
                return
            }
            // The controller is stored before startActivity, so it is already in the store when
            // onCreate reads it.
            PayDataStore.putValue(BLOCK_KEY, payController)
            val intent = Intent(context, PayMiddlePayEntryActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Only an Activity context can override its pending transition, so other contexts open
            // without the fade.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out)
            }
        }
    }
}
