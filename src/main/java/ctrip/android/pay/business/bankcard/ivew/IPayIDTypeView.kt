/*
 * Extends IPayBaseIDTypeView with clearing the ID number, refreshing the bank card view from an
 * optional ViewModel, and setting the selected ID card.
 */
package ctrip.android.pay.business.bankcard.ivew

import ctrip.business.ViewModel

interface IPayIDTypeView : IPayBaseIDTypeView {

    fun clearIdNO()

    fun updateBankCardView(model: ViewModel?)

    fun setSelectIDCard()
}
