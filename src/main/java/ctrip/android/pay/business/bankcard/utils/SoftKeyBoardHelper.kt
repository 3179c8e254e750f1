/*
 * Asks a visible keyboard to close and defers a callback until it is hidden.
 */
package ctrip.android.pay.business.bankcard.utils

import ctrip.base.component.dialog.CtripDialogHandleEvent

object SoftKeyBoardHelper {
    fun foldUpSoftKeyBoard(softHideKeyBoardUtil: SoftHideKeyBoardUtil?, ctripHandleEvent: CtripDialogHandleEvent): Boolean {
        // False means nothing was queued and this helper will not invoke the callback.
        if (softHideKeyBoardUtil != null && softHideKeyBoardUtil.isSoftKeyboardShow()) {
            softHideKeyBoardUtil.setCloseState(true)
            softHideKeyBoardUtil.setCloseEventCallback(ctripHandleEvent)
            return true
        }
        return false
    }
}
