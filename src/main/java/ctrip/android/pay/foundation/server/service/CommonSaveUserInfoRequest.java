package ctrip.android.pay.foundation.server.service;

import java.io.Serializable;

/**
 * The real-name (user info) save request as the auth screens fill it in. PayBusinessSOTPClient and
 * PaySaveUserInfoServiceHttp copy it into the SOTP or HTTP service request, so it is carried in a
 * Bundle between the auth dialogs.
 */
public class CommonSaveUserInfoRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String requestID = "";
    public long orderID = 0L;
    public String payToken = "";
    /** Which user info is saved (authentication type). */
    public int category = 0;
    public String cardInfoID = "";
    public String aliPayUID = "";
    public String authCode = "";
    public int optType = 0;
    public String guardianToken = "";
    public String userName = "";
    public String idType = "";
    public String idNumber = "";
    public String last4Num = "";
}
