/*
 * Helpers that act on a PaymentCacheBean during payment. They keep the gift-card and trip-point
 * flags in selectPayInfo.selectPayType in line with current usage, recognise a fixed set of reduce
 * codes, and map a card's operate state to a submit code. They also reset wallet bind-card data
 * and handle cancel. cancelPay either reloads the ordinary pay activity or falls back to
 * clearWalletBindCardModel. Each method except discountUnavailable first checks PatchProxy and
 * returns early when the call is reported as supported.
 */
package ctrip.android.pay.bankcard.util

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.foundation.viewmodel.WalletBindCardModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.foundation.util.LogUtil

object PayCardUtil {
    /**
     * Redirect shared by all PatchProxy checks in this object; null unless assigned elsewhere.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun selectGiftCard(cacheBean: PaymentCacheBean?) {
        if (PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 13067,
                arrayOf(PaymentCacheBean::class.java)).isSupported) {
            return
        }
        if (cacheBean == null) {
            return
        }

        if (OrdinaryPayUtil.isUsedGiftCard(cacheBean)) { // 选中礼品卡
            // Bit value 1 is OR-ed in only when containPayType does not already report TRAVEL,
            // leaving other flags untouched.
            if (!PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.TRAVEL)) {
                cacheBean.selectPayInfo?.selectPayType =
                    (cacheBean.selectPayInfo?.selectPayType ?: 0) or 1
            }
        } else { // 没选中礼品卡
            // The subtraction is guarded by the containment check so it cannot run when the flag
            // is reported absent.
            if (PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.TRAVEL)) {
                cacheBean.selectPayInfo?.selectPayType =
                    cacheBean.selectPayInfo?.selectPayType!! - 1
            }
        }
    }

    fun selectTripPoint(cacheBean: PaymentCacheBean?) {
        if (PatchProxy.proxy(arrayOf(cacheBean), this, changeQuickRedirect, false, 13068,
                arrayOf(PaymentCacheBean::class.java)).isSupported) {
            return
        }
        if (cacheBean == null) {
            return
        }

        // OR is idempotent, so setting this value needs no prior check, unlike the removal branch
        // below.
        if (PayUtil.isUsedTripPoint(cacheBean)) { // 选中积分
            cacheBean.selectPayInfo?.selectPayType =
                cacheBean.selectPayInfo?.selectPayType!! or 2097152
        } else { // 没选中积分
            // The value is subtracted only when TRIP_POINT is reported present, so repeated calls
            // never subtract it twice.
            if (PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.TRIP_POINT)) {
                cacheBean.selectPayInfo?.selectPayType =
                    cacheBean.selectPayInfo?.selectPayType!! - 2097152
            }
        }
    }

    /**
     * True only for codes 31 through 35 inclusive; any other code, including 0, gives false.
     */
    fun discountUnavailable(reduceInfoCode: Int): Boolean {
        return (reduceInfoCode == 31
                || reduceInfoCode == 32
                || reduceInfoCode == 33
                || reduceInfoCode == 34
                || reduceInfoCode == 35)
    }

    /**
     * 清空缓存中的钱包绑卡信息
     * @param isRestPayType 是否回退payType, 回退时用preSelectPayInfoModel恢复selectPayInfo
     */
    fun clearWalletBindCardModel(cacheBean: PaymentCacheBean?, isRestPayType: Boolean = false) {
        // The Boolean is passed to the proxy as a Byte of 1 or 0, alongside the primitive boolean
        // class in the signature.
        if (PatchProxy.proxy(arrayOf(cacheBean, (if (isRestPayType) 1 else 0).toByte()), this, changeQuickRedirect,
                false, 13070, arrayOf(PaymentCacheBean::class.java, Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }

        // The restore runs before the reset below, so the fresh WalletBindCardModel instances land
        // on the restored selection and on the page card derived from it via clone_2.
        if (isRestPayType) {
            cacheBean?.selectPayInfo = cacheBean?.preSelectPayInfoModel
            cacheBean?.cardViewPageModel?.selectCreditCard = cacheBean?.selectPayInfo?.selectCardModel?.clone_2()
        }
        PayLogUtil.logDevTrace("o_pay_bindCard_walletClear", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        LogUtil.d("pay", "PayCardUtil--clearWalletBindCardModel")
        // The selected card and the page's selectCreditCard each get their own new
        // WalletBindCardModel.
        cacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel = WalletBindCardModel()
        cacheBean?.cardViewPageModel?.selectCreditCard?.walletBindCardModel = WalletBindCardModel()
    }

    fun cancelPay(cacheBean: PaymentCacheBean?, activity: FragmentActivity?) {
        if (PatchProxy.proxy(arrayOf(cacheBean, activity), this, changeQuickRedirect, false, 13069,
                arrayOf(PaymentCacheBean::class.java, FragmentActivity::class.java)).isSupported) {
            return
        }

        val commModel = cacheBean?.orderInfoModel?.payOrderCommModel
        PayLogUtil.logDevTrace("o_pay_cancelPay", PayLogUtil.getTraceExt(commModel))
        LogUtil.d("pay", "PayCardUtil--cancelPay")
        // Tracing above always happens; the state changes below need a non-null cache and activity
        // and a wallet bind card currently in use.
        if (cacheBean != null && activity != null) {
            // 1、当前使用钱包绑卡
            if (cacheBean.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard == true) {
                // 2、没有二跳信息，且是普通支付, 则进行重新拉起
                if (cacheBean.selectPayInfo?.selectCardModel?.walletBindCardModel?.isSecondRouteSuccess != true
                    && activity is CtripOrdinaryPayActivity) {
                    //没有二跳，要重新拉起
                    PayLogUtil.logDevTrace("o_pay_bindCard_getPaymentList", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
                    LogUtil.d("pay", "PayCardUtil--cancelPay--reload")
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_reload_102))
                    // Reload replaces clearing: the method returns here, so the wallet data is
                    // left as is.
                    activity.reloadOrdinaryPayActivity()
                    return
                }
                // 3、否则清空钱包绑卡信息
                LogUtil.d("pay", "PayCardUtil--cancelPay--clear")
                // Cleared with the default isRestPayType = false, so the current selectPayInfo is
                // kept rather than restored.
                clearWalletBindCardModel(cacheBean)
            }
        }
    }

    /**
     * 构建提交的operateEnum
     */
    fun buildSubmitOperateType(bankCardItemModel: BankCardItemModel?): Int {
        val proxyResult = PatchProxy.proxy(arrayOf(bankCardItemModel), this, changeQuickRedirect, false, 13072,
            arrayOf(BankCardItemModel::class.java))
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }

        // A null model or a null bankCardInfo gives 0; bankCardInfo serves only as this guard.
        val bankCardInfo = bankCardItemModel?.bankCardInfo ?: return 0

        // HAS_REALNAME and ADD give 4 when isNeedVerifyCardInfo is set, else 1. UPDATE,
        // UPDATEPHONE and REBIND_CARD always give 4, and every other enum value gives 5.
        return when (bankCardItemModel.operateEnum) {
            PayCardOperateEnum.HAS_REALNAME -> {
                if (bankCardItemModel.isNeedVerifyCardInfo) {
                    4
                } else {
                    1
                }
            }
            PayCardOperateEnum.UPDATE, PayCardOperateEnum.UPDATEPHONE,
            PayCardOperateEnum.REBIND_CARD ->
                4

            PayCardOperateEnum.ADD -> {
                if (bankCardItemModel.isNeedVerifyCardInfo) {
                    4
                } else {
                    1
                }
            }

            else ->
                5
        }
    }

}
