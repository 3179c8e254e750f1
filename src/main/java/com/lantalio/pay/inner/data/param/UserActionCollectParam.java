package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Records a user action (e.g. the answer to a guide) with the device and user ids.
 */
public class UserActionCollectParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String actionName;
    public String uuid;
    public String sessionId;
    public String deviceId;
    public String userId;
    public String productId;
    public String deviceName;
}
