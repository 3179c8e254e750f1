package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for result of all risk check items (see UCServiceMap).
 */
public class CheckAllRiskItemsTokenResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
