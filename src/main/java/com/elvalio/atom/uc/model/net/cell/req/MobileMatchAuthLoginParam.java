/*
 * Request body for the mobile-match auth login: four string fields added on top of the common base
 * params.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class MobileMatchAuthLoginParam extends BaseCommonParam {

    private static final long serialVersionUID = 0x01L;

    public String authChannel;
    public String authCode;
    public String mobileMatchToken;
    public String devToken;
}
