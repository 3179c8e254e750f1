/*
 * Provides a ConstraintLayout that can block touches to its children. While isLoading is true,
 * onInterceptTouchEvent takes every touch event, so child views receive none.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class PayPromptConstraintLayout : ConstraintLayout{

    var isLoading: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true claims the gesture for this layout, so the children's click handlers
        // cannot run during loading.
        return if(isLoading) true else super.onInterceptTouchEvent(ev)
    }
}
