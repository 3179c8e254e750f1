/*
 * Holds the SMS verification page state and maps the page the user came from to a send-scene code.
 * getSceneString then turns that code into a scene name. The code is chosen from comeFrom, or from
 * schemeScene when the flow started from a scheme.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SMSVCodeVerifyDao extends CheckSMSVCodeDao {

    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean isPwdAlreadySet;
    /**
     * Only 0 means the full-screen exit plays an animation; fullScreenExitHasAnimation reads it.
     */
    private int fullBackAniType;
    public String screen;
    public String desc;
    public String schemeScene;
    public boolean autoSend;
    //登录态情况下是否返回首页
    public boolean needBackToHome;

    public String getSceneString() {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2346,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Codes outside 0 to 4, including the empty code, leave the name empty. Example: a
        // comeFrom of FindPwdByPhoneActivity gives code "3" and the name "findPwd", while a
        // schemeScene of "7" gives an empty name.
        String scene = "";
        String sendVCodeScene = getSendVCodeScene();
        switch (sendVCodeScene) {
            case "1":
                scene = "register";
                break;
            case "2":
                scene = "login";
                break;
            case "3":
                scene = "findPwd";
                break;
            case "4":
                scene = "bindPhone";
                break;
            case "0":
                scene = "business";
                break;
        }

        return scene;
    }

    /**
     * 获取场景
     */
    @Override
    public String getSendVCodeScene() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2345,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty or unmatched comeFrom, such as SMSVCodeLoginActivity, returns the empty string.
        String sendVCodeScene = "";
        if (!TextUtils.isEmpty(comeFrom)) {
            switch (comeFrom) {
                case COME_FROM_TYPE_LOGIN_ACTIVITY:
                    sendVCodeScene = "2";
                    break;
                case COME_FROM_TYPE_FIND_PWD_BY_PHONE_ACTIVITY:   //找密码
                case COME_FROM_TYPE_AUTH_FIND_PWD_SUPPORT:             //帮助找密码
                case COME_FROM_TYPE_VERIFY_PWD_FRAGMENT:               //验证手机号进行重置密码
                    sendVCodeScene = "3";
                    break;
                // Scheme entries pass schemeScene through unchanged and fall back to "0" when it
                // is empty.
                case COME_FROM_SCHEME:
                    sendVCodeScene = TextUtils.isEmpty(schemeScene) ? "0" : schemeScene;
                    break;
                case COME_FROM_TYPE_AUTH_BIND_PHONE:       //帮助绑定手机
                    sendVCodeScene = "4";
                    break;
            }
        }
        return sendVCodeScene;
    }

    public void setFullBackAniType(int type) {
        this.fullBackAniType = type;
    }

    public boolean fullScreenExitHasAnimation() {
        return fullBackAniType == 0;
    }

    /** The SMS code the user typed. */
    public String inputSMSVcode;
}
