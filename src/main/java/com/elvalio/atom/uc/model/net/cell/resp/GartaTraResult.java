package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for payment password reset (see UCServiceMap).
 */
public class GartaTraResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
