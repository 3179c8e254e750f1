/*
 * Abstract base for pages that send an SMS code. Subclasses supply the send scene, while the
 * picture captcha URL, answer id and answer are kept here.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.page.login.base.LoginBaseDao;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * @PACKAGE com.elvalio.atom.uc.model.net.dataholder
 * @DESC 发送验证码接口封装 所以页面通过继承本类那到属性, 进行给接口赋值
 */
public abstract class GetSMSVCodeDao extends LoginBaseDao {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String capUrl;
    public String capAnswerId, capAnswer;
    // 只校验验证码，不做最终操作
    public boolean isOnlyVerifyVcode = false;


    /**
     * 发送验证码接口中的 场景 sendVCodeScene, 1:注册，2:登录，3:找密码，4:绑定手机，0：营销场景绑定手机
     */
    public abstract String getSendVCodeScene();

    public String getCapUrl() {
        return capUrl;
    }

    public void setCapUrl(String url) {
        capUrl = url;
    }

    /**
     * Clears all three captcha fields together, so an answer never outlives the picture it
     * belonged to.
     */
    public void clearPicVerifyInfo() {
        capUrl = null;
        capAnswer = null;
        capAnswerId = null;
    }

}
