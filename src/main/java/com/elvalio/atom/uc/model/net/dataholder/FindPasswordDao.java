/*
 * Holds the user whose password is being recovered. From that user and the app's init info, it
 * works out which recovery methods to offer as PHONE_LOGIN, Q_AUTH_LOGIN and C_AUTH_LOGIN codes.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import android.text.TextUtils;

import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FindPasswordDao extends BaseDao{

    private UserInfo mUserInfo;

    public static final int PHONE_LOGIN = 1;
    public static final int Q_AUTH_LOGIN = 2;
    public static final int C_AUTH_LOGIN = 3;

    public static ChangeQuickRedirect changeQuickRedirect;

    public int[] getPwdTypes(){
        // If a loaded patch handles this call, PatchProxy marks the result supported and that
        // value is returned in place of the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2337,
                new Class[0]);
        if(result.isSupported){
            return (int[]) result.result;
        }

        // Without an auth config, only phone recovery is offered, whatever the user.
        if(!InitDataManager.getInstance().getInitInfo().hasAuthConfig()){
            return new int[]{PHONE_LOGIN};
        }
        int []types = new int[]{PHONE_LOGIN, Q_AUTH_LOGIN, C_AUTH_LOGIN};
        // A user with a plat open id is narrowed by account type, with a phone added when
        // loginPhoneNo is non-empty. QAuth is tested first, so an account that is both gets the
        // QAuth set. Example: a CAuth account with an empty loginPhoneNo gets {C_AUTH_LOGIN}.
        if(mUserInfo != null && mUserInfo.hasPlatOpenId()){
            if (mUserInfo.ifQAuthAccount()) {
                if (!TextUtils.isEmpty(mUserInfo.loginPhoneNo)) {
                    return new int[]{PHONE_LOGIN, Q_AUTH_LOGIN};
                } else {
                    return new int[]{Q_AUTH_LOGIN};
                }
            } else if (mUserInfo.ifCAuthAccount()) {
                if (!TextUtils.isEmpty(mUserInfo.loginPhoneNo)) {
                    return new int[]{PHONE_LOGIN, C_AUTH_LOGIN};
                } else {
                    return new int[]{C_AUTH_LOGIN};
                }
            } else {
                return new int[]{PHONE_LOGIN};
            }

        }else{
            // With no user, or a user without a plat open id, all three methods are offered.
            return  types;
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
