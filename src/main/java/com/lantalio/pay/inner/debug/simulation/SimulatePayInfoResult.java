/*
 * Response model for loading a simulated payment: status fields, plus data carrying the same two
 * check URL names that SimulatePayController reads, and a PayInfo.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

import java.io.Serializable;

public class SimulatePayInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    /**
     * A String here, whereas the pre-pay and post-pay results hold status as an int.
     */
    public String status;
    public String statusmsg;

    public SimulatePayInfoData data;

    public static class SimulatePayInfoData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String prePayCheckUrl;
        public String postPayCheckUrl;
        public PayInfo payInfo;
    }
}
