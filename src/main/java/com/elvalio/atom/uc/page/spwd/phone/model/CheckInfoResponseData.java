/*
 * Serializable payload of the check-info response, holding the user info.
 */
package com.elvalio.atom.uc.page.spwd.phone.model;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

import java.io.Serializable;

public class CheckInfoResponseData implements Serializable{
    public UserInfo userInfo;
}
