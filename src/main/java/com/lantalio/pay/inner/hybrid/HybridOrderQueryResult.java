/*
 * Response of the hybrid order status query. HybridPayController first requires status "0", then
 * compares data.payStatus case-insensitively with SUCCESS and ACCEPT to pick the action code it
 * returns.
 */
package com.lantalio.pay.inner.hybrid;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class HybridOrderQueryResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "HybridOrderQueryResult";

    public static final String ACCEPT = "ACCEPT";
    public static final String PARTSUCCESS = "PARTSUCCESS";
    public static final String FAILED = "FAILED";
    public static final String SUCCESS = "SUCCESS";

    public String status;
    public String statusmsg;
    public boolean flag;


    /**
     * The controller reads this only after status equals "0".
     */
    public OrderStatus data;

    public static class OrderStatus implements Serializable {

        private static final long serialVersionUID = 1L;

        public String payStatus;
    }


}
