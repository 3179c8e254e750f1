/*
 * Holds mutable state for a card's points option. @JvmField makes each property a plain public
 * field for Java callers.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.http.model.PointQueryInfo
import ctrip.business.ViewModel
import kotlin.jvm.JvmField

class CardPointInfoViewModel : ViewModel() {
    @JvmField
    var pointStatus: Int = 0
    @JvmField
    var pointSupported: Boolean = false
    @JvmField
    var switchChecked: Boolean = false
    @JvmField
    var bindIdRequired: Boolean = true // 是否需要身份证Id
    @JvmField
    var pointQueryInfo: PointQueryInfo?= PointQueryInfo() // 积分数据
    @JvmField
    var pointID: String ="001" // 积分ID

}
