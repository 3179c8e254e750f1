/*
 * Holds string keys for pay events and computes a bit mask of the third-party pay channels the
 * device supports and the device vendors it matches. The mask getter tests each channel or vendor
 * on its own and ORs its bit into one Int, so any mix of bits can be set at once. When a hot patch
 * is attached through changeQuickRedirect, the PatchProxy call can return the whole result instead
 * of running the checks.
 */
package ctrip.android.pay.common.constant

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.third.PayThirdAPI
import ctrip.foundation.FoundationContextHolder

object EventConstant {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val FAST_WALLET_BIND_CARD = "bindCardHandler"

    /**
     * 表示取消注册的标记
     */
    const val UNREGISTER_TAG = "unregister"

    /**
     * get third pay app list,install or not
     * @return bit flags of the installed third pay apps and the detected device vendor
     */
    val thirdPayInstall: Int
        get() {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15987, arrayOf<Class<*>>())
            if (proxy.isSupported) {
                return proxy.result as Int
            }

            // Starts at 0, so a device with no supported channel and no matched vendor yields 0.
            // Example: UnionPay supported and the WeChat mark present gives 1 or 64 = 65.
            var thirdInstallCode = 0
            if (PayThirdAPI.isSupportPay("UnionPayTask", FoundationContextHolder.context)) {
                thirdInstallCode = thirdInstallCode or 1
            }
            if (PackageUtils.getBaiduWalletInstalled()) {
                thirdInstallCode = thirdInstallCode or (1 shl 1)
            }
            if (PayThirdAPI.isSupportPay("CmbPayTask", FoundationContextHolder.context)) {
                thirdInstallCode = thirdInstallCode or (1 shl 2)
            }
            // Bits 3 to 5 are never set by this getter, so readers of the mask should not expect
            // them.
            if (PayWechatUtil.hasWeChatMark()) {
                thirdInstallCode = thirdInstallCode or (1 shl 6)
            }
            if (PayThirdAPI.isSupportPay("QQWalletPayTask", FoundationContextHolder.getApplication())) {
                thirdInstallCode = thirdInstallCode or (1 shl 7)
            }
            // The vendor bits 8 to 10 are tested independently, so nothing here stops more than
            // one of them being set.
            if (FingerPassUtil.isHuaWeiDevice()) {
                thirdInstallCode = thirdInstallCode or (1 shl 8)
            }
            if (FingerPassUtil.isXiaoMiDevice()) {
                thirdInstallCode = thirdInstallCode or (1 shl 9)
            }
            if (FingerPassUtil.isSamSungDevice()) {
                thirdInstallCode = thirdInstallCode or (1 shl 10)
            }
            if (PackageUtils.getUniWalletPayInstalled()) {
                thirdInstallCode = thirdInstallCode or (1 shl 11)
            }
            return thirdInstallCode
        }
}
