/*
 * Serializable payload of the recovery response: check items, a device token, an RSA key and
 * token, and user info. It is a plain holder with no logic.
 */
package com.elvalio.atom.uc.page.spwd.retrieve.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

import java.io.Serializable;

public class AuthRecoverPwdResponseData implements Serializable {

    public CheckItemsInfo checkItemInfo;
    public String devToken;
    public String rsaPK;
    public String rsaToken;
    public UserInfo userInfo;
}
