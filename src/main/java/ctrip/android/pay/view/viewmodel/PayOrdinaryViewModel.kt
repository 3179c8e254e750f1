/*
 * Lifecycle view model that exposes LiveData for global loading, button and order changes, and the
 * bottom text; each holds null until a value is set.
 */
package ctrip.android.pay.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PayOrdinaryViewModel: ViewModel() {
    var isGlobalLoading: MutableLiveData<Boolean> = MutableLiveData()


    var buttonNeedChange: MutableLiveData<Boolean> = MutableLiveData()
    var orderNeedChange: MutableLiveData<Boolean> = MutableLiveData()
    var bottomText: MutableLiveData<String> = MutableLiveData()

}
