package com.lantalio.pay.outer.model;

import java.io.Serializable;

/**
 * The order and session data a pay controller assembles from the business's pay data and that every
 * cashier request reuses: order ids, price (or the guarantee price and rule), pay token, wrapper ids,
 * domain, the user's mobile and extra params.
 */
public class TTSPayCommonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String qOrderId;
    public String orderNo;
    public double orderPrice;
    public String guaranteePrice;
    public String guaranteeRule;
    public String payToken;
    public String wrapperid;
    public String wrapperIdforCardBin;
    public String wrapperIdforVerifyCodeForPay;
    public String domain;
    public String mobile;
    public String extparams;
}
