package com.elvalio.atom.uc.model.net.cell.req;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.spider.a.m.a;

public class InitParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    /**
     * appId and initUA are captured once, when this param object is constructed.
     */
    public String appId = a.d();
    public String initUA = RCInfo.getInstance().getUserAgent();
}
