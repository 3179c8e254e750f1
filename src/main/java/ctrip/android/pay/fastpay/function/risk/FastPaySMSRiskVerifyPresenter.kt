package ctrip.android.pay.fastpay.function.risk

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo

/**
 * The sms risk verification of fast pay: the common risk presenter, logged under the fast-pay
 * page id.
 */
class FastPaySMSRiskVerifyPresenter(requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?) :
    RiskVerifyPresenter(requestInfo, subType) {

    override fun pageID(): String {
        return "pay_fast_show_otp_risk"
    }
}
