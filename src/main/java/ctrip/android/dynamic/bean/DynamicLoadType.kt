package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect

/**
 * 动态加载类型 类型描述
 *
 * @constructor Create empty Dynamic load type
 */
enum class DynamicLoadType {
    //预加载
    TYPE_PRE_LOAD,

    //前置加载
    TYPE_FRONT_LOAD,

    //阻塞加载
    TYPE_BLOCKING_LOAD;

    /**
     * Holds only the Robust patch hook; it adds no load types.
     */
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
