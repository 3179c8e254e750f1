/*
 * Holds shared constants for the fast-pay flow. These are integer result, status and error codes,
 * string keys for request and result maps, brand and payment-way identifiers, and nested groups of
 * page tags, bit flags and front-end error codes. FRAGMENT_HEIGHT is the one field not set from a
 * literal: it reads a dimension resource through PayResourcesUtil during class initialization.
 * Field reads of the literal constants are inlined by javac at compile time and do not start that
 * initialization.
 */
package ctrip.android.pay.fastpay;

import ctrip.android.pay.foundation.util.PayResourcesUtil;

public class FastPayConstant {

    // 触发新增卡判断标识
    public static final int CARD_NOT_BINDED = 1;
    /**
     * CARD_BINDED is 0 and CARD_NOT_BINDED is 1. FastPay2001ErrorCode.CARD_NOT_BINDED below is a
     * different value, 3, so the qualified name matters.
     */
    public static final int CARD_BINDED = 0;

    public static final String INSURANCE_INFOS = "insuranceInfos";

    // 预选支付方式信息
    // bizParam 的 key，保证唯一即可
    public static final String BIZ_PARAM = "bizParam";

    public static final String KEY_CARD_INFO_ID = "cardInfoId";
    public static final String KEY_S_CARD_INFO_ID = "sCardInfoId";

    /**
     * Brand ids are compared as exact strings, so "AddNewCard" must differ from every real brand
     * id, such as "Wallet" or "AlipayQuick".
     */
    public static final String FAST_PAY_ADD_NEW_CARD_FAKE_BRANDID = "AddNewCard";
    public static final String FAST_PAY_WALLET_BRANDID = "Wallet";
    public static final String FAST_PAY_TAKE_SPEND_PAYMENT_WAYID = "LoanPay";
    public static final String FAST_PAY_ALIPAY_BRANDID = "AlipayQuick";
    public static final String FAST_PAY_WECHAT_BRANDID = "WechatQuick";
    /**
     * In decimal these codes are NONSUPPORT 3, FAIL 101, WXPAY 4, ALPAY 3, CCARD 42, TAKE_SPEND
     * 12, NEW_CARD 43 and WALLET 23. PAY_NONSUPPORT and PAY_ALPAY hold the same value.
     */
    public static final int PAY_NONSUPPORT = 0x03;
    public static final int PAY_FAIL = 0x65;
    public static final int PAY_WXPAY = 0x04;
    public static final int PAY_ALPAY = 0x03;
    public static final int PAY_CCARD = 0x2a;
    public static final int PAY_TAKE_SPEND = 0x0c;
    public static final int PAY_NEW_CARD = 0x2b;
    public static final int PAY_WALLET = 0x17;
    /**
     * This value is read from the pay_dimen_561dp resource and converted to whole pixels, so it
     * depends on the device's screen density.
     */
    public static final int FRAGMENT_HEIGHT = PayResourcesUtil.INSTANCE.getDimensionPixelOffset(R.dimen.pay_dimen_561dp);
    public static final int FAST_PAY_CANCEL = 2;//支付结果：支付取消
    public static final int FAST_PAY_JUMP_REGULARYPAY = 3;//跳转老流程
    public static final int CREDIT_CARD_PAY_SUCCESS = 0;
    public static final int CREDIT_CARD_PAY_FAILED = 1;
    public static final int BIND_CARD_SUCCESS = 0;
    public static final int BIND_CARD_FAILED = 1;
    /**
     * Codes 513 to 516 report a null callback, an invalid operate code, a JSON error and an
     * unknown caller.
     */
    public static final int CALL_BACK_IS_NULL = 513;
    public static final int INVALID_OPERATE_CODE = 514;
    public static final int JSON_ERROR = 515;
    public static final int UNKNOWN_CALLER = 516;
    /**
     * A fixed JSON body whose "errormessage" key matches KEY_ERROR_MESSAGE.
     */
    public static final String JSON_EXCEPTION_ERROR_JSON_STRING = "{\"errormessage\": \"JSONException\"}";
    /**
     * Parameter error codes run from 2001 to 2006, then jump to 2012 for the order amount. Each is
     * paired with a request key below, for example 2002 with "paytype".
     */
    public static final int FAST_PAY_ERROR_VALUE_REQUEST_ID = 2001;
    public static final int FAST_PAY_ERROR_VALUE_PAY_TYPE = 2002;
    public static final int FAST_PAY_ERROR_VALUE_PAYEE = 2003;
    public static final int FAST_PAY_ERROR_VALUE_BUS_TYPE = 2004;
    public static final int FAST_PAY_ERROR_VALUE_SBACK = 2005;
    public static final int FAST_PAY_ERROR_VALUE_RECALL = 2006;
    public static final int FAST_PAY_ERROR_VALUE_OAMOUNT = 2012;

