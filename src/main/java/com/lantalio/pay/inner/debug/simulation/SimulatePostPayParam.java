package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Debug: post-pay check of a simulated order.
 */
public class SimulatePostPayParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderNo;
    public String userId;
    public String vid;
}
