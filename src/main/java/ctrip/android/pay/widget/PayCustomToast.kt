/*
 * Shows a short in-window message over the current activity's content frame, without a system
 * Toast. The text may be split by a "**" marker into a white lead part and an orange highlight
 * part. The message is styled as a padded TextView and centered in android.R.id.content. It is
 * added through a post on that frame, and removed after a 3000 ms delay scheduled through
 * ThreadUtils. Each block first asks PatchProxy whether a patch takes over the call.
 */
package ctrip.android.pay.widget

import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

object PayCustomToast {
    /**
     * Passed to every PatchProxy.proxy check in this object; whenever a check reports isSupported,
     * the surrounding block returns without running its own code.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun showToast(activity: FragmentActivity?, content: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity, content), this, changeQuickRedirect, false, 24571, arrayOf<Class<*>?>(FragmentActivity::class.java, String::class.java)).isSupported) {
            return
        }
        // A null activity, or null, empty or whitespace-only content, shows nothing; a missing
        // content frame does the same below.
        if (activity == null) return
        if (content.isNullOrBlank()) return
        val rootView = activity.findViewById<FrameLayout>(android.R.id.content)
        if (rootView == null) return
        // Only the first two segments are used. For example, "Saved **5 yuan**" splits into
        // ["Saved ", "5 yuan", ""], so "Saved " is white and "5 yuan" is orange. Text without "**"
        // gives one segment and is shown all white.
        val contentStr = content.split("**")
        if (contentStr.isEmpty()) return
        val toastText = TextView(activity).apply {
            // The segments go into HTML font tags, so any markup inside the content is interpreted
            // by Html.fromHtml rather than shown literally.
            text = Html.fromHtml(
                if (contentStr.size > 1)
                    "<font color='#ffffff'>${contentStr[0]}</font><font color='#ff7701'>${contentStr[1]}</font>"
                else
                    "<font color='#ffffff'>$content</font>"
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_10),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_10)
            )
            background =
                PayResourcesUtil.getDrawable(R.drawable.payv2_toast_discount_bg)
        }
        // WRAP_CONTENT with CENTER gravity keeps the message sized to its text and in the middle
        // of the content frame.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // Adding the view is queued on the frame's message queue instead of done at once; the
        // removal timer starts only after the view is attached.
        rootView.post {
            if (PatchProxy.proxy(arrayOf<Any?>(rootView, toastText, layoutParams, activity), null, changeQuickRedirect, true, 24573, arrayOf<Class<*>?>(FrameLayout::class.java, TextView::class.java, FrameLayout.LayoutParams::class.java, FragmentActivity::class.java)).isSupported) {
                return@post
            }
            rootView.addView(toastText, layoutParams)
            ThreadUtils.postDelayed({
                if (PatchProxy.proxy(arrayOf<Any?>(activity, rootView, toastText), null, changeQuickRedirect, true, 24572, arrayOf<Class<*>?>(FragmentActivity::class.java, FrameLayout::class.java, TextView::class.java)).isSupported) {
                    return@postDelayed
                }
                // The view is removed only while the activity is still alive; once it is finishing
                // or destroyed, the removal is skipped.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    rootView.removeView(toastText)
                }
            }, 3000)
        }
    }
}
