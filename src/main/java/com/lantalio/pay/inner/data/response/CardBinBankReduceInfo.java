package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * Bank discount a card-bin reply offers for the card entered: the activity, the amount paid and the amount
 * taken off, and the toast title ("@@@" stands for the total reduction, "###" for what remains to pay).
 */
public class CardBinBankReduceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String activityNo;
    public String payAmount;
    public String reduceAmount;
    public String reduceTitle;
}
