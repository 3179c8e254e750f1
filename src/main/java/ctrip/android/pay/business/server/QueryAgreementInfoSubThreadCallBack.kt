/*
 * Handles the agreement query response by copying agreementContents into the shared
 * PayServerResult's reulstMessage. This happens only when resultCode, not a result field, is 0.
 * Nonzero codes and transport failures only log a dev trace and, outside production, a file entry.
 * In those cases PayServerResult keeps whatever message it held before, so callers reading it
 * cannot tell a failure from an earlier value.
 */
package ctrip.android.pay.business.server

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

//31003402 查询协议信息回调
class QueryAgreementInfoSubThreadCallBack(
    val payServerResult: PayServerResult
) : PaySOTPCallback<CtripBusinessBean>{
    override fun onSucceed(bean: CtripBusinessBean) {
        onSucceed(bean as QueryAgreementInfoResponse)
    }

    fun onSucceed(response: QueryAgreementInfoResponse) {
        if (response.resultCode == 0) {
            PayLogUtil.payLogDevTrace("o_pay_send_queryAgreementInfo_zero_response")
            if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31003402，服务结果是：bussinessSuccess")
            payServerResult.reulstMessage = response.agreementContents
        } else {
            PayLogUtil.payLogDevTrace("o_pay_send_queryAgreementInfo_nozero_response")
            if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31003402，服务结果是：bussinessFail；response.resultMessage：" + response.resultMessage)
        }
    }

    override fun onFailed(e: SOTPClient.SOTPError?) {
        PayLogUtil.payLogDevTrace("o_pay_send_queryAgreementInfo_nozero_response")
        // A null error is logged as a placeholder text rather than read for errorInfo.
        if (!Env.isProductEnv()) PayFileLogUtil.payFileWritePaymentLog("31003402，服务结果是：bussinessFail；error.errorInfo：" + if (e == null) "error is null" else e.errorInfo)
    }

}
