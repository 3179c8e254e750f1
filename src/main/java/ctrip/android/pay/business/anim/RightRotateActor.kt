/*
 * Supplies RotateActor with layout params for a square indicator whose side is the requested size,
 * on the right edge and centred vertically. It returns params only when the actor's view group is
 * a FrameLayout, and null otherwise.
 */
package ctrip.android.pay.business.anim

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class RightRotateActor: RotateActor() {

    override fun generateLayoutParams(size: Int): ViewGroup.LayoutParams? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(size), this,
                changeQuickRedirect,
                false, 13184, arrayOf(Integer.TYPE)
            )
        if (result.isSupported) {
            return result.result as ViewGroup.LayoutParams?
        }
        return if (getViewGroup() is FrameLayout) {
            // Width and height both take the size as given, so a size of 48 gives a 48 by 48
            // layout.
            val rotateLp = FrameLayout.LayoutParams(size, size)
            rotateLp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rotateLp
        } else {
            null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