    /**
     * Account status codes use 2103 to 2108 and 2111. The wait codes further down fill 2112 to
     * 2121, except 2113.
     */
    public static final int ACCOUNT_FROZEN = 2103;
    public static final int CARD_BINDED_BUT_UNAVAILABLE = 2104;
    public static final int ACCOUNT_HAS_NO_PAY_PASSWORD = 2105;
    public static final int SERVER_REPONSE_ERROR = 2106;
    public static final int GET_ACCOUNT_INFO_SUCCESS = 2107;
    public static final int GET_ACCOUNT_INFO_FAILED = 2108;
    public static final int PAY_PASSWORD_LOCKED = 2111;
    public static final String EXCEPTION_TEXT = "系统繁忙，请稍后重试";
    /**
     * Map and JSON key lookups are case-sensitive. The lowercase keys here and the camelCase
     * variants such as KEY_BUS_TYPE_MOUNTAIN "busType" and KEY_PAY_TYPE_MOUNTAIN "payType" are
     * therefore separate keys.
     */
    public static final String KEY_PAY_TYPE = "paytype";
    public static final String KEY_REQUEST_ID = "requestid";
    public static final String KEY_BUS_TYPE = "bustype";
    public static final String KEY_PAYEE = "payee";
    public static final String KEY_SBACK = "sback";
    public static final String KEY_RECALL = "recall";
    public static final String KEY_OID = "oid";
    public static final String KEY_OAMOUNT = "oamount";
    public static final String KEY_ODESC = "odesc";
    public static final String KEY_ORDER_ID = "orderid";
    public static final int GET_BIND_CARD_STATUS = 11001;
    public static final int GO_WALLET_AND_BIND_CARD = 11002;
    public static final int INPUT_PASSWORD_AND_COMMIT_PAY = 11003;
    public static final int GO_TO_SET_PASSWORD = 11004;
    public static final String KEY_PAYMENT_NOTIFY_URL = "paymentNotifyUrl";//支付结果通知的url
    /**
     * This is the same key as KEY_PAYMENT_NOTIFY_URL, but in all lowercase, so it is a distinct
     * map key.
     */
    public static final String KEY_PAYMENT_NOTIFY_URL_FOR_HYBRID = "paymentnotifyurl";//支付结果通知的url
    public static final String KEY_ERROR_CODE = "errorCode";
    /**
     * The pre-select codes run from 1 to 5: card, WeChat, Alipay, take-spend and wallet.
     */
    public static final int PRE_SELECT_CARD = 1;//预选银行卡
    public static final int PRE_SELECT_WECHAT = 2;//预选微信
    public static final int PRE_SELECT_ALI = 3;//预选支付宝
    public static final int PRE_SELECT_TAKE_SPAND = 4;
    public static final int PRE_SELECT_WALLET = 5;//预选钱包
    public static final String KEY_ERROR_MESSAGE = "errormessage";
    public static final String KEY_RESULT_DESC_INTIME = "intime";//发起支付结果回调里的结果
    /**
     * The value is the string "2", not an int, so it has to be compared with equals against the
     * "intime" entry.
     */
    public static final String VALUE_RESULT_DESC_INTIME_TRUE = "2";//支付成功
    public static final String KEY_PAY_CATEGORY = "payCategory";//支付结果回调里的结果
    public static final String KEY_IS_REALTIME_PAY = "isrealtimepay";
    /**
     * This string equals FastPayResultKey.KEY_USE_TRAVEL_MONEY. Likewise, KEY_ORDER_ID equals
     * KEY_ORDERID and KEY_IS_NOT_NEED_DELIVERY equals KEY_NOT_NEED_DELIVERY.
     */
    public static final String KEY_IS_USE_TRAVEL_MONEY = "isUseTravelMoney";
    public static final String KEY_SUB_ORDER_TYPE = "subOrderType";
    public static final int SERVER_EXCEPTION_ONE_BUTTON_ALERT = 2121;
    public static final int NO_AVAILABLE_PAY_METHODS = 2118;
    public static final int GIFT_CARD_IS_NOT_ENOUGH = 2115;
    public static final String KEY_BUSINESS_QUNAR_EXTEND_INFO = "qunar_bus_type";
    public static final String KEY_BUSINESS_STAGE_COUNT_INFO = "qunar_stage_count";
    public static final String KEY_BUS_TYPE_MOUNTAIN = "busType";
    public static final String KEY_PAY_SUB_TITLE = "paySubTitle";
    public static final String KEY_PAY_TITLE = "payTitle";
    public static final String KEY_OPERATE_CODE = "operatecode";
    public static final String KEY_PAY_MERCHANT_ID = "merchantID";
    public static final String KEY_PAY_DISCOUNT_ID_LIST = "discountidlist";
    public static final String KEY_INVOICE_DELIVERY_FEE = "invoiceDeliveryFee";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_PAY_TYPE_MOUNTAIN = "payType";
    public static final String KEY_EXTNO = "extno";
    public static final String KEY_IS_NEED_CARD_RISK = "isneedcardrisk";
    public static final String KEY_PAY_TYPE_BITMAP = "payTypeBitMap";
    public static final String KEY_SUB_TYPE_BITMAP = "subTypeBitMap";
    public static final String GOOD_STAG = "goodstag";
    /**
     * Two spellings of the same key are kept because lookups are case-sensitive.
     */
    public static final String GOOD_STAG_2 = "goodStag";
    public static final String KEY_SHOW_AMOUNT = "showOrderAmount";
    public static final String KEY_INCLUDE_INTOTAL_PRICE = "includeInTotalPrice";
    public static final String KEY_IS_NEED_INVOICE = "isNeedInvoice";
    public static final String KEY_IS_NOT_NEED_DELIVERY = "isNotNeedDelivery";

