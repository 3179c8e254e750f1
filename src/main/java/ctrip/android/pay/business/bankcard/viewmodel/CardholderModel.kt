/*
 * Mutable cardholder data: both names default to empty strings and both flags to false.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.business.ViewModel

class CardholderModel: ViewModel(){
    //我的账册账户姓名
    var myAccountName: String = ""
    //认证姓名
    var authenticationName: String = ""
    //是否是海外用户
    var isOverSea: Boolean = false
    //是否首次优惠
    var isFirstDiscount: Boolean = false
}
