package com.lantalio.pay.inner.data.param.core;

import java.io.Serializable;

/**
 * One pay type's share of a combined payment, sent with the pay request: its type, the amount paid with
 * it, the vendor (bank) id and the pay type code.
 */
public class CombineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String payAmount;
    public String venderId;
    public String payType;
}
