/*
 * Checks the payment cache bean held by an OrdinaryPayManager and shows single-button alerts
 * before payment goes ahead. A loan alert appears when the cached alert window type is one of two
 * loan cases. An installment alert appears when the selected installment status is 1 or 2. Both
 * checks run on every call, so both alerts can be shown. Each confirm callback writes -1 back into
 * the cache bean, to stageCount or to selectedInstallmentStatus.
 */
package ctrip.android.pay.manager

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.AlertWindowInfo
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

class OrdinaryPayManagerShadow(val manager: OrdinaryPayManager, val name: String?) {

    /*****************************前置条件block*******************************/
    fun preconditionBlock() {
        // 借贷类支付未选中或不可用时弹框提示，确认后将stageCount置为-1
        val alertWindowInfo: AlertWindowInfo? = manager.cacheBean?.alertWindowInfo
        if (alertWindowInfo != null &&
            (alertWindowInfo.type == "BU_ASSIGN_LOAN_NOT_SELECTED" ||
                    alertWindowInfo.type == "LOAN_FAST_NOT_AVAILABLE")
        ) {
            // The alert content, or a default string when checkString rejects it, is used as a
            // format pattern; its argument is name, or a default label when name is null or blank.
            val newContent = String.format(
                ViewUtil.checkString(
                    alertWindowInfo.getContent(),
                    PayResourcesUtil.getString(R.string.payV2_take_spend_unuse_string)
                ),
                if (name.isNullOrBlank()) PayResourcesUtil.getString(R.string.payV2_take_spend) else name
            )
            AlertUtils.showSingleButtonExcute(
                manager.fragmentActivity, newContent,
                ViewUtil.checkString(
                    alertWindowInfo.confirmBtn,
                    PayResourcesUtil.getString(R.string.pay_yes_i_know)
                )
            ) {
                manager.cacheBean?.stageCount = -1
            }
        }

        val cashData = manager.cacheBean

        // 分期状态为1或2时弹出分期提示，确认后将状态置为-1
        if (cashData?.selectedInstallmentStatus == 1) {
            AlertUtils.showSingleButtonExcute(
                manager.fragmentActivity,
                manager.cacheBean?.selectedInstallmentTip,
                PayResourcesUtil.getString(R.string.pay_yes_i_know)
            ) {
                manager.cacheBean?.selectedInstallmentStatus = -1
            }
        } else if (manager.cacheBean?.selectedInstallmentStatus == 2) {
            AlertUtils.showSingleButtonWithTitle(
                manager.fragmentActivity,
                manager.cacheBean.getStringFromTextList("31000101-Bankcard-Installment-01"),
                manager.cacheBean.selectedInstallmentTip,
                PayResourcesUtil.getString(R.string.pay_yes_i_know)
            ) {
                manager.cacheBean.selectedInstallmentStatus = -1
            }
        }
    }

}
