package ctrip.android.dynamic.manager

import ctrip.android.dynamic.bean.DyLoadResult

/**
 * 动态加载结果监听
 *
 */
interface IDynamicLoadResultListener {
    /**
     * 获取加载结果
     *
     * @param result  加载结果
     * @param sdkName sdk名称
     * @param data    附加数据
     */
    fun onLoadResult(
        result: DyLoadResult,
        sdkName: String,
        data: String? = null
    )
}
