/*
 * Carries one SDK load request. The SDK name is fixed, while the load type, the status listener
 * and the ABI type currently being loaded stay mutable. That ABI type defaults to null when the
 * constructor omits it.
 */
package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.dynamic.manager.inner.OnDynamicStatusChangeListener
import ctrip.foundation.ProguardKeep

/**
 * LoadSdk task param
 *
 * @property statusChangeListener 状态变化回调
 * @property currentLoadingAbiType loadSdk任务正在load的sdkAbiType
 */
@ProguardKeep
data class DynamicLoadTaskParam(val sdkName: String,
                                var dynamicLoadType: DynamicLoadType,
                                var statusChangeListener: OnDynamicStatusChangeListener?,
                                var currentLoadingAbiType: String? = null) {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
