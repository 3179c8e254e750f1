package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for registration with an SMS code (see UCServiceMap).
 */
public class RegisterResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
