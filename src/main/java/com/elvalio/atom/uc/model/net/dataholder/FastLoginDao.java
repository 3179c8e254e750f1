/*
 * Carries fast-login state: the chosen user, whether the call came from a system service, and
 * whether the password login view shows first.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

public class FastLoginDao extends BaseDao {

    public static final String KEY_INTENT_FASTLOGIN_FROM_SYS = "key_fastLogin_from_sys";

    public boolean isFastLoginFromSys;//是否来自系统服务

    public boolean isPwdLogin;//是进入是否直接显示密码登录界面

    public UserInfo userInfo;//fastloginuserinfo

    public boolean isSendEvent = true;

    /**
     * By default the password login view opens, and the call is marked as not coming from a system
     * service.
     */
    public FastLoginDao(){
        isFastLoginFromSys = false;
        isPwdLogin = true;
    }

}
