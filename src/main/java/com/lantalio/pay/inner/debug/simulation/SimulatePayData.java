package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.pay.outer.model.BasePayData;

/**
 * Debug only: the pay data of a simulated order, with the urls of its pre-pay and post-pay checks and the
 * url the order was fetched from.
 */
public class SimulatePayData extends BasePayData {
    private static final long serialVersionUID = 1L;

    public String prePayCheckUrl;
    public String postPayCheckUrl;
    public String orderUrl;
}
