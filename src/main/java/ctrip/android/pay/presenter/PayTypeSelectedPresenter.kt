/*
 * Reorders pay type entries so that hidden entries are shown, then hands the result to the view.
 * addMoreView acts only when there are hidden entries; expandAllView logs a trace event and then
 * pushes the reordered list through iView.
 */
package ctrip.android.pay.presenter

import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.iview.IPayTypeSelectView

class PayTypeSelectedPresenter(val iView: IPayTypeSelectView) {
    fun addMoreView(showList: MutableList<PayTypeModel>?, hideList: MutableList<PayTypeModel>?) {
        if (!hideList.isNullOrEmpty()) {
            expandAllView(showList, hideList)
        }
    }

    /**
     * 支付方式重新排序：可用的展示项在前，其次是隐藏项，最后是不可用的支付方式
     */
    fun buildPayTypes(showList: MutableList<PayTypeModel>?, hideList: MutableList<PayTypeModel>): List<PayTypeModel>? {
        // With no hidden entries the show list is returned untouched, including payType 0 and
        // disabled entries. Otherwise payType 0 entries are dropped. For example, show [A enabled,
        // B disabled, C type 0] and hide [D] give [A, D, B].
        if (hideList.isNotEmpty()) {
            val payTypeList = ArrayList<PayTypeModel>()
            val disabledTypeList = ArrayList<PayTypeModel>()
            showList?.forEach {
                if (it.payType != 0) {
                    if (!it.isDisableStatus) payTypeList.add(it) else disabledTypeList.add(it)
                }
            }
            payTypeList.addAll(hideList)
            payTypeList.addAll(disabledTypeList)

            return payTypeList
        }
        return showList
    }

    fun expandAllView(showList: MutableList<PayTypeModel>?, hideList: MutableList<PayTypeModel>) {
        PayLogUtil.logTrace("c_pay_all_select_pay_type", iView.getLogModel()) //日志
        iView.payTypeList(buildPayTypes(showList, hideList))
    }
}
