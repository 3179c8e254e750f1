/*
 * Removes a fragment from a FragmentManager in two stages. First it pops the back stack through
 * the entry named by the fragment's tag, then it removes the fragment and flushes the transaction.
 * Finally it removes any fragment still registered under that tag. Each stage swallows its own
 * exceptions, so the second stage runs even when the first fails.
 */
package ctrip.android.pay.business.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object PayCtripFragmentExchangeUtils {
    /**
     * 从FragmentManager中移除目标Fragment
     */
    fun removeHomeFragment(fragmentManager: FragmentManager?, targetFragment: Fragment){
        if (fragmentManager != null) {
            val newTag = targetFragment.tag
            try {
                val oldFragment: Fragment? =
                    fragmentManager.findFragmentByTag(newTag)
                if (oldFragment != null) {
                    // The tag doubles as the back-stack name, so the pop only matches entries that
                    // were added under that same name.
                    val backStateName = newTag
                    fragmentManager.popBackStack(
                        backStateName,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
            } catch (e: Exception) {
            }
            try {
                val transaction =
                    fragmentManager.beginTransaction()
                transaction.setTransition(8194)
                transaction.remove(targetFragment)
                transaction.commitAllowingStateLoss()
                // Running pending transactions right away makes the lookup below see the state
                // after the removal.
                fragmentManager.executePendingTransactions()
                val oldFragment =
                    fragmentManager.findFragmentByTag(newTag)
                // Covers a different instance still registered under the same tag after
                // targetFragment has gone.
                if (oldFragment != null) {
                    fragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            } catch (e: Exception) {
            }
        }
    }
}
