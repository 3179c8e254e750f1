package ctrip.android.pay.view.viewmodel;

import java.util.ArrayList;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.http.model.RiskAndPwdInfo;

/**
 * Risk control verification state of a payment: the verifications the server asked for (and
 * their results sent back on resubmit), the phone the risk SMS goes to, the face token and the
 * 3-D Secure infos.
 */
public class RiskVerifyViewModel {

    /** Risk / password verifications asked for by the server, later filled with their results. */
    public ArrayList<RiskAndPwdInfo> riskAndPwdInfos;
    /** 3-D Secure infos returned by the submit. */
    public ArrayList<KeyValueItem> threedsInfos;
    /** Phone number the risk SMS is sent to. */
    public String riskShowPhoneNumber = "";
    /** Area code of that phone. */
    public String sendPhoneAreaCode = "";
    /** The phone number as shown to the user (masked). */
    public String showPhoneNo = "";
    /** Token of a passed face verification. */
    public String faceToken = "";

    public ArrayList<RiskAndPwdInfo> getRiskAndPwdInfos() {
        return riskAndPwdInfos;
    }

    public void setRiskAndPwdInfos(ArrayList<RiskAndPwdInfo> riskAndPwdInfos) {
        this.riskAndPwdInfos = riskAndPwdInfos;
    }

    public String getRiskShowPhoneNumber() {
        return riskShowPhoneNumber;
    }

    public String getSendPhoneAreaCode() {
        return sendPhoneAreaCode;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }
}
