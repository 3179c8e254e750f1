/*
 * Hosts a digital-wallet third-party payment whose controller comes through PayDataStore rather
 * than the intent. jumpEntryActivity stores the controller under BLOCK_KEY and then starts the
 * activity. onCreate takes the controller and removes it from the store, runs it, and finishes at
 * once if it is missing. A one-second check logs a failed jump if the activity has not paused by
 * then. If the user comes back from the background while a third-party payment is flagged with no
 * response, the controller receives -1 after 500 ms.
 */
package ctrip.android.pay.view.sdk.thirdpay

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2
import ctrip.foundation.util.threadUtils.ThreadUtils

@UIWatchIgnore
class UniWalletPayActivity : CtripPayBaseActivity2() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Key under which the pay controller is handed to this activity via PayDataStore
        private const val BLOCK_KEY: String = "PAY_UNIWALLET_ENTRY_CLASS_NAME"
        /**
         * The controller must be stored before startActivity so that onCreate finds it.
         */
        @JvmStatic
        fun jumpEntryActivity(context: Context, iPayController: ThirdPayInterpolator2) {
            if (PatchProxy.proxy(
                    arrayOf(context, iPayController),
                    this,
                    changeQuickRedirect,
                    false,
                    23430,
                    arrayOf(Context::class.java, ThirdPayInterpolator2::class.java)
                ).isSupported
            ) {
                return
            }
            PayDataStore.putValue(BLOCK_KEY, iPayController)
            val intent = Intent(context, UniWalletPayActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var payController: ThirdPayInterpolator2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState),this,changeQuickRedirect,false,23424,arrayOf(Bundle::class.java)).isSupported){
            return
        }
        super.onCreate(savedInstanceState)
        CtripStatusBarUtil.setTransparent(this)
        // getAndRemove makes the stored controller single-use; any other type, or nothing, counts
        // as missing.
        val controller = PayDataStore.getAndRemove(BLOCK_KEY)
        val payController =
            if (controller is ThirdPayInterpolator2) controller else null
        if (payController == null) {
            // The warning is logged only on a fresh start with no saved state; in either case the
            // activity finishes.
            if (savedInstanceState == null) {
                PayLogUtil.logDevTraceWithWarn(
                    "o_pay_uniWalletPay_activity_controller_null",
                    "拉起数币承载页面回调接口为空",
                    "P1"
                )
            }
            finish()
            return
        }
        this.payController = payController
        payController.execute(this)
        // Cancelled in onPause, so it runs only if no pause happens within 1000 ms of execute.
        ThreadUtils.postDelayed(runnable, 1000)
    }


    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,23425,arrayOf()).isSupported){
            return
        }
        super.onResume()
        // Needs all three: a third-party payment was started, no response was recorded, and the
        // activity has been paused at least once.
        if (PayThirdUtil.getIS_FROM_THIRD_PAY() && !PayThirdUtil.getHAS_THIRD_PAY_RESP() && isBGComeBack) {
            // Both flags are cleared before the delayed report, so a later resume does not report
            // again.
            PayThirdUtil.setIS_FROM_THIRD_PAY(false)
            PayThirdUtil.setHAS_THIRD_PAY_RESP(false)
            ThreadUtils.postDelayed({
                payController?.handleResponse(-1)
            }, 500)

        }
    }

    /**
     * Set on the first pause and never reset.
     */
    private var isBGComeBack = false

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23426, arrayOf()).isSupported) {
            return
        }
        super.onPause()
        isBGComeBack = true
        ThreadUtils.removeCallback(runnable)
    }

    /**
     * Logs a failed payment jump when it fires before any pause.
     */
    private val runnable = Runnable {
        if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 23427, arrayOf(UniWalletPayActivity::class.java)).isSupported) return@Runnable
        if (!isBGComeBack)
        //发起调用支付失败
            PayLogUtil.payLogDevTrace("o_pay_third_pay_jump_failed")
    }
}
