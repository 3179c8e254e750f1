package com.elvalio.atom.uc.page.support.sms.model;

/**
 * The login payload ({@link com.elvalio.atom.uc.page.login.model.UserLoginResponseData}) under the name the SMS pages use.
 */
public class UserLoginResponseData extends com.elvalio.atom.uc.page.login.model.UserLoginResponseData {
    private static final long serialVersionUID = 1L;
}
