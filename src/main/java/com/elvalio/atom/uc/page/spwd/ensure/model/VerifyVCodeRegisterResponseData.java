/*
 * Payload of an SMS-code registration reply, holding the user info and the user cookie (uCookie)
 * from VerifyVCodeRegisterResponse.data.
 */
package com.elvalio.atom.uc.page.spwd.ensure.model;

import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import java.io.Serializable;

/**
 * Payload of VerifyVCodeRegisterResponse.
 */
public class VerifyVCodeRegisterResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo userInfo;
    public CookieInfo uCookie;
}
