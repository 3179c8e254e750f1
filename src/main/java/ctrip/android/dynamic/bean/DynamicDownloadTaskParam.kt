/*
 * Holds one download task's inputs: fixed SDK and ABI names, plus a load type and a nullable
 * status listener that stay reassignable.
 */
package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.dynamic.manager.inner.OnDynamicStatusChangeListener

data class DynamicDownloadTaskParam(val sdkName: String, val abiName: String, var dynamicLoadType: DynamicLoadType, var statusChangeListener: OnDynamicStatusChangeListener?) {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
