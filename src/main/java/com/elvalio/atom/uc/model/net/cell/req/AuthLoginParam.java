package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for login with a third-party authorisation.
 */
public class AuthLoginParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String devToken;
    public String authChannel;
    public String authCode;
}
