/*
 * Pre-pay check response; getPrePayData exposes data for the BasePrePayResult contract, and with
 * flag true, status 0 or 2 selects success or the price-change dialog.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.BasePrePayResult;

public class SimulatePrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public int status;
    public String statusmsg;

    public SimulatePrePayData data;

    @Override
    public BasePrePayData getPrePayData() {
        return data;
    }

    public static class SimulatePrePayData extends BasePrePayData {
        public String orderNo;
        // 变价成功RC 指定价格
        public String updateAmount;
    }
}
