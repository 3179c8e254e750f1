package com.elvalio.atom.uc.page.support.retrieve.model;

/**
 * The password-recovery reply ({@link com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse}) under the name the support pages use.
 */
public class AuthRecoverPwdResponse extends com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse {
    private static final long serialVersionUID = 1L;
}
