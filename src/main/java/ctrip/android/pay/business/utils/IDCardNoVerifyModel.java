package ctrip.android.pay.business.utils;

import java.io.Serializable;

/**
 * A check rule of an id-card number sent by the server: for certificate type idType (0 = any
 * type), the regular expression rule and the maximum length maxLen.
 */
public class IDCardNoVerifyModel implements Serializable {

    public int idType = 0;
    public String rule = "";
    public int maxLen = 0;

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }
}
