/*
 * Holds the password-setting pop-up text and the optional buttons for a guide alert.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.http.model.GuideButtonInfo
import ctrip.business.ViewModel

class GuideAlertInfo : ViewModel() {
    var passwordSettingPopText = ""

    var popButtons: List<GuideButtonInfo>? = null
}
