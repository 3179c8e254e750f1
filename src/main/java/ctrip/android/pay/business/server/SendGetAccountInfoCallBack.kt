/*
 * Copies account status bits from the account info response into PayAccountInfoModel, but only for
 * the features the request asked about through opBitMap. opBitMap bit 2 selects ticket password
 * status, read from status bit 1. Bit 4 selects fingerprint pay, read from status bit 2. A zero
 * result with account info sets hasRequestSucceed to true, and a nonzero result goes through
 * onFailed, which sets it to false.
 */
package ctrip.android.pay.business.server

import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.foundation.server.model.AccountInformationModel
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.UnifiedGetAccountInfoRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

//31001501 查询账户信息回调
class SendGetAccountInfoCallBack(
    val request: UnifiedGetAccountInfoRequest,
    val payAccountInfoModel: PayAccountInfoModel,
    val payOrderCommonModel: PayOrderCommModel
) : PaySOTPCallback<CtripBusinessBean> {
    override fun onSucceed(bean: CtripBusinessBean) {
        onSucceed(bean as GetAccountInfoResponse)
    }

    fun onSucceed(response: GetAccountInfoResponse) {
        if (response.result == 0) {
            var accountInfoModel: AccountInformationModel? = response.accountInfoModel
            // With result 0 but null account info, nothing is set, not even hasRequestSucceed, and
            // no trace is logged.
            if (accountInfoModel != null) {
                // For example, opBitMap 6 asks for both features, and statusBitMap 3 then sets
                // hasSetTicketPassword and hasOpenFingerPay to true.
                if (request.opBitMap and 2 == 2) {
                    payAccountInfoModel.hasSetTicketPassword = accountInfoModel.statusBitMap and 1 == 1
                }
                if (request.opBitMap and 4 == 4) {
                    // 是否开通指纹支付
                    if (response.accountInfoModel.statusBitMap and 2 == 2) {
                        payAccountInfoModel.hasOpenFingerPay = true
                        // The pay token is taken only when fingerprint pay is open; otherwise the
                        // earlier payToken stays in place.
                        payAccountInfoModel.payToken = response.payToken
                    } else {
                        payAccountInfoModel.hasOpenFingerPay = false
                    }
                }
                payAccountInfoModel.hasRequestSucceed = true
                PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501_success", PayLogUtil.getTraceExt(payOrderCommonModel))
            }
        } else {
            // This reuses the failure path with a null error, so a business failure leaves the
            // same state as a transport failure.
            onFailed(null)
        }
    }

    override fun onFailed(e: SOTPClient.SOTPError?) {
        //31001501，服务是：businessFail
        payAccountInfoModel.hasRequestSucceed = false
        PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501_fail", PayLogUtil.getTraceExt(payOrderCommonModel))

    }
}
