/*
 * Wraps the dialog's themed context so views inside the dialog can reach the host activity, the
 * dialog and its config, and records whether a city was picked.
 */
package ctrip.business.cityselector.dialog

import android.app.Activity
import android.view.ContextThemeWrapper

import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogCityModel
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogConfig

/**
 * 城市选择器弹窗 Context (ContextThemeWrapper)
 */
class CitySelectorDialogContext(
    val activity: Activity,
    dialogContext: ContextThemeWrapper,
    val dialog: CTCitySelectorDialog
) : ContextThemeWrapper(dialogContext, dialogContext.theme) {

    val config: CTCitySelectorDialogConfig = dialog.config

    var isSelectedCity = false

    /**
     * Sets the flag before dismissing, so it is already true while dismiss runs, then notifies the
     * callback if one is set.
     */
    fun selectCity(model: CTCitySelectorDialogCityModel) {
        isSelectedCity = true
        dialog.dismiss()
        config.callback?.onSelected(model)
    }
}
