/*
 * Fetches a ViewModel of type T scoped to a ViewModelStoreOwner, runs the given setup block on it,
 * and returns it; the two functions differ only in how the owner is passed.
 */
package ctrip.android.pay.foundation.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

inline fun <reified T : ViewModel> getPayViewModel(owner: ViewModelStoreOwner, configLiveData: T.() -> Unit ={}): T {
    val viewmodelProvider = ViewModelProvider(owner)
    val viewModel : T= viewmodelProvider.get(T::class.java)
    // The setup block runs on every call, even when the provider returns an existing instance for
    // this owner, so it must tolerate repeats.
    configLiveData(viewModel)
    return viewModel
}

inline fun <reified T : ViewModel> ViewModelStoreOwner.getPaySelfViewModel(configLiveData: T.() -> Unit ={}): T {
    val viewmodelProvider = ViewModelProvider(this)
    val viewModel : T = viewmodelProvider.get(T::class.java)
    configLiveData.invoke(viewModel)
    return viewModel
}
