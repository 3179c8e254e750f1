/*
 * Pairs each fast-pay failure case with a fixed error type code and a message that is reported
 * when the failure is logged. The codes share one prefix and run in sequence from the first
 * constant to the last, so each errorType names exactly one case.
 */
package ctrip.android.pay.fastpay.utils

import com.meituan.robust.ChangeQuickRedirect

/**
 * errorType is the code string to report, and errorMessage is the Unicode-escaped text that is
 * kept exactly as written.
 */
enum class FastPayWriteLogError(val errorType: String, val errorMessage: String) {

    ENTER_ERROR("native-fast-62001", "\u8fdb\u5165\u540e\u4ed8CacheBean\u4e3a\u7a7a\u6216\u8005payToken\u4e3a\u7a7a"),
    JUMP_RN_ERROR("native-fast-62002", "\u540e\u4ed8Native\u5207\u91cf\u540e\u4ed8CRN\u6536\u94f6\u53f0\u5f02\u5e38"),
    PAY_2001_ERROR("native-fast-62003", "2001\u670d\u52a1\u4e0b\u53d1\u672a\u5b9a\u4e49RC"),
    WALLET_BIND_URL_ERROR("native-fast-62004", "\u670d\u52a1\u4e0b\u53d1\u94b1\u5305\u7ed1\u5361\u8df3\u8f6curl\u5f02\u5e38"),
    SEQUENCE_URL_ERROR("native-fast-62005", "\u670d\u52a1\u4e0b\u53d1\u6263\u6b3e\u987a\u5e8f\u8df3\u8f6curl\u5f02\u5e38"),
    BU_DEFAULT_SELECT_PAY_ERROR("native-fast-62006", "BU\u6307\u5b9a\u652f\u4ed8\u65b9\u5f0f\u652f\u4ed8\u5f02\u5e38"),
    SUBMIT_NETWORK_ERROR("native-fast-62007", "2002\u670d\u52a1\u7f51\u7edc\u6846\u67b6\u9519\u8beferrorCode"),
    WECHAT_AUTHORIZE_ERROR("native-fast-62008", "\u5fae\u4fe1\u6388\u6743\u5f02\u5e38"),
    ALI_AUTHORIZE_ERROR("native-fast-62009", "\u652f\u4ed8\u5b9d\u6388\u6743\u5f02\u5e38"),
    SCHEME_OPEN_ERROR("native-fast-62010", "Native\u540e\u4ed8\u6253\u5f00RN\u6536\u94f6\u53f0\u5931\u8d25"),
    PAY_2001_NETWORK_ERROR("native-fast-62011", "2001\u670d\u52a1\u7f51\u7edc\u6846\u67b6\u9519\u8beferrorCode");

    /**
     * Holds the hot-patch hook field, which every class here declares in the same way.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
