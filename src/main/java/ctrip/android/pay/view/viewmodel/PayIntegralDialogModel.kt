/*
 * Immutable data for the points dialog; every field is nullable and has a default, so all are
 * optional.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel

data class PayIntegralDialogModel(val contentList: List<IntegralInfoModel>? = null, val actualAmount: Long? = 0, val desc: String? = "", val detailTitle: String? = "")
