/*
 * Joins abi and sdk names with a dot ("abi" and "sdk" give "abi.sdk") for the download product
 * name, and gives pre-load requests Normal queue priority while every other load type gets
 * VeryHigh.
 */
package ctrip.android.dynamic.util

import ctrip.android.dynamic.bean.DynamicLoadType
import ctrip.android.pkg.PackageModel

object DynamicCommonUtil {
    fun generatePackageDownloadProductName(abiName: String, sdkName: String): String {
        return "$abiName.$sdkName"
    }

    fun generatePriority(dynamicLoadType: DynamicLoadType): PackageModel.QueuePriority {
        return when (dynamicLoadType) {
            DynamicLoadType.TYPE_PRE_LOAD -> PackageModel.QueuePriority.Normal
            else -> PackageModel.QueuePriority.VeryHigh
        }
    }
}
