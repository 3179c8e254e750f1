/*
 * Carries the pwdToken that a payment password check returns in CheckSPwdResponse.data.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import java.io.Serializable;

/**
 * Payload of CheckSPwdResponse.
 */
public class CheckSPwdResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pwdToken;
}
