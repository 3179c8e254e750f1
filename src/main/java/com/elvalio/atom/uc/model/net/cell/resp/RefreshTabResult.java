package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for home tab red points (see UCServiceMap).
 */
public class RefreshTabResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
