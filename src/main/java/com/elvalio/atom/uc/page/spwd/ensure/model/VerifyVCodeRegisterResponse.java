package com.elvalio.atom.uc.page.spwd.ensure.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for registering with an SMS code.
 */
public class VerifyVCodeRegisterResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public VerifyVCodeRegisterResponseData data;
}
