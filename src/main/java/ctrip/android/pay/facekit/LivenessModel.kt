/*
 * Carries the parameters of a face-scan check as a mutable Kotlin data class, which also provides
 * equals, hashCode, copy and toString.
 */
package ctrip.android.pay.facekit

/**
 * Every property has a default, so a no-argument constructor exists: strings start empty, numbers
 * start at zero, nonce is the only nullable property and starts null, and showLoading alone starts
 * true.
 */
data class LivenessModel(
    var token: String="",//刷脸所需要的token
    var source: String="",
    var productNo: String="",
    var tppCode: String="",
    var step: String="",
    var skipVerify: String="",
    var ext: String="",
    var orderID: Long=0,
    var requestID: String="",
    var businessType: Int=0,
    var platform: String="",
    var faceToken: String="",
    var faceData: String="",
    var realSource: String="",
    var hideTips: Boolean=false,
    var payToken: String="",
    var showLoading: Boolean=true,//是否显示loading
    var nonce: String?=null,
    var compressWidth: Int=0,  //刷脸采集图片的压缩宽度
    var compressHeight: Int=0,  //刷脸采集图片的压缩高度
    var sdkActionType: String = "",//sdk行为类型
    var orgChannel: String = "",//原始渠道
    var needAgreement: String = "",
    var liveCheckType: String = "",
)
