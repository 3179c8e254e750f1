/*
 * Bundles account information and touch-pay information into one ViewModel; only the account part
 * may be null.
 */
package ctrip.android.pay.scan.viewmodel

import ctrip.android.pay.foundation.server.model.AccountInformationModel
import ctrip.android.pay.foundation.server.model.TouchPayInformationModel
import ctrip.business.ViewModel

data class AccountInfo(val authModel: AccountInformationModel?, val touchPayInfoModel: TouchPayInformationModel) :
    ViewModel()
