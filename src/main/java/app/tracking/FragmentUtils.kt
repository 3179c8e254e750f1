/*
 * Adds fragments over the activity's root content view and removes them again; each method does
 * nothing unless its inputs are non-null. Adds commit with state loss allowed and no back-stack
 * entry, so the returned fragment may not be attached yet.
 */
@file:JvmName("FragmentUtilsKt")

package app.tracking

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {

fun addFragment(
    context: Context?,
    fragmentManager: FragmentManager?,
    fragment: Fragment?,
    tag: String?
): Fragment? {
    // Any null input returns null with no transaction; the returned fragment can later go to
    // removeFragment, which looks it up again by this tag.
    return if (context != null && fragmentManager != null && fragment != null) {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(android.R.id.content, fragment, tag)
        transaction.commitAllowingStateLoss()
        fragment
    } else {
        null
    }
}

fun addFragmentByName(
    context: Context?,
    fragmentManager: FragmentManager?,
    className: String?,
    tag: String?,
    callbackName: String?,
    targetViewData: Bundle?,
    extra: Bundle?
): Fragment? {
    // A blank class name such as "  " returns null like a null one; exceptions from instantiate
    // are not caught here.
    return if (context != null && fragmentManager != null && className != null && !className.isBlank()) {
        val fragment = Fragment.instantiate(context, className)
        // The fragment gets its inputs under these three argument keys; a null bundle or callback
        // name is stored as a null entry.
        val bundle = Bundle()
        bundle.putBundle("View_Data", targetViewData)
        bundle.putBundle("Extra_Data", extra)
        bundle.putString("Callback_Name", callbackName)
        fragment.arguments = bundle
        val transaction = fragmentManager.beginTransaction()
        transaction.add(android.R.id.content, fragment, tag)
        transaction.commitAllowingStateLoss()
        fragment
    } else {
        null
    }
}

fun removeFragment(fragmentManager: FragmentManager?, targetFragment: Fragment?) {
    if (targetFragment != null && fragmentManager != null) {
        val tag = targetFragment.tag
        try {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                // POP_BACK_STACK_INCLUSIVE also pops the entry named by the tag. Failures are
                // ignored.
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: Exception) {
        }
        // Pending work is executed so the tag lookup below sees the removal; if a fragment under
        // the same tag remains, a second transaction removes it. Failures in either step are
        // ignored.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(targetFragment)
            transaction.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
            val fragment = fragmentManager.findFragmentByTag(tag)
            if (fragment != null) {
                val retryTransaction = fragmentManager.beginTransaction()
                retryTransaction.remove(fragment)
                retryTransaction.commitAllowingStateLoss()
                fragmentManager.executePendingTransactions()
            }
        } catch (e: Exception) {
        }
    }
}
}
