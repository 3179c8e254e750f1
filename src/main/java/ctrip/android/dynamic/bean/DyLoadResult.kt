package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect

import ctrip.foundation.ProguardKeep

/**
 * DyLoad SDK final load result
 *
 * @constructor Create empty Dy load result
 */
@ProguardKeep
enum class DyLoadResult {
    //SDK启动成功
    RESULT_SUCCESS,

    //SDK启动失败
    RESULT_FAILED;

    /**
     * Holds only the Robust patch hook; it adds no results.
     */
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
