/*
 * Request body for the face check call, with accessMode defaulting to "SDK" and actions to "best",
 * other fields set by the caller.
 */
package com.lantalio.faceverify.data.req;

public class CheckFaceParam extends ReqParam {

    private static final long serialVersionUID = 1L;

    // 接入方式
    public String accessMode = "SDK";

    // 人证鉴伪校验渠道
    public String checkChannel;

    public String live;

    // 活体检测时用户操作列表，默认best
    public String actions = "best";

    // terminalInfo
    public String terminalInfo;

    //签名
    public String hmac;

    //图片
    public String images;
}
