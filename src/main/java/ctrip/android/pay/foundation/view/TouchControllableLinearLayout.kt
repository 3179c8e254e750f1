/*
 * A LinearLayout that, after setInterceptTouch(true), takes every touch gesture away from its
 * children and handles it in its own onTouchEvent.
 */
package ctrip.android.pay.foundation.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 可通过 setInterceptTouch 拦截全部触摸事件的 LinearLayout
 */
open class TouchControllableLinearLayout @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle) {

    private var mInterceptTouch = false
    fun setInterceptTouch(intercept: Boolean) {
        mInterceptTouch = intercept
    }

    fun isInterceptTouch() : Boolean {
        return mInterceptTouch
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When interception is off, LinearLayout's default logic decides.
        return if (!mInterceptTouch) {
            super.onInterceptTouchEvent(ev)
        } else true
    }
}
