/*
 * Serializable holder for the data a web page sends to UpdateDataPlugin, filled by fastjson by
 * field name. AmountElement holds one amount line as tip, value and rule strings.
 */
package com.lantalio.pay.inner.hytive.hytivedata;

import java.io.Serializable;
import java.util.List;

public class NaquhuaData implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<AmountElement> amountElements;
    public String amountTip;
    public String buttonText;
    public String toastText;
    public String naquhuaData;

    public static class AmountElement implements Serializable {

        /**
         * The two allowed values of rule; how each is applied is decided by whoever reads this
         * data.
         */
        public static final String RULE_PLUS = "plus";
        public static final String RULE_MINUS = "minus";

        private static final long serialVersionUID = 1L;
        public String tip;
        public String value;
        public String rule;

    }
}
