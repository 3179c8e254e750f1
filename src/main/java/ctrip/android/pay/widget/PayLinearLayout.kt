/*
 * A LinearLayout that swallows every touch while a shared loading flag is true. When it is built
 * with a FragmentActivity context, it fetches the activity-scoped PayOrdinaryViewModel and
 * observes isGlobalLoading with the activity as lifecycle owner, copying each value into
 * isLoading. dispatchTouchEvent then consumes events while loading. With any other context no
 * observer is attached, and isLoading changes only when set directly.
 */
package ctrip.android.pay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel

class PayLinearLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var isLoading: Boolean = false

    init {
        (context as? FragmentActivity)?.let {
            // An activity-scoped ViewModelProvider returns the same instance to every caller using
            // this activity, so loading set elsewhere in the activity reaches this view.
            ViewModelProvider(it)[PayOrdinaryViewModel::class.java]
                .run {
                    this.isGlobalLoading.observe(it as LifecycleOwner, fun(it: Boolean) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(this@PayLinearLayout, it),
                                null,
                                changeQuickRedirect,
                                true,
                                24585,
                                arrayOf(
                                    PayLinearLayout::class.java,
                                    java.lang.Boolean::class.javaObjectType
                                )
                            ).isSupported
                        ) {
                            return
                        }
                        this@PayLinearLayout.isLoading = it
                    })
                }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(ev),
            this,
            changeQuickRedirect,
            false,
            24584,
            arrayOf(MotionEvent::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }

        // Returning true marks the event as handled, so no child receives it while loading.
        if (isLoading) {
            return true
        }
        // An IllegalArgumentException from normal dispatch is logged and turned into false,
        // meaning the event is reported as unhandled instead of crashing.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
