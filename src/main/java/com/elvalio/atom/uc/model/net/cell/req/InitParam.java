/*
 * Request parameters whose two fields are filled when the object is built, from the flavor's
 * business type and the shared user agent.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.lantalio.patch.model.param.BaseCommonParam;

import app2.AppFlavor;

public class InitParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String appId = AppFlavor.getBizType();
    public String initUA = RCInfo.getInstance().getUserAgent();
}
