/*
 * Holds experiment switch values as strings, each empty until assigned.
 */
package ctrip.android.pay.verifycomponent.model

import ctrip.business.ViewModel

class PayPasswordABTestModel : ViewModel(){
    var PayCfafo: String? = ""
    var NewFingerSwitch: String? = ""

    var keyboard: String = ""
}
