package ctrip.android.pay.business.viewmodel;

import java.io.Serializable;

/**
 * Result of a bind-card flow that goes on to pay with the new card, passed to FastPayActivity
 * (extra EXTRA_BIND_TO_PAY_MODEL): scene, verify type, status, token, password token, the bound
 * card's record id, and the device key GUID added before the pay request.
 */
public class BindToPayModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int scene;
    public int verifyType;
    public int status;
    public String token = "";
    public String pwd = "";
    public String cardRecordId = "";
    public String keyGUID = "";
}
