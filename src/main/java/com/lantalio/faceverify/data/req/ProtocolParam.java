/*
 * Request body for the init call; accessMode defaults to "SDK", both version strings to empty, and
 * the channel list and hmac start null.
 */
package com.lantalio.faceverify.data.req;

import java.util.List;

public class ProtocolParam extends ReqParam {

    private static final long serialVersionUID = 1L;

    // 接入方式
    public String accessMode = "SDK";

    //sdk支持版本
    public String sdkSupportVersion = "";

    //sdk版本
    public String sdkVersion = "";

    //支持渠道
    public List<String> sdkSupportChannels;

    //签名
    public String hmac;
}
