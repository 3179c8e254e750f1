/*
 * Clears the fragments stacked above the FastPayFragment in a FragmentManager and keeps dialog
 * fragments in place; a null manager is ignored.
 */
package ctrip.android.pay.fastpay.utils

import androidx.fragment.app.FragmentManager

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.fastpay.fragment.FastPayFragment

/**
 * 工具方法
 */
object FastPayHalfFragmentUtil {
    fun backToHomeFragment(fragmentManager: FragmentManager?) {
        if (PatchProxy.proxy(arrayOf(fragmentManager), this, changeQuickRedirect, false, 17289, arrayOf(FragmentManager::class.java)).isSupported) {
            return
        }
        if (null == fragmentManager) return
        val fragmentList = fragmentManager.fragments
        // reversed() walks a copy from the last fragment listed back to the first, so removing
        // fragments does not disturb the loop. It skips PayCustomDialogFragment, stops at the
        // first FastPayFragment, and removes everything else; without a FastPayFragment, every
        // non-dialog fragment is removed.
        for (fragment in fragmentList.reversed()) {
            if (fragment is PayCustomDialogFragment) continue
            if (fragment is FastPayFragment) break
            CtripFragmentExchangeController.removeFragment(fragmentManager, fragment)
        }
    }

    @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
}
