package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.base.LoginBaseDao;

public class LoginDao extends LoginBaseDao {

    /**
     * A String here, whereas CalteRelSupportDao keeps authType as an int.
     */
    public String authType; //授权类型

    public int operator;    //运营商信息

    public String prePhoneScrip;    //无痕校验

    public boolean isQuickLogin = false; //无痕是否存在

    public UserInfo beforeUserInfo; //切换用户前账号信息

    /** Token of the third-party authorisation the login goes on with. */
    public String authToken;
}
