/*
 * Single app-wide mutable instance holding a qunarStyle flag, false by default, and
 * textChainColor, 0 by default.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect

import ctrip.business.ViewModel

object PayMainColors : ViewModel() {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    var qunarStyle: Boolean = false
    var textChainColor: Int = 0
}
