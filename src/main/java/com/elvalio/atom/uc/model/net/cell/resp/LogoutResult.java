package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for logout (see UCServiceMap).
 */
public class LogoutResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
