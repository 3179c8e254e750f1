/*
 * Carries the current user, the fingerprint check token, and whether to return to the root page
 * once fingerprint login is set up.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

public class FingerprintVerifyLoginDao extends BaseDao {

    public boolean isSendEvent = true;

    public UserInfo curUserInfo;

    // 指纹校验token
    public String checkToken;

    public boolean needBackToHome;  //设置完指纹登录成功后，是否回到根页面
}
