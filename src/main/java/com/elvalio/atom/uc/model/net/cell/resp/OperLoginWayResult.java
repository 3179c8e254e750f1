package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for switching a login way (fingerprint) on or off (see UCServiceMap).
 */
public class OperLoginWayResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
