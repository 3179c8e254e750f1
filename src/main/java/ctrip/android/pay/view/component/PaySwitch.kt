/*
 * A Switch that changes how clicks and touches are handled.
 */
package ctrip.android.pay.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.accessibility.AccessibilityEvent
import android.widget.Switch

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class PaySwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Switch(context, attrs, defStyle) {
    /**
     * callOnClick is used instead of the superclass click path, so toggling the checked state is
     * left to the click listener. The click sound plays only when a listener handled the click,
     * but the accessibility click event is always sent.
     */
    override fun performClick(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22589, arrayOfNulls<Class<*>?>(0))
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            val handled = callOnClick()
            if (handled) {
                playSoundEffect(SoundEffectConstants.CLICK)
            }
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
            return handled
        }
    }

    // Swallows move events so dragging does not toggle the switch
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(ev), this, changeQuickRedirect, false, 22590, arrayOf<Class<*>>(MotionEvent::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            // A null event gives a null action, which is not in the list, so it goes to the
            // superclass.
            val types = listOf<Int?>(MotionEvent.ACTION_MOVE)
            if (types.contains(ev?.actionMasked)) {
                // Returning true consumes the move, so the superclass never sees the drag and the
                // thumb does not follow the finger.
                return true
            }
            return super.onTouchEvent(ev)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
