package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * The fields a card payment (or sending its verification code) asks the user for. A field the server does
 * not ask for is null; one that must be filled has valid "true".
 */
public class PayNeedItems implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayNeedItem cvv2;
    public PayNeedItem expiredDate;
    public PayNeedItem cardHolderName;
    public PayNeedItem idType;
    public PayNeedItem cardHolderId;
    public PayNeedItem phone;
    public PayNeedItem areaCode;
    public PayNeedItem telCode;
    public PayNeedItem firstName;
    public PayNeedItem middleName;
    public PayNeedItem lastName;
    public PayNeedItem email;
    public PayNeedItem billingAddressItem;

    /** Whether at least one field has to be filled in by the user. */
    public boolean isNeedFieldValid() {
        PayNeedItem[] items = { cvv2, expiredDate, cardHolderName, idType, cardHolderId, phone, areaCode,
                telCode, firstName, middleName, lastName, email, billingAddressItem };
        for (PayNeedItem item : items) {
            if (item != null && "true".equals(item.valid)) {
                return true;
            }
        }
        return false;
    }
}
