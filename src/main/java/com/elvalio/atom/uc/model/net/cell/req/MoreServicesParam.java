/*
 * Request body for the more-services call; appId defaults to FINAPP unless reassigned.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class MoreServicesParam extends BaseCommonParam {

    private static final long serialVersionUID = 0x01L;
    public String appId = "FINAPP";
}
