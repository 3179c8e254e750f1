/*
 * Item click callback for an ID type list, where the selected model and the position may both be
 * null.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

interface IPayIDTypeOnItemClickCallback {
    fun onItemClick(selectModel: IDCardChildModel?, position: Int?)
}
