/*
 * Serializable data holder that fastjson fills from the password-cashier JSON by matching public
 * field names, with one nested PwdPayTypeInfo per pay type.
 */
package com.lantalio.pay.inner.outercomm.model;

import java.io.Serializable;
import java.util.List;

public class PwdCashierInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public double payAmount;

    public double payOrderPrice;

    public double pwdCashierDisplayPercent;

    public List<PwdPayTypeInfo> pwdPayTypeInfoList;

    public static class PwdPayTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This numeric code is matched in PayDescView.setDescData to pick a bundled logo.
         */
        public int payType;

        public String payTypeDesc;

        public String payTypeLogo;

        public String payTypeAmount;
    }
}
