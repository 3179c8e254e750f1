/*
 * Request body with hbToken, fKey, hbExt and userId, which fastjson serializes in the order given
 * by the JSONType annotation.
 */
package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * @Description:hybrid收银台参数接口
 */
@JSONType(orders = {"hbToken", "fKey", "hbExt", "userId"})
public class HybridPayInfoParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "HybridPayInfoParam";

    public String hbToken;
    public String fKey;
    public String hbExt;
    public String userId;

}
