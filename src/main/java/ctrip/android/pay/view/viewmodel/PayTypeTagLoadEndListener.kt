/*
 * Receives the title view's load-end result and shows or hides the tag through the layout. When
 * the tag is shown, the tag background view, if present, also gets the prepared bitmap.
 */
package ctrip.android.pay.view.viewmodel

import android.graphics.Bitmap
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.view.SingleLineTextView
import kotlin.jvm.internal.Ref

/**
 * Shows or hides the tag once the title has been laid out.
 */
internal class PayTypeTagLoadEndListener(
    private val layout: PayTypeItemLayout,
    private val tagBg: Ref.ObjectRef<ImageView>,
    private val bitmap: Bitmap
) : SingleLineTextView.OnViewLoadEnd {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onViewLoadEnd(showTag: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (showTag) 1 else 0).toByte()), this, changeQuickRedirect, false, 24376, arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!)
            ).isSupported
        ) {
            return
        }
        if (showTag) {
            layout.tagShow(true)
            // The safe call skips setting the bitmap while the tag background reference is still
            // null.
            tagBg.element?.setImageBitmap(bitmap)
        } else {
            layout.tagShow(false)
        }
    }
}
