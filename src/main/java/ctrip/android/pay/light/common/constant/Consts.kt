/*
 * Holds the intent extra keys for sign data, the native sign result codes and the codes returned
 * to React Native, plus the brand ids of the two signing channels.
 */
package ctrip.android.pay.light.common.constant

object Consts {

    //签约相关
    const val THIRD_PAY_SIGN_MODEL = "THIRD_PAY_SIGN_MODEL"
    const val THIRD_PAY_SIGNATURE = "THIRD_PAY_SIGNATURE"

    //签约结果
    object SignResult{
        const val SIGN_SUCCESS = 0
        const val SIGN_FAILED = 1
        const val SIGNED = 2
        const val SIGN_CANCEL = 3
        const val SIGN_UNINSTALLED = 4
    }

    //签约CRN返回的状态
    object CRNSignStatus{
        const val SIGN_SUCCESS = 0
        const val SIGN_FAILED= 1
        const val SIGNED = 2
        const val SIGN_CANCEL = 3
        const val SIGN_UNINSTALLED = 4
    }

    object Brand {
        //签约渠道
        const val BRAND_ID_WECHAT = "WechatQuick"
        const val BRAND_ID_ALIPAY = "AlipayQuick"
    }
}
