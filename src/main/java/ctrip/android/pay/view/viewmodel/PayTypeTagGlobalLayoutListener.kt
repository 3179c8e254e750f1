/*
 * Waits for the row's first global layout, then works out how much width the title may use beside
 * the tag and hands that to the title view. It subtracts several widths from the row width: the
 * title's left margin, the tag's left margin, the tag width in widthRef, the measured subtitle
 * text and the loading icon. A PayTypeTagLoadEndListener is then attached so the tag's visibility
 * follows the title's result.
 */
package ctrip.android.pay.view.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Ref

/**
 * Once the row is laid out, computes the width left for the title next to the tag.
 */
internal class PayTypeTagGlobalLayoutListener(
    private val view: View,
    private val layout: PayTypeItemLayout,
    private val widthRef: Ref.FloatRef,
    private val tagBg: Ref.ObjectRef<ImageView>,
    private val bitmap: Bitmap
) : ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onGlobalLayout() {
        if (PatchProxy.proxy(
                emptyArray<Any>(), this, changeQuickRedirect, false, 24375, arrayOf<Class<*>>()
            ).isSupported
        ) {
            return
        }
        // Unregistering first makes the calculation run only on this layout pass, not on every
        // later one.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 根据可用宽度重新计算标题宽度
        val titleTextWidth = if (TextUtils.isEmpty(layout.tvSubtitle.text)) 0
        else layout.tvSubtitle.paint.measureText(
            layout.tvSubtitle.text.toString(),
            0,
            layout.tvSubtitle.text.toString().length
        ).toInt()
        val containerWidth = this.view.width - ((layout.tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin ?: 0)

        // Example: a view 1000 wide, title margin 40, tag margin 8, tag width 120, subtitle 200
        // and loading width 32 gives 960 - 8 - 120 - 200 - 32 = 600.
        val contentLeftWidth =
            containerWidth - ((layout.tagViewRoot?.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin ?: 0) - widthRef.element - titleTextWidth - ((layout.svgLoading.layoutParams as? ConstraintLayout.LayoutParams)?.width ?: 0)

        // The listener is attached before updateContent, so it is already in place while that
        // update runs.
        layout.tvTitle.setViewLoadEnd(PayTypeTagLoadEndListener(layout, tagBg, bitmap))
        // Both float values are truncated toward zero by toInt.
        layout.tvTitle.updateContent(contentLeftWidth.toInt(), widthRef.element.toInt())
    }
}
