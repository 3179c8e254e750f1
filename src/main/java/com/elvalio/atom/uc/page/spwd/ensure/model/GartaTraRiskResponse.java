package com.elvalio.atom.uc.page.spwd.ensure.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for resetting the payment password.
 */
public class GartaTraRiskResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public GartaTraRiskResponseData data;
}
