package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for payment password check.
 */
public class CheckSPwdResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public CheckSPwdResponseData data;
}
