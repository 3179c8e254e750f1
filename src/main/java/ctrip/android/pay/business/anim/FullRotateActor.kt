/*
 * Supplies RotateActor with layout params for a rotating indicator that ignore the requested size.
 * Inside a FrameLayout the indicator is a fixed 16dp square on the right edge, centred vertically;
 * in any other parent no params are returned. The loading-time resize hook is left empty, so the
 * container is not resized here.
 */
package ctrip.android.pay.business.anim

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.foundation.util.ViewUtil

class FullRotateActor : RotateActor() {

    override fun generateLayoutParams(size: Int): ViewGroup.LayoutParams? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(size), this, changeQuickRedirect, false, 13183,
                arrayOf(Integer.TYPE))
        if (result.isSupported) {
            return result.result as ViewGroup.LayoutParams?
        }
        // The size argument is never read; ViewUtil.dp2px turns the fixed 16dp into pixels for
        // both width and height.
        return if (this.getViewGroup() is FrameLayout) {
            val rotateLp = FrameLayout.LayoutParams(ViewUtil.dp2px(16f), ViewUtil.dp2px(16f))
            rotateLp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rotateLp
        } else {
            null
        }
    }

    /**
     * Overridden with an empty body, so the view group keeps its size while loading.
     */
    override fun setViewGroupSizeOnLoading(vg: ViewGroup?) {}

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
