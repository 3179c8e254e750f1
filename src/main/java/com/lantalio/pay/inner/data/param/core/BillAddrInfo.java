package com.lantalio.pay.inner.data.param.core;

import java.io.Serializable;

/**
 * Billing address a card holder enters for a foreign card (Visa) payment; sent as JSON with the pay request.
 */
public class BillAddrInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countryCode;
    public String state;
    public String city;
    public String street;
    public String postalCode;
}
