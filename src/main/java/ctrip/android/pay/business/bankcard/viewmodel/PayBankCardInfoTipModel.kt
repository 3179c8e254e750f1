/*
 * Data class of bank card tip content; every property is nullable, defaults to null, and takes
 * part in value-based equals and copy.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.business.ViewModel

data class PayBankCardInfoTipModel(var mTitle: String? = null,
                                   var mImgRes: Int? = null,
                                   var mExample: String? = null,
                                   var mDesc: String? = null,
                                   var mAccountName: String? = null) : ViewModel()
