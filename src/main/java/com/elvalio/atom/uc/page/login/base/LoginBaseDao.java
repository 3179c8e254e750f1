/*
 * Holds the login page's shared state: the token and result of the registration check, the masked
 * phone number found, and dialog text raised from UserAuth.
 */
package com.elvalio.atom.uc.page.login.base;

import com.elvalio.atom.uc.model.net.dataholder.BaseDao;

public class LoginBaseDao extends BaseDao {
    public String checkToken; // 【 判断是否已注册】接口需要的checkToken
    public String cLogPhoneNo;//查询到的脱敏手机号
    public String accChannel;
    public boolean isRegistered;//查询成功后，为true表示已注册，请走登录引导页。为false表示未注册，请走注册引导页

    public String cAuthToastMsg;//从UserAuth模块呼起的弹窗文案
    public String cDialogContent;//弹窗详细内容
    public String needBindNewUserKey;
}
