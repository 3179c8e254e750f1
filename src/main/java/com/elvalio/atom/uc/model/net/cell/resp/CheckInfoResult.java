/*
 * Response wrapper whose payload holds a user info object. obtainUserInfo unwraps it and returns
 * null when either the payload or its user info is missing.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

public class CheckInfoResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public CheckInfoData data;
    public static class CheckInfoData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;
        public UserInfo userInfo;
    }

    public UserInfo obtainUserInfo(){
        if(data!=null && data.userInfo!=null){
            return data.userInfo;
        }
        return null;
    }
}
