/*
 * Shows a click-guide view once per bizType and then hides it. tryLiveClickGuide checks and then
 * sets a stored flag through GalleryCTKVStorageUtil before making the view visible. A Timer thread
 * later posts the hide back to the UI thread.
 */
package ctrip.base.ui.gallery.util

import android.view.View
import android.widget.LinearLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.foundation.util.threadUtils.ThreadUtils

import java.util.Timer
import java.util.TimerTask

class GalleryGuideUtil(
    private val bizType: String?,
    private val live_click_guide: LinearLayout?
) {
    val KEY_VOLUME_GUIDE_SHOW = "LiveClickGuide"

    fun tryLiveClickGuide() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 32868, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // the guide is shown only once per bizType
        if (GalleryCTKVStorageUtil.getBoolean(bizType + KEY_VOLUME_GUIDE_SHOW, false)) {
            return
        }
        GalleryCTKVStorageUtil.setBoolean(bizType + KEY_VOLUME_GUIDE_SHOW, true)
        live_click_guide?.visibility = View.VISIBLE
        // hide the guide again after three seconds
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread, so the visibility
                // change is posted to the UI thread.
                ThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        live_click_guide?.visibility = View.GONE
                    }
                })
            }
        }, 3000)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
