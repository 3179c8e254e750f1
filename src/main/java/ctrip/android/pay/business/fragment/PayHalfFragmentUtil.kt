/*
 * Routes payment pages into a half-screen flow. The first page is wrapped in a home half-screen
 * fragment, which is added to the activity content view without animation, and later pages are
 * pushed with animation into the home's pay_halfscreen_content_fl container. Before any page or
 * home is added, a non-null CacheBean is merged into its arguments under a fixed key. The home is
 * looked up with the PayHomeHalfScreenFragment class name as tag, and the top page is whatever
 * occupies the container id. Removing, hiding and showing all go through those two lookups.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

object PayHalfFragmentUtil {

    @JvmOverloads
    fun go2HalfFragment(fragmentManager: FragmentManager?, fragment: PayBaseHalfScreenFragment,
                        targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
        PayLogUtil.payLogDevTrace("o_pay_goto_half_fragment", "fragment ${fragment.javaClass.simpleName}")
        // If a home already exists, the page is pushed into its container; otherwise a new home is
        // created around this page, with its background shown.
        if (isHalfHomeShowing(fragmentManager)) {
            go2NextFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, targetViewData)
        } else {
            go2HomeFragment(fragmentManager, targetViewData, fragment, callback, true)
        }
    }

    @JvmOverloads
    fun go2FastPayHalfFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment,
                        targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
        PayLogUtil.payLogDevTrace("o_pay_goto_half_fragment", "fragment ${fragment.javaClass.simpleName}")
        // Same routing as go2HalfFragment, except that a newly created home gets isShowBackground
        // false, and the manager must not be null.
        if (isHalfHomeShowing(fragmentManager)) {
            go2NextFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, targetViewData)
        } else {
            go2HomeFragment(fragmentManager, targetViewData, fragment, callback, false)
        }
    }

    fun go2Fragment(isFullPage: Boolean, fragmentManager: FragmentManager?, fragment: PayBaseHalfScreenFragment,
                    targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
        // A full page goes over android.R.id.content and drops targetViewData, so only the
        // half-screen path passes view data and the callback on.
        if (isFullPage) {
            go2NextFragment(fragmentManager, fragment, android.R.id.content, null)
        } else {
            go2HalfFragment(fragmentManager, fragment, targetViewData, callback)
        }
    }

    fun go2NextFragment(fragmentManager: FragmentManager?, fragment: PayBaseHalfScreenFragment,
                        contentResId: Int = R.id.pay_halfscreen_content_fl, targetViewData: CacheBean? = null) {
        PayLogUtil.payLogDevTrace("o_pay_goto_next_fragment", "fragment ${fragment.javaClass.simpleName}")
        // A non-blank customTag replaces the default tagName, so later tag lookups for this page
        // must use the custom tag.
        if (!fragment.customTag().isNullOrBlank()) {
            addFragment(fragmentManager, fragment, contentResId, targetViewData, fragment.customTag())
        } else {
            addFragment(fragmentManager, fragment, contentResId, targetViewData)
        }
    }

    fun go2FragmentWithoutAnimation(fragmentManager: FragmentManager?, trargetFragment: CtripServiceFragment,
                                    targetViewData: CacheBean? = null) {
        // Arguments are set even when the manager is null, and then nothing is added.
        setArguments(trargetFragment, targetViewData)
        // The fragment is added with no animation and no addToBackStack call, and committing with
        // state loss allowed keeps this from failing after state is saved.
        fragmentManager?.beginTransaction()?.let {
            it.add(android.R.id.content, trargetFragment, trargetFragment.tagName)
            it.commitAllowingStateLoss()
        }
    }

    fun addFragment(fragmentManager: FragmentManager?, fragment: CtripBaseFragment, contentResId: Int = android.R.id.content,
                    targetViewData: CacheBean? = null, tag: String? = fragment.tagName) {
        setArguments(fragment, targetViewData)
        // Passes the pay open and close animation resources, paired in and out, so pushed pages
        // slide in and out.
        CtripFragmentExchangeController.addFragment(fragmentManager, fragment, contentResId, tag,
                R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out)
    }

    fun go2HomeFragment(fragmentManager: FragmentManager?, cacheBean: CacheBean?, fragment: PayBaseHalfScreenFragment,
                        callback: CtripDialogHandleEvent? = null, isShowBackground: Boolean = true) {
        // The page is handed to the home to show first. The callback is assigned only when
        // non-null, so the home keeps its own value otherwise.
        val homeFragment = PayHomeHalfScreenFragment.newInstance(fragment)
        if (callback != null) {
            homeFragment.mCallBack = callback
        }
        homeFragment.isShowBackground = isShowBackground
        // The view data goes into the home's arguments, not the wrapped page's.
        go2FragmentWithoutAnimation(fragmentManager, homeFragment, cacheBean)
        PayLogUtil.payLogDevTrace("o_pay_goto_half_fragment", "fragment ${fragment.javaClass.simpleName}")
    }

    private fun setArguments(trargetFragment: Fragment, targetViewData: CacheBean?) {
        if (targetViewData != null) {
            val bundle = Bundle().also {
                val model = CtripPageExchangeModel()
                model.viewData = targetViewData
                it.putParcelable("CtripBaseExchangeModel", model)
            }
            // Merges into existing arguments so other keys survive, while an earlier
            // CtripBaseExchangeModel is replaced. A null targetViewData leaves the arguments
            // unchanged.
            if (trargetFragment.arguments == null) {
                trargetFragment.arguments = bundle
            } else {
                trargetFragment.arguments?.putAll(bundle)
            }
        }
    }

    fun isFragmentAdded(manager: FragmentManager?, tag: String): Boolean {
        return manager?.findFragmentByTag(tag)?.isAdded ?: false
    }

    fun isHalfHomeShowing(fragmentManager: FragmentManager?): Boolean {
        val halfHomeFragment = getHalfHomeFragment(fragmentManager)
        ?: return false

        // A hidden home still counts as showing. After hideHalfHomeFragment, isVisible is false
        // and isRemoving is false, so this returns true and the next page is pushed into that home
        // instead of creating a second one.
        return (halfHomeFragment.isVisible || !halfHomeFragment.isRemoving)
    }

    fun getTopHalfScreenFragment(fragmentManager: FragmentManager?): Fragment? {
        return if (fragmentManager != null) {
            fragmentManager.findFragmentById(R.id.pay_halfscreen_content_fl)?.let {
                // A page that is being removed yields null, so callers never treat an outgoing
                // page as the top.
                if (it.isRemoving) null else it
            }
        } else {
            null
        }
    }

    fun getHalfHomeFragment(fragmentManager: FragmentManager?): Fragment? {
        return if (fragmentManager != null) {
            fragmentManager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        } else {
            null
        }
    }

    fun removeFragment(fragmentManager: FragmentManager?, tartgetFragment: Fragment?) {
        if (fragmentManager != null && tartgetFragment != null) {
            (getHalfHomeFragment(fragmentManager) as? PayHomeHalfScreenFragment)?.also {
                val contentView: ViewGroup? = it.view?.findViewById<View>(R.id.pay_halfscreen_content_fl) as? ViewGroup
                // When the container holds only one child view, the page being closed is the last
                // one, so the whole home is removed instead of leaving an empty half-screen shell.
                // With no home attached (a page opened as a full page), the page alone is removed.
                if (contentView != null && contentView.childCount == 1) {
                    it.removeFragment()
                    return
                }
            }
            // Reached when there is no home, or when the container holds zero or several children.
            // With two pages stacked, only the target goes and the home stays.
            CtripFragmentExchangeController.removeFragment(fragmentManager, tartgetFragment)
        }
    }

    /**
     * Clearing is left to the home; without a home this does nothing.
     */
    fun removeHalfScreenAllFragment(fragmentManager: FragmentManager?) {
        (getHalfHomeFragment(fragmentManager) as? PayHomeHalfScreenFragment)?.removeAllFragment()
    }

    /**
     * Hides the home and the top page in one transaction. Either may be absent, and an empty
     * transaction is still committed.
     */
    fun hideHalfHomeFragment(manager: FragmentManager?) {
        manager?.also {
            val halfHomeFragment = it.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
            val tartgetFragment = getTopHalfScreenFragment(it)
            val fragmentTransaction = it.beginTransaction()
            if (halfHomeFragment != null) {
                fragmentTransaction.hide(halfHomeFragment)
            }
            if (tartgetFragment != null) {
                fragmentTransaction.hide(tartgetFragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
        }

    }

    /**
     * Counterpart of hideHalfHomeFragment: shows the same two fragments that were hidden, using
     * the same lookups.
     */
    fun showHalfHomeFragment(manager: FragmentManager?) {
        manager?.also {
            val halfHomeFragment = it.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
            val tartgetFragment = getTopHalfScreenFragment(it)
            val fragmentTransaction = it.beginTransaction()
            if (halfHomeFragment != null) {
                fragmentTransaction.show(halfHomeFragment)
            }
            if (tartgetFragment != null) {
                fragmentTransaction.show(tartgetFragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun getPayCardHalfFragmentShowing(fragmentManager: FragmentManager?): PayCardHalfFragment? {
        // Returns null when there is no top page or when the top page is of another type.
        return getTopHalfScreenFragment(fragmentManager) as? PayCardHalfFragment
    }

    fun addContentFragment(supportFragmentManager: FragmentManager?, targetFragment: PayBaseHalfScreenFragment?,
                           contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {
        targetFragment?.also {
            // An empty custom tag falls back to tagName. The chosen name serves both as the
            // fragment tag and as the back stack entry name.
            val tagName = if (StringUtil.emptyOrNull(it.customTag())) {
                it.tagName
            } else {
                it.customTag()
            }
            setArguments(it, targetViewData)
            val ft = supportFragmentManager?.beginTransaction()
            ft?.apply {
                // set animation
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(contentResId, it, tagName)
                // Unlike go2FragmentWithoutAnimation, this adds a back stack entry, so the back
                // key pops the page.
                addToBackStack(tagName)
                commitAllowingStateLoss()
            }
        }
    }
}
