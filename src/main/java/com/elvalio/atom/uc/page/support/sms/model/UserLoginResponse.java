package com.elvalio.atom.uc.page.support.sms.model;

/**
 * The login reply ({@link com.elvalio.atom.uc.page.login.model.UserLoginResponse}) under the name the SMS pages use.
 */
public class UserLoginResponse extends com.elvalio.atom.uc.page.login.model.UserLoginResponse {
    private static final long serialVersionUID = 1L;
}
