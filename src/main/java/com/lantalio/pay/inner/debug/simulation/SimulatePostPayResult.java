/*
 * Post-pay check response; the controller reads data only after both flag and status pass.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class SimulatePostPayResult extends BaseResult {

    public static final String TAG = "SimulatePostPayResult";
    private static final long serialVersionUID = 1L;
    /** 成功 */
    public static final String ORDER_STATUS_SUCCESS = "0";
    /** 正在支付中 */
    public static final String ORDER_STATUS_ON_PAY = "1";
    /** 失败 */
    public static final String ORDER_STATUS_FAILED = "2";

    /**
     * flag must be true and status 0 before orderStatus is read; orderStatus "2", or any value
     * besides "0" and "1", only raises an alert.
     */
    public boolean flag;
    public int status;
    public String statusmsg;
    public SimulatePostPayData data;

    public static class SimulatePostPayData implements Serializable {
        public String orderNo;
        public String orderStatus;
    }
}
