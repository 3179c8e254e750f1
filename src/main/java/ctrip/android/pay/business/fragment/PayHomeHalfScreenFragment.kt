/*
 * Hosts a stack of half-screen fragments in one container over a background layer, and closes
 * them. newInstance marks the content fragment as home and stores it, and onCreateView adds it to
 * the container and fades the background in or hides it. removeFragment either just invokes a
 * start-point callback or calls removeAllFragment, which removes the container's fragments one at
 * a time and then removes this host. The number of stacked screens is saved to PayDataStore in
 * onSaveInstanceState, so removeAllFragment still knows how many to remove when the container is
 * null or empty.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import ctrip.android.pay.business.R
import ctrip.android.pay.business.listener.IFragmentCallback
import ctrip.android.pay.business.utils.PayCtripFragmentExchangeUtils
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 脚手架页面 ,管理连续拉起半屏页面fragment的叠加、关闭
 */
class PayHomeHalfScreenFragment : CtripServiceFragment(), IFragmentCallback {

    companion object {

        fun newInstance(contentFragment: PayBaseHalfScreenFragment): PayHomeHalfScreenFragment {
            val fragment = PayHomeHalfScreenFragment()
            // The setter of mContentFragment is private, so this factory is the only place it is
            // assigned.
            contentFragment.isHomeFragment = true
            fragment.mContentFragment = contentFragment
            return fragment
        }
    }

    var mContentFragment: PayBaseHalfScreenFragment? = null
        private set
    var mFragmentContent: ViewGroup? = null
    /**
     * When set, removeFragment only invokes it and leaves every fragment in place.
     */
    var mCallBack: CtripDialogHandleEvent? = null
    //removeAllFragment() 时先回调
    var mRestParentViewCallback: CtripDialogHandleEvent? = null
    /**
     * Read in onCreateView, so it must be set before the view is created; when false, the
     * background is hidden instead of faded in.
     */
    var isShowBackground = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.pay_half_inputscreen_layout, null)
        val bg = rootView?.findViewById<View>(R.id.pay_halfscreen_bg)
        mFragmentContent = rootView?.findViewById<View>(R.id.pay_halfscreen_content_fl) as ViewGroup
        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // background are consumed and close nothing.
        bg?.setOnClickListener(null)
        // Adds the stored content fragment into the content container, using this fragment's
        // fragmentManager and mViewData.
        PayHalfFragmentUtil.addContentFragment(fragmentManager, mContentFragment, R.id.pay_halfscreen_content_fl, mViewData)
        if (isShowBackground) {
            bg?.let {
                // A 240 ms fade from transparent to opaque; fillAfter keeps the final alpha once
                // the animation ends.
                val alphaAnimation = AlphaAnimation(0f, 1f)
                alphaAnimation.setDuration(240)
                alphaAnimation.setFillAfter(true)
                bg.startAnimation(alphaAnimation)
            }
        } else {
            bg?.let { it.visibility = View.GONE }
        }
        return rootView
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        super.onCreateAnimation(transit, enter, nextAnim)
        // Only open and close transitions get the gradient animations; any other transit returns
        // null, so no custom animation is applied.
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                AnimationUtils.loadAnimation(activity, R.anim.pay_anim_fragment_gradient_in)
            }
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                AnimationUtils.loadAnimation(activity, R.anim.pay_anim_fragment_gradient_out)
            }
            else -> {
                null
            }
        }
    }

    override fun removeFragment() {
        //如果存在起始点Callback,回调即可,否则移除fragment(A,B,C,D,  A,B,C,D)
        if (mCallBack != null) {
            mCallBack?.apply {
                callBack()
            }
        } else {
            //如果没有起始点Callback说明为递进页面
            removeAllFragment()

        }
    }

    /**
     * 移除该Fragment及其的所有ContentFragment
     */
    fun removeAllFragment() {
        mRestParentViewCallback?.apply {
            callBack()
        }
        // The container's live child count is used first; when it is null or zero, the count saved
        // in onSaveInstanceState is taken from the value PayDataStore returns on removal. Either
        // way the stored entry is removed, so a stale count is not reused later. Example: three
        // stacked screens give three removals, and after the view is lost with 2 saved, two
        // removals.
        var halfScreenCount = mFragmentContent?.childCount
        if (halfScreenCount != null && halfScreenCount > 0) {
            PayDataStore.removeValue("halfScreenCount")
        } else {
            halfScreenCount = PayDataStore.removeValue("halfScreenCount") as? Int
        }
        if (halfScreenCount != null && halfScreenCount > 0) {
            halfScreenCount.let {
                // Each pass removes whatever fragment currently sits in the container, so the loop
                // unwinds the stack from the top, once per counted screen.
                for (i in 1..it) {
                    removeFragmentById(fragmentManager, R.id.pay_halfscreen_content_fl)
                }
            }
        }
        // The host itself is removed last, after its content fragments.
        PayCtripFragmentExchangeUtils.removeHomeFragment(fragmentManager, this)

    }

    override fun hideFragment() {
    }

    /**
     * Acts only on the fragment that findFragmentById returns for resId, and does nothing with a
     * null manager or an empty container; any exception from the sequence is logged and not
     * rethrown.
     */
    fun removeFragmentById(fragmentManager: FragmentManager?, resId: Int) {
        fragmentManager?.let {
            try {
                val fragment = fragmentManager.findFragmentById(resId)
                if (fragment != null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction?.let {
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        transaction.remove(fragment)
                        // commitAllowingStateLoss lets the removal be committed even after the
                        // state has been saved.
                        transaction.commitAllowingStateLoss()
                    }
                    try {
                        // It pops this tag's entry and everything above it. A failure is logged
                        // and does not stop the removal.
                        fragmentManager.popBackStackImmediate(fragment.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } catch (e: Exception) {
                        PayLogUtil.logExceptionWithDevTrace(e, "o_pay_pop_fragment_error")
                    }
                    // Runs pending transactions right away, so the next findFragmentById call, as
                    // in the removeAllFragment loop, sees the updated container.
                    fragmentManager.executePendingTransactions()
                }
            } catch (e: Exception) {
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_remove_fragment_error")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //半屏页面个数，用于判断内存中是否已经移除了，依赖内存的DataStore数据
        mFragmentContent?.apply {
            // Stores how many half screens are stacked, for removeAllFragment to read back.
            PayDataStore.putValue("halfScreenCount", childCount)
        }
    }

    fun setRestParentViewCallback(callBack: CtripDialogHandleEvent?) {
        mRestParentViewCallback = callBack
    }
}
