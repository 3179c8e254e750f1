/*
 * A placeholder view that takes no space and draws nothing until inflate() swaps it for a view
 * built by the caller. A caller must register an OnInflateListener before inflate(). inflate()
 * then removes the stub from its ViewGroup parent and inserts the listener's view at the same
 * child index, giving it the stub's layout params when the new view has none.
 */
package ctrip.base.ui.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CTViewStub @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    /**
     * Builds the real view; inflate() calls it once, after the stub has already left its parent.
     */
    interface OnInflateListener {
        fun onCreateInflateView(): View
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var onInflateListener: OnInflateListener? = null

    /**
     * Starting as GONE with drawing disabled keeps the stub out of layout and rendering passes.
     */
    init {
        this.visibility = GONE
        setWillNotDraw(true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 30678, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // Zero size whatever the specs ask, so the stub never takes room even if made visible.
        setMeasuredDimension(0, 0)
    }

    override fun dispatchDraw(canvas: Canvas) {}
    /**
     * Drawing is empty, the super call included, which is why the lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 30679, arrayOf(Canvas::class.java)).isSupported) {
            return
        }
    }

    fun setOnInflateListener(listener: OnInflateListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 30680, arrayOf<Class<*>?>(OnInflateListener::class.java)).isSupported) {
            return
        }
        onInflateListener = listener
    }

    /**
     * use customized method to inflate the real view, and specify the relationship between this viewstub
     * with real view, including layout params and the sequence in the layout
     *
     * @return the real inflated view
     */
    fun inflate(): View {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 30681, arrayOfNulls(0))
        if (proxy.isSupported) {
            return proxy.result as View
        }
        // Only a ViewGroup parent can take the replacement; a detached stub or another parent type
        // fails checkNotNull with IllegalStateException, so a second inflate() on the same stub
        // fails here too.
        val parent = parent
        var viewParent: ViewGroup? = null
        if (parent is ViewGroup) {
            viewParent = parent
        }
        checkNotNull(viewParent) { "ViewStub must have a non-null ViewGroup viewParent" }
        // A missing listener throws IllegalArgumentException before the stub is removed, leaving
        // the tree unchanged.
        val listener = requireNotNull(onInflateListener) { "ViewStub must have a valid view" }
        // The index is read before removal so the new view lands in the stub's slot, e.g. a stub
        // at index 2 is replaced by a view at index 2.
        val ctViewIndexInParent = viewParent.indexOfChild(this)
        viewParent.removeViewInLayout(this)

        val inflatedView = listener.onCreateInflateView()
        // Stub params come from the layout XML, so a real view without params keeps the declared
        // size and rules.
        if (inflatedView.layoutParams == null && this.layoutParams != null) { // use stub's layout params
            viewParent.addView(inflatedView, ctViewIndexInParent, this.layoutParams)
        } else {
            viewParent.addView(inflatedView, ctViewIndexInParent)
        }
        return inflatedView
    }
}
