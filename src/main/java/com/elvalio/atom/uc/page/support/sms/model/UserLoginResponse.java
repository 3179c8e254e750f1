package com.elvalio.atom.uc.page.support.sms.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * The login reply as the SMS login logic reads it: the common result fields and the login
 * payload ({@link UserLoginResponseData}).
 */
public class UserLoginResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public UserLoginResponseData data;
}
