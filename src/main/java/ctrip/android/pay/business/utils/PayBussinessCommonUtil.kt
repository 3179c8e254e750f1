/*
 * Clears payment state kept in static holders. clearAllPayStaticData first clears cached data
 * (global data, the data store, scene ids and the trace id), then destroys all number keyboards,
 * then detaches ThirdPay. clearPayCacheData on its own leaves the keyboards and ThirdPay attached.
 */
package ctrip.android.pay.business.utils

import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.util.PayLogUtil

object PayBussinessCommonUtil {


    fun clearAllPayStaticData() {
        PayLogUtil.payLogDevTrace("o_pay_clear_all")
        clearPayCacheData()
        //清理数字键盘
        PayNumberKeyboardUtil.instance.destroyAll();
        clearPayVariables()
    }

    /**
     * 清理静态数据
     */
    fun clearPayCacheData() {
        PayLogUtil.payLogDevTrace("o_pay_clear_cache")
        GlobalDataController.clearAll()
        PayDataStore.cleanAll()
        PayAppSceneUtil.clearData()
    }

    fun clearPayVariables() {
        ThirdPay.getInstance().detach()
    }

}
