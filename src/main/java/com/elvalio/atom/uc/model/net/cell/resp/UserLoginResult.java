package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for password / fast login (see UCServiceMap).
 */
public class UserLoginResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
