/*
 * Response for the check-info call; obtainUserInfo returns the nested user info, or null when data
 * or its userInfo is missing.
 */
package com.elvalio.atom.uc.page.spwd.phone.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

public class CheckInfoResponse extends UCBaseHttpResponse {
    public CheckInfoResponseData data;

    public UserInfo obtainUserInfo() {
        if (data != null && data.userInfo != null) {
            return data.userInfo;
        }
        return null;
    }
}
