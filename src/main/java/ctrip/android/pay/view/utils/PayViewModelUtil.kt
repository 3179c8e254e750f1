/*
 * Fetches a ViewModel scoped to a ViewModelStoreOwner, passes it to an optional configuration
 * lambda, then returns it.
 */
package ctrip.android.pay.view.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 获取ViewModel,获取后通过configLiveData进行配置
 */
object PayViewModelUtil {
  inline fun <reified T : ViewModel> getPayViewModel(owner: ViewModelStoreOwner, configLiveData: (T) -> Unit = {}): T {
    val viewmodel = ViewModelProvider(owner).get(T::class.java)
    // Runs on every call, even when the owner already held this instance.
    configLiveData(viewmodel)
    return viewmodel
  }

  inline fun <reified T : ViewModel> ViewModelStoreOwner.getPaySelfViewModel(configLiveData: (T) -> Unit = {}): T {
    val viewmodel = ViewModelProvider(this).get(T::class.java)
    configLiveData(viewmodel)
    return viewmodel
  }
}
