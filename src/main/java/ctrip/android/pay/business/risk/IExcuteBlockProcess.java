package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;

/**
 * Callback of the risk-control step: carries on the blocked payment with the verified risk
 * sub-type, or reports that the user came back from the risk page without finishing.
 */
public interface IExcuteBlockProcess {

    void excuteBlockProcess(RiskSubtypeInfo riskSubInfo);

    void backFromRiskCtrl();
}
