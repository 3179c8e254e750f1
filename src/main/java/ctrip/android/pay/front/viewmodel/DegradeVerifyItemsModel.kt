package ctrip.android.pay.front.viewmodel

import ctrip.business.ViewModel

/**
 * 「降级」密码/手机验证类型
 */
class DegradeVerifyItemsModel : ViewModel() {

    /**
     * 验证类型
     */
    var verifyType: Int? = -1

    /**
     * 描述
     */
    var desc: String? = ""

    /**
     * 手机号
     */
    var phoneNo: String? = ""

    /**
     * 商户ID
     */
    var merchId: String? = ""

    /**
     * 电话国家区号
     */
    var phoneCountryCode: String? = ""

    /**
     * 展示用手机号
     */
    var showPhoneNo: String? = ""
}
