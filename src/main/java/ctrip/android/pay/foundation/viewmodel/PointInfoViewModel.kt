/*
 * Holds points-redemption state: optional query data, an integer status, support and switch flags,
 * a bind requirement and a point ID.
 */
package ctrip.android.pay.foundation.viewmodel

import ctrip.android.pay.foundation.server.model.PointQueryInformationModel
import ctrip.business.ViewModel

class PointInfoViewModel : ViewModel() {
    /**
     * 积分数据
     */
    @JvmField
    var pointData: PointQueryInformationModel? = null

    /**
     * 询点状态
     */
    @JvmField
    var pointStatus: Int = 0

    /**
     * 判断是不是支持积分抵现
     */
    @JvmField
    var pointSupported: Boolean = false

    /**
     * 积分开关状态
     */
    @JvmField
    var switchChecked: Boolean = false

    /**
     * 是否需要绑定id
     */
    @JvmField
    var bindIdRequired: Boolean = true

    /**
     * 使用的积分调用类型
     */
    @JvmField
    var pointID: String = "001"
}
