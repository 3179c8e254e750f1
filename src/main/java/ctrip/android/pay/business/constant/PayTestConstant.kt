/*
 * Keeps the string keys for A/B switches and decides whether the test A/B switch is on.
 * isOpenCostumerTest first defers to PatchProxy. Otherwise it needs both a FAT, UAT or Baolei
 * environment and a true flag read through PaySPUtil under abDebugOpen.
 */
package ctrip.android.pay.business.constant

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.util.PaySPUtil

object PayTestConstant {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun isOpenCostumerTest(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14288, arrayOf<Class<*>>())
        if (proxy.isSupported) {
            return (proxy.result as Boolean)
        }
        // The environment check runs first, so the stored flag is only read on FAT, UAT or Baolei.
        // Anywhere else the result is false, and a missing flag also gives false.
        return (((Env.isFAT() || Env.isUAT()) || Env.isBaolei())) && (PaySPUtil.getInfoInPaySP(abDebugOpen, false) == true)

    }

    const val TakeSpendNew = "takeSpendNew" //借呗支付功能变更，是否拉取借呗新接口数据
    const val rapidHomeFragment = "rapidHomeFragment"    //极速支付改版
    const val frontHomeFragment = "frontHomeFragment"
    const val TripPointStyle = "TripPointStyle"
    const val TripPointDialog = "TripPointDialog"
    const val FullPageShow = "FullPageShow"
    const val TopPageShow = "TopPageShow"
    const val HitDisountBankName = "HitDisountBankName"
    const val oldPayment = "old_payment"
    const val tripPay = "tripPay"
    const val PayJeys = "PayJeys" //正式AB下，默认开启ping探测
    const val abDebugOpen = "abDebugOpen" //开启测试AB功能
    const val goToWalletBindCard = "goToWalletBindCard" // 银行卡列表接口前是否需要绑定钱包
}
