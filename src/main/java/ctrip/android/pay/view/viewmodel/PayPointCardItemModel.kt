/*
 * Points card item model. Only the title is a constructor property, so the generated equals,
 * hashCode and copy ignore the card data and the rule.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PointRuleModel
import ctrip.business.ViewModel

/**
 * 积分卡项 ViewModel
 *
 * 包含卡信息、积分规则和标题
 */
data class PayPointCardItemModel(var title: String = "") : ViewModel() {
    var cardData: BankCardItemModel? = null
    var pointRule: PointRuleModel? = null
}
