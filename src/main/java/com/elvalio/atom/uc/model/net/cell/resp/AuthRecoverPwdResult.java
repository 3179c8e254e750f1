package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for password recovery by third-party authorisation (see UCServiceMap).
 */
public class AuthRecoverPwdResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
