/*
 * Groups payment constants by topic in nested objects: brand codes, mobile config keys, UI type
 * names, card-page entry scenes and the HTTP success code. General keys and button states sit in
 * the companion object. All values are const, so they are inlined where used, and changing one
 * means recompiling its users.
 */
package ctrip.android.pay.business.constant

class PaymentConstant {

    /**
     * 支付方式品牌
     * 根据硬编码的值跟后台约定，同时本地实现映射关系
     */
    object PaymentBrand {
        const val BRAND_BAIDU_PAY = "BDPAY"
        const val BRAND_HUAWEI_PAY = "HuaweiPay"
        const val BRAND_MI_PAY = "MiPay"
        const val BRAND_ALIPAY = "EB_MobileAlipay"
        const val BRAND_QQ_PAY = "QQPAY"
        const val BRAND_SAMSUNG_PAY = "SXPAY"
        const val BRAND_WECHAT_PAY = "WechatScanCode"
        const val BRAND_OGP_ALIPAY = "OGP_Alipay"
        const val BRAND_OGP_WECHAT_PAY = "OGP_WechatScanCode"
        const val BRAND_UNION_QUICK_PASS = "QuickPass"
        const val BRAND_TAKE_SPEND = "LoanPay"
        const val BRAND_CCB_MOBILE_PAY = "EB_CCB"
        const val BRAND_LARGE_REMITTANCE = "LargeRemittance"
        const val BRAND_CASH = "Cash"
        const val BRAND_GUARANTEE = "CreditsGuarantee"
    }

    object MobileConfig {
        /**
         * The value is the key string "isOldPassword"; callers send or read that exact string,
         * whatever the constant's name suggests.
         */
        const val COLLECT_PASSWORD_IS_NEW = "isOldPassword"
        const val COLLECT_PASSWORD_IS_HTTP = "isPasswordHTTP"
        const val COLLECT_B_INFO = "isCollectBInfo"
        const val MOBILE_CONFIG_CATEGORY_PAT = "PayIndex"
    }

    object PaymentUiType {
        const val HALF_SCREEN = "HALF_SCREEN"
        const val FULL_PAGE = "FULL_PAGE"
        const val OVERLAY = "OVERLAY"
    }


    /**
     * 1-从首页进入选卡页
     * 2-从选支付方式进入选卡页
     * 3-从优惠卡页进入选卡页
     */
    object PaymentCardPageScene {
        /**
         * Scene numbers start at 1, so 0 matches none of these scenes.
         */
        const val FROM_HOME_PAGE = 1
        const val FROM_SELECT_PAYTYPE_PAGE = 2
        const val FROM_DISCOUNT_PAGE = 3
    }


    companion object {
        //按钮登陆状态
        const val BUTTON_TYPE_NORMAL = 0
        /**
         * Button states run from 0 to 2: normal, pay, and pay while loading.
         */
        const val BUTTON_TYPE_PAY = 1
        const val BUTTON_TYPE_PAY_LOADING = 2
        /**
         * These two key strings start with a capital letter, unlike most keys here, so each must
         * be copied exactly, case included.
         */
        const val KEY_SUPPORT_INSTALLMENT = "SupportInstallment"
        const val KEY_SELECTED_INSTALLMENT_NUMBER = "SelectedInstallmentNumber"
        const val KEY_MY_ACCOUNT = "accountinfo"
        const val KEY_BACK_TO_WALLET = "backToWallet"
        const val KEY_RESTRICT_BIT = "restrict_bit"

        // 支付结果页展示活动挂件
        const val KEY_DISCOUNT_ID_LIST = "discount_id_list"


        // 商家参与换购金额
        const val KEY_BUSINESS_PARTICIPATE_DISC_AMOUNT = "participateDiscAmount"
        //商家参与换购小礼品
        const val KEY_BUSINESS_PAY_GOODS_TAG = "goodstag"
        //商家参与换购小优惠券
        const val KEY_BUSINESS_PAY_COUPON_ID = "couponID"

        const val KEY_BUSINESS_PAY_ONLINE_HELP_URL = "onlineHelpURL"

        const val KEY_CLOSE_PAY_CONFIRM = "closePayConfirm"
    }

    /**
     * 返回结果码，不区分paytype
     */
    object PayHttpResult {
        /**
         * Compare a response code to this exact value; 100000 is the only success code defined
         * here.
         */
        const val BUSINESS_SUCCEED = 100000
    }
}
