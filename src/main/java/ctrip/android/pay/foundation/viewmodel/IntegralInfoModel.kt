/*
 * Mutable ViewModel pairing a points name with an amount, defaulting to empty and zero.
 */
package ctrip.android.pay.foundation.viewmodel

import ctrip.business.ViewModel

class IntegralInfoModel : ViewModel() {
    /**
     * 积分 名字
     */
    @JvmField
    var name: String = ""

    /**
     * 积分 额度
     */
    @JvmField
    var amount: Long = 0
}
