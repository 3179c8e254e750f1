/*
 * Exposes the dialog, dialog view and edit text of the shared PayNumberKeyboardUtil instance. Each
 * getter reads the current field on every call, so any of them may return null.
 */
package ctrip.android.pay.business.verify

import android.app.Dialog
import android.view.View

import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil

/**
 * 输入组件迁移抑制工具类
 */
object PayNumberKeyboardTransiUtil {
    fun getSoftDialog(): Dialog? {
        return PayNumberKeyboardUtil.instance.mDialog
    }

    fun getSoftDialogView(): View? {
        return PayNumberKeyboardUtil.instance.mDialogView
    }

    fun getSoftEditTextView(): View? {
        return PayNumberKeyboardUtil.instance.mEditText
    }
}
