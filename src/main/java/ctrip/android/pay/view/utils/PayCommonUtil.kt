/*
 * Puts pay fragments into a FragmentManager. addFragment goes through
 * CtripFragmentExchangeController with the pay animations, go2FragmentWithoutAnimation adds to
 * android.R.id.content with no animation, and replaceFragment swaps out the container's content.
 * Each one first runs setArguments, so the optional CacheBean is in the fragment's arguments
 * before the manager gets the fragment.
 */
package ctrip.android.pay.view.utils

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.view.fragment.OrdinaryPayFragment
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.CtripServiceFragment

/**
 * The tag defaults to the fragment's tagName, and the container defaults to the activity content
 * view.
 */
fun addFragment(
    fragmentManager: FragmentManager, fragment: CtripBaseFragment,
    @IdRes contentResId: Int = android.R.id.content,
    targetViewData: CacheBean? = null,
    tag: String? = fragment.tagName) {
    setArguments(fragment, targetViewData)

    CtripFragmentExchangeController
        .addFragment(
            fragmentManager, fragment, contentResId, tag,
            R.anim.pay_fragment_in,
            R.anim.pay_fragment_out,
            R.anim.pay_fragment_close_in,
            R.anim.pay_fragment_close_out)
}

/**
 * Returns null, not an empty list, when no manager is given.
 */
fun getAllFragments(fragmentManager: FragmentManager?): List<Fragment>? {
    return fragmentManager?.fragments
}

/**
 * 根据是否为收银台实验，获取Fragment
 * @param isFrontCashier Boolean
 * @return Class<CtripServiceFragment>
 */
fun getPayFragmentClass(isFrontCashier: Boolean = false): Class<CtripServiceFragment> {
    // False or omitted picks OrdinaryPayFragment. Both casts are unchecked.
    return if (!isFrontCashier){
        // 老的支付页
        OrdinaryPayFragment::class.java as Class<CtripServiceFragment>
    } else {
        // 收银台实验支付首页
        PayFrontHomeFragment::class.java as Class<CtripServiceFragment>
    }
}

fun go2FragmentWithoutAnimation(fragmentManager: FragmentManager, trargetFragment: CtripServiceFragment, targetViewData: CacheBean? = null) {
    setArguments(trargetFragment, targetViewData)
    val transaction = fragmentManager.beginTransaction()
    transaction.add(android.R.id.content, trargetFragment, trargetFragment.tagName)
    // commitAllowingStateLoss lets the add go through even after the activity has saved its state,
    // but such a commit can be lost when the activity is restored.
    transaction.commitAllowingStateLoss()
}

/**
 * With null view data the arguments are left as they are. Otherwise the data is wrapped in a
 * CtripPageExchangeModel under the key CtripBaseExchangeModel.
 */
private fun setArguments(trargetFragment: Fragment, targetViewData: CacheBean?) {
    if (targetViewData != null) {
        val bundle = Bundle()
        val model = CtripPageExchangeModel()
        model.viewData = targetViewData
        bundle.putParcelable("CtripBaseExchangeModel", model)
        if (trargetFragment.arguments == null) {
            trargetFragment.arguments = bundle
        } else {
            // putAll keeps the existing arguments and only replaces an earlier value stored under
            // the same key.
            trargetFragment.arguments?.apply {
                putAll(bundle)
            }
        }
    }
}

fun replaceFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment, @IdRes contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {
    setArguments(fragment, targetViewData)
    val transaction = fragmentManager.beginTransaction()
    // The custom animations must be set before replace so that they apply to it.
    transaction.setCustomAnimations(R.anim.pay_fragment_in,
        R.anim.pay_fragment_out,
        R.anim.pay_fragment_close_in,
        R.anim.pay_fragment_close_out)
    transaction.replace(contentResId, fragment, fragment.tagName)
    transaction.commitAllowingStateLoss()
}
