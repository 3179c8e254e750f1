package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Debug: fetches the pay info of a simulated order.
 */
public class SimulatePayInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String vid;
}
