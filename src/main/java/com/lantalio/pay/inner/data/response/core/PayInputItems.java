/*
 * Serializable carrier for values the user types in; the three string constants give key names for
 * cardHolderName, cardHolderId and phone, while idType has no matching constant.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * 填入的项,比如CVV,银行卡等
 * 
 */
public class PayInputItems implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 用户姓名 */
    public static final String CARDHOLDERNAME = "cardHolderName";
    /** 身份证号 */
    public static final String CARDHOLDERID = "cardHolderId";
    /** 手机号码 */
    public static final String PHONE = "phone";
    public PayInputItem cardHolderName;
    public PayInputItem cardHolderId;
    public PayInputItem phone;
    public PayInputItem idType;
}
