/*
 * Liveness failure kinds, each with a string code and message; the token helper only reports
 * TOKEN_ERROR.
 */
package ctrip.android.pay.facekit

enum class LivenessError(val errorcode: String, val errorMsg: String) {
    INNER_ERROR("C00001", "inner error"),
    TOKEN_ERROR("-1", "token获取失败"),
    SOURCE_ERROR("-2", "source为空"),
    PRODUCTNO_ERROR("-3", "productNo为空"),
    STEP_ERROR("1", "setp为空")
}
