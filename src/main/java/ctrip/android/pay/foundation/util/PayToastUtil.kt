/*
 * Shows toasts with the pay module's own layouts. One method centers a toast over an anchor view,
 * choosing a system toast or a PayToastCompat-based one depending on whether notifications are
 * enabled. The other runs on the UI thread, places a toast by a numeric gravity code, and logs a
 * trace after showing it.
 */
package ctrip.android.pay.foundation.util

import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.view.CustomToast
import ctrip.android.pay.foundation.view.SysToast
import ctrip.android.pay.foundation.view.ToastCapacity
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 用于展示toast的工具类
 */
object PayToastUtil {

    /**
     * 在anchor的中心位置展示toast，无anchor时展示普通toast
     */
    fun payShowToastCenter(msg: String?, anchor: View?) {
        // A null message shows nothing; with no anchor, or no current activity, a plain common
        // toast is shown instead.
        if (msg == null) return
        if (anchor == null) {
            CommonUtil.showToast(msg)
            return
        }
        val layoutInflater: LayoutInflater = LayoutInflater.from(FoundationContextHolder.context)
        val layout = layoutInflater.inflate(R.layout.pay_toast_view, null)
        val tv: TextView? = (layout?.findViewById<TextView>(R.id.pay_toast_message)) as? TextView
        if (tv == null) return
        tv.text = msg
        val activity = FoundationContextHolder.getCurrentActivity() ?: run {
            CommonUtil.showToast(msg)
            return
        }
        // The system toast is used only when notifications are enabled for the app; otherwise the
        // toast is shown through CustomToast with PayToastCompat.
        val view: ToastCapacity<*> = if (NotificationManagerCompat.from(FoundationContextHolder.context).areNotificationsEnabled())
            SysToast(Toast(activity))
        else
            CustomToast(PayToastCompat(activity))

        view.setView(layout)
        view.setDuration(Toast.LENGTH_SHORT);
        // Below SDK 30 the margins are cleared so the gravity offsets below are exact screen
        // coordinates; from SDK 30 on, neither margin nor gravity is set here.
        if (android.os.Build.VERSION.SDK_INT < 30) view.setMargin(0F, 0F);

        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        // Measuring with 0 and 0 (unspecified specs) gives the layout's natural size, which the
        // centering math needs.
        layout.measure(0, 0)
        // The toast's center is placed on the anchor's center: an anchor at x 100 and 200 wide
        // with an 80-wide toast gives x 100 + 100 - 40 = 160; y also subtracts the status bar
        // height.
        if (android.os.Build.VERSION.SDK_INT < 30) view.setGravity(
            Gravity.TOP or Gravity.LEFT,
            anchorLoc[0] + anchor.width / 2 - layout.measuredWidth / 2,
            anchorLoc[1] - Views.getStatusBarHeight() + anchor.height / 2 - layout.measuredHeight / 2
        );

        view.show()
    }

    /**
     * 显示重写后的toast
     *
     * @param gravity 显示toast的位置
     */
    fun showCustomLocationToast(message: String?, gravity: Int?, yOffset: Int?) {
        ThreadUtils.runOnUiThread {
            // Null and empty messages are both dropped before any view is built.
            if (TextUtils.isEmpty(message)) {
                return@runOnUiThread
            }
            val toast = Toast(FoundationContextHolder.context)
            val layoutInflater: LayoutInflater = LayoutInflater.from(FoundationContextHolder.context)
            val layout: View? = layoutInflater.inflate(R.layout.common_toast, null)
            val tv: TextView? = layout?.findViewById<TextView>(R.id.toast_message)
            if (tv == null) {
                return@runOnUiThread
            }
            tv.text = message
            toast.setView(layout)
            toast.setDuration(Toast.LENGTH_SHORT)
            // Gravity 1, 2 and 3 choose center, top and bottom with yOffset (0 when null); any
            // other value, including null, centers the toast with no offset.
            when (gravity) {
                // 居中并偏移yOffset
                1 -> toast.setGravity(Gravity.CENTER, 0, yOffset ?: 0)
                // 距离顶部偏移yOffset
                2 -> toast.setGravity(Gravity.TOP, 0, yOffset ?: 0)
                // 距离底边偏移yOffset
                3 -> toast.setGravity(Gravity.BOTTOM, 0, yOffset ?: 0)
                // 默认在屏幕中央
                else -> toast.setGravity(Gravity.CENTER, 0, 0)
            }
            CommonUtil.showToastWrapper(toast)
            PayLogUtil.payLogDevTrace("o_pay_show_toast", message)
        }
    }

}
