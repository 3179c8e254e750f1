package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Signs the authorization contract of a merchant (third-party auth) with the user's pay password token.
 */
public class AuthContractParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String merchantCode;
    public String pwdToken;
    public String token;
    public String busiOrderNo;
    public String version;
    public String directPayStatus;
    public String authType;
    public String confirmedPwd;
    public String selectRealName;
    public String selectActiveNQH;
}
