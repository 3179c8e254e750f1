/*
 * Holds the cticket and its domain, taken from the ticket exchange reply.
 */
package com.elvalio.atom.uc.manager.cticket;

import java.io.Serializable;

/**
 * Payload of CTicketResponse.
 */
public class CTicketResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cticket;
    public String domain;
}