    /**
     * The coupon catalog codes are 1 for bank card, 2 for third party and 3 for take-spend.
     */
    public static final int COUPON_PAY_CATALOG_BACK_CARD = 1;
    public static final int COUPON_PAY_CATALOG_THIRD = 2;
    public static final int COUPON_PAY_CATALOG_TAKE_SPEND = 3;
    public static final int WAIT_FORM_OPEN_WE_CHAT_RESULT = 2117;
    public static final int WAIT_FOR_WALLET_SET_RESULT = 2116;
    public static final int WAIT_JUMP_TO_AGREE_PAGE = 2120;
    public static final int WAIT_JUMP_TO_SET_FORGOTTEN_PASSWORD_RESULT = 2114;
    public static final int WAIT_FORM_OPEN_ALI_PAY_RESULT = 2119;
    public static final int WAIT_BIND_CARD_RESULT = 2112;
    public static final String KEY_AUTO_APPLY_BILL = "autoalybil";
    public static final String KEY_RESULT_CODE = "resultcode";
    /**
     * The caller codes are 1 for native, 2 for hybrid and 3 for CRN. PLATFORM_ANDROID is also 2,
     * but it belongs to a separate field.
     */
    public static final int VALUE_CALLER_NATIVE = 1;//native
    public static final int VALUE_CALLER_HYBRID = 2;//hybrid
    public static final int VALUE_CALLER_CRN = 3;//CRN
    public static final int PLATFORM_ANDROID = 2;

    public static class PageTag {

        public static final String FAST_PAY_HOME = "pay_quickpay";//快速支付首页
        public static final String FAST_PAY_LIST = "pay_main_quickpay";//快速支付列表页
        public static final String FAST_PAY_CHANG = "FAST_PAY_CHANG";
    }


    /**
     * The values are single bits, so they can be combined with OR. For example, WALLET | CARD
     * gives 3, and (mask & THIRD) != 0 tests for third-party payment.
     */
    public static class PayEType {
        public static final int WALLET = 1;
        public static final int CARD = 2;
        public static final int THIRD = 4;
        public static final int TAKESPAND = 128;

    }

    /**
     * SIGNING, SUCCESS, FAIL and LEAVE are single bits, but NONE is 0. A test with & can never
     * detect NONE, so it has to be compared with ==.
     */
    public static class ThirdAuthorizeState {

        public static final int NONE = 0;
        public static final int LEAVE = 1;
        public static final int FAIL = 2;
        public static final int SUCCESS = 4;
        public static final int SIGNING = 8;

    }

    /**
     * In decimal these are WALLET 1, CARD 2, DEBIT_CARD 4, ALIPAY 128, WECHAT 256 and TAKESPAND
     * 1024. For example, WECHAT | ALIPAY gives 384.
     */
    public static class SubPayType {

        public static final int WALLET = 1;//钱包
        public static final int CARD = 0x02;
        public static final int DEBIT_CARD = 0x04;//借记卡
        public static final int WECHAT = 0x100;//微信
        public static final int ALIPAY = 0x80;//支付宝
        public static final int TAKESPAND = 0x400;//信用借款

    }

    /**
     * Fields declared in an interface are implicitly public static final, so these keys behave
     * like the class constants above.
     */
    public interface FastPayResultKey {

        String KEY_BILLNO = "billNo";
        String KEY_ORDERID = "orderid";
        String KEY_USE_TRAVEL_MONEY = "isUseTravelMoney";
        String AUTH_NO = "authNo";
        String KEY_NOT_NEED_DELIVERY = "isNotNeedDelivery";//是否需要配送发票

    }

    //前端错误码定义
    public static class FastPay2001ErrorCode {
        //账户被冻结
        public static final int ACCOUNT_FROZEN = 0x00000002;
        //该卡已绑、但首次使用校验不可用
        public static final int CARD_BINDED_BUT_NOT_AVAILABLE = 0x00000004;
        /**
         * The codes in this group are 2 to 8 and 10 (0x0a). Here CARD_NOT_BINDED is 3, not the
         * outer class's 1.
         */
        public static final int CARD_NOT_BINDED = 0x00000003;
        //只支持第三方
        public static final int ONLY_SUPPORT_THIRD_PAY = 0x00000005;
        //显示”系统繁忙，请您稍后重试”
        public static final int SERVER_EXCEPTION_WITH_ONE_BUTTON = 0x0000000a;

        //预选支付方式异常
        public static final int PRE_SELECT_PAY_WAY = 0x00000007;

        //预选支付方式内部处理异常
        public static final int PRE_SELECT_EXCEPTION = 0x00000008;

        //无可用支付方式
        public static final int NO_AVAILABLE_PAYMENT_METHODS = 0x00000006;
    }

}
