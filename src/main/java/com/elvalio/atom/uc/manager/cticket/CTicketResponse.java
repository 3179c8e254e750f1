package com.elvalio.atom.uc.manager.cticket;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for exchanging the login ticket.
 */
public class CTicketResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public CTicketResponseData data;
}
