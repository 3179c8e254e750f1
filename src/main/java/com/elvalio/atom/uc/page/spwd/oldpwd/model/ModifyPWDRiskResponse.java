package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for the risk check before changing the password.
 */
public class ModifyPWDRiskResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public ModifyPWDRiskResponseData data;
}
