package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for payment password check (see UCServiceMap).
 */
public class CheckSPwdResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
