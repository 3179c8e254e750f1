/*
 * Close handler for the set-password alert. Its callback only logs the close action against the
 * scan-pay trace model.
 */
package ctrip.android.pay.scan.view

import com.lantalio.spider.pay.scan.ScanPayLogTrace
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

internal object SetPasswordCloseEvent : CtripDialogHandleEvent {
    override fun callBack() {
        PayLogUtil.payLogAction("c_pay_activescan_alert_setpassword_close", ScanPayLogTrace.getLogTraceModel())
    }
}
