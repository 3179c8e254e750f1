/*
 * Declares the hooks a payment screen hands to a layout strategy for transition animation, view
 * creation, visibility changes and back navigation. Each hook receives the container and root
 * views as parameters instead of holding them. Height arguments default to zero, and checkHeight
 * defaults to true.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

interface IPayUIInit {
    fun onCreateAnimation(context: Context?, parentView: ViewGroup?, rootView: PayHalfScreenView?, transit: Int, enter: Boolean, nextAnim: Int): Animation?
    fun onCreateView(parentView: ViewGroup?, rootView: PayHalfScreenView?, contentHeight: Int = 0,windowHeight : Int = 0,maxHalfScreenViewHeight : Int = 0): View?
    fun onHiddenChanged(rootView: ViewGroup?, hidden : Boolean)
    fun onViewCreated(parentView: ViewGroup?,checkHeight: Boolean = true,contentHeight : Int = 0,fromHeight: Int = 0)
    /**
     * backCallback is handed to the implementation, which decides when to run it; PayHalfInit
     * passes it into the close animation it builds.
     */
    fun goBack(parentView: ViewGroup?, rootView: ViewGroup?,checkHeight: Boolean = true,contentHeight: Int = 0,fromHeight: Int = 0,backCallback: () -> Unit)
}
