package com.lantalio.pay.inner.nfc;

/**
 * What the cashier keeps of a bank card read over NFC: the card number, the holder's name and id,
 * and the expiry as {year, month} (null when the card gave none).
 */
public class ICBankCard {
    public String cardNo;
    public String holderName;
    public String holderId;
    public int[] expireDate;
}
