/*
 * Holds a callback outcome: an integer code, an optional message and an optional typed payload,
 * each set by the constructor that matches the fields the caller has.
 */
package ctrip.android.pay.foundation.callback

import ctrip.business.ViewModel

/**
 * 回调返回的结果数据对象
 */
class Result<Data> : ViewModel {

    /**
     * Starts at 0, which equals RESULT_SUCCESS, and every constructor overwrites it.
     */
    @JvmField
    var code = 0

    @JvmField
    var message: String? = null

    @JvmField
    var data: Data? = null

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, message: String?) {
        this.message = message
        this.code = code
    }

    constructor(code: Int, message: String?, data: Data?) {
        this.message = message
        this.code = code
        this.data = data
    }

    constructor(code: Int, data: Data?) {
        this.code = code
        this.data = data
    }

    companion object {
        const val RESULT_SUCCESS = 0 // 成功
        const val RESULT_FAILURE = -1 // 失败
        const val RESULT_CANCEL = 1 // 取消
        const val RESULT_FAILURE_WITH_MESSAGE = -2 // 失败并且返回失败信息
    }
}
