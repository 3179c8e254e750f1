package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for SMS code verification (see UCServiceMap).
 */
public class OnlyVerifyVCodeResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
