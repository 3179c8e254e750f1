package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for sending an SMS code (see UCServiceMap).
 */
public class SendVCodeResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
