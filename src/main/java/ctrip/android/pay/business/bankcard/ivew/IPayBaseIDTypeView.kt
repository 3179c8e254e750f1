/*
 * ID type view whose list dismissal carries the chosen ID card model, which may be null.
 */
package ctrip.android.pay.business.bankcard.ivew

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

interface IPayBaseIDTypeView : IView {
    fun dissmissIDCardList(iDCard: IDCardChildModel?)
}
