package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for risk check before changing the password (see UCServiceMap).
 */
public class ModifyPWDRiskResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
