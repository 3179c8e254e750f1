/*
 * Shows the city selector as a dialog pinned to the bottom of the screen at 60% of the screen
 * height, with a CTCitySelectorDialogWidget as its content. The dialog and the widget share one
 * CitySelectorDialogContext. show() clears its isSelectedCity flag, and dismiss() calls the config
 * callback's onCancel unless that flag was set to true while the dialog was showing.
 */
package ctrip.business.cityselector.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.cityselector.R
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogConfig

class CTCitySelectorDialog(val config: CTCitySelectorDialogConfig) : Dialog(config.activity, R.style.CTCitySelectorDialogStyle) {

    private val dialogContext: CitySelectorDialogContext

    init {
        // The Dialog's own context is used as the themed context when it is a ContextThemeWrapper;
        // otherwise the activity is passed for both arguments.
        dialogContext = if (context is ContextThemeWrapper) {
            CitySelectorDialogContext(config.activity, context as ContextThemeWrapper, this)
        } else {
            CitySelectorDialogContext(config.activity, config.activity, this)
        }
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 37325, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        super.show()
        // The flag is reset after each show, so every showing starts out counted as not selected.
        dialogContext.isSelectedCity = false
    }

    override fun dismiss() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 37326, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        super.dismiss()
        // Android's cancel paths, such as a touch outside, also end in dismiss, so they reach
        // onCancel here too. When the callback is null, nothing is called.
        if (!dialogContext.isSelectedCity) {
            config.callback?.onCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 37324, arrayOf<Class<*>?>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        CTCitySelectorDialogWidget(dialogContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setConfig(this@CTCitySelectorDialog.config)
            setContentView(this)
        }
        window?.apply {
            setWindowAnimations(R.style.CTCitySelectorDialogBottomAnimations)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // For example, a 2000px screen gives 1200px, and toInt drops any fraction.
            params.height = (CTCitySelectorUtils.getScreenHeight(config.activity) * 0.6f).toInt()
            params.gravity = Gravity.BOTTOM
            attributes = params
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
