/*
 * Fills a shared PayAccountInfoModel from an account info reply, reading only the status bits that
 * the request asked for through its opBitMap. The caller keeps the model and reads
 * hasRequestSucceed afterwards. A non-zero result code goes through onFailed, so it is marked and
 * traced exactly like a network failure.
 */
package ctrip.android.pay.business.server

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.UnifiedGetAccountInfoRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * 快付获取账户信息的响应回调
 */

class FastPayAccountInfoCallBack: PaySOTPCallback<CtripBusinessBean>{

    private val request: UnifiedGetAccountInfoRequest
    private val payAccountInfoModel: PayAccountInfoModel
    private val logTraceViewModel: LogTraceViewModel

    constructor(request: UnifiedGetAccountInfoRequest, model: PayAccountInfoModel, logTraceViewModel: LogTraceViewModel){
        this.request = request
        payAccountInfoModel = model
        this.logTraceViewModel = logTraceViewModel
    }

    override fun onSucceed(response: CtripBusinessBean) {
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 15155, arrayOf(CtripBusinessBean::class.java)).isSupported) {
            return
        }
        onSucceed(response as GetAccountInfoResponse)
    }

    fun onSucceed(response: GetAccountInfoResponse) {
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 15153, arrayOf(GetAccountInfoResponse::class.java)).isSupported) {
            return
        }
        if (response.result != 0) {
            onFailed(null)
            return
        }
        // A zero result with no account info returns here without touching hasRequestSucceed and
        // without logging, so the model keeps whatever it held before.
        val tAccountInfoModel = response.accountInfoModel ?: return
        // 请求是否已设置机票密码
        if (request.opBitMap and 2 == 2) {
            val hasPayPassword = tAccountInfoModel.statusBitMap and 1 == 1
            payAccountInfoModel.hasSetTicketPassword = hasPayPassword
        }
        // 是否支持指纹支付
        if (request.opBitMap and 4 == 4) {
            if (response.accountInfoModel.statusBitMap and 2 == 2) {
                payAccountInfoModel.hasOpenFingerPay = true
                // The pay token is copied only when fingerprint pay is open, and the false branch
                // leaves any earlier payToken in place.
                payAccountInfoModel.payToken = response.payToken
            } else {
                payAccountInfoModel.hasOpenFingerPay = false
            }
        }

        // This is set only after the requested fields are copied, so a reader who sees true gets a
        // filled model.
        payAccountInfoModel.hasRequestSucceed = true
        PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501_success",
                logTraceViewModel.mOrderID,
                logTraceViewModel?.mRequestID,
                logTraceViewModel?.mMerchantId,
                logTraceViewModel?.mPayToken, "")
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
        if (PatchProxy.proxy(arrayOf(sotpError), this, changeQuickRedirect, false, 15154, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
            return
        }
        payAccountInfoModel.hasRequestSucceed = false
        PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501_fail",
                logTraceViewModel.mOrderID,
                logTraceViewModel?.mRequestID,
                logTraceViewModel?.mMerchantId,
                logTraceViewModel?.mPayToken, "")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
