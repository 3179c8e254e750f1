/*
 * Exposes a pair of booleans to observers when the current verify type changes.
 */
package ctrip.android.pay.front.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PayFrontHomeViewModel : ViewModel() {

    var currentVerifyTypeChanged: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()
}
