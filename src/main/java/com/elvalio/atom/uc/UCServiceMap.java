/*
 * Lists every UC service and gives each one a relative request path, a response class and a
 * conductor class, exposed through the IServiceMap getters. Every constant shown uses the
 * three-argument constructor with UCNetHttpConductor. Paths may carry a prefix such as login/,
 * forgetPwd/, modifyPwd/ or settings/. Several services share a response class, so the response
 * type alone does not identify the endpoint.
 */
package com.elvalio.atom.uc;

import com.elvalio.atom.uc.model.net.UCNetHttpConductor;
import com.elvalio.atom.uc.model.net.cell.resp.AuthRecoverPwdResult;
import com.elvalio.atom.uc.model.net.cell.resp.CheckAllRiskItemsTokenResult;
import com.elvalio.atom.uc.model.net.cell.resp.CheckInfoResult;
import com.elvalio.atom.uc.model.net.cell.resp.CheckRiskPreLoginResult;
import com.elvalio.atom.uc.model.net.cell.resp.CheckSPwdResult;
import com.elvalio.atom.uc.model.net.cell.resp.FilterConfigResult;
import com.elvalio.atom.uc.model.net.cell.resp.GetFaceTokenResult;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.model.net.cell.resp.LoginVerifyWithRiskResult;
import com.elvalio.atom.uc.model.net.cell.resp.LogoutResult;
import com.elvalio.atom.uc.model.net.cell.resp.ModifyPWDRiskResult;
import com.elvalio.atom.uc.model.net.cell.resp.OnlyVerifyVCodeResult;
import com.elvalio.atom.uc.model.net.cell.resp.OperLoginWayResult;
import com.elvalio.atom.uc.model.net.cell.resp.RefreshTabResult;
import com.elvalio.atom.uc.model.net.cell.resp.RegisterResult;
import com.elvalio.atom.uc.model.net.cell.resp.GartaTraResult;
import com.elvalio.atom.uc.model.net.cell.resp.SendVCodeResult;
import com.elvalio.atom.uc.model.net.cell.resp.SyncUserInfoResult;
import com.elvalio.atom.uc.model.net.cell.resp.UCBaseResult;
import com.elvalio.atom.uc.model.net.cell.resp.UserLoginResult;
import com.elvalio.atom.uc.scenerestore.model.SceneRestoreInfoResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

/**
 * Each constant is immutable, because all three fields are final and set once in the constructor.
 */
public enum UCServiceMap implements IServiceMap {
    /**
     * UC_NEW_INSTALL, UC_PROTOCOL_SAVE and UC_CLEAR_TIPS all declare the generic UCBaseResult as
     * their response class.
     */
    UC_NEW_INSTALL("newInstall.do", UCBaseResult.class, UCNetHttpConductor.class),
    UC_INIT("init.do", InitResult.class, UCNetHttpConductor.class),
    UC_SYNC_USER("syncUserInfo.do", SyncUserInfoResult.class, UCNetHttpConductor.class),
    UC_PROTOCOL_SAVE("agree.do", UCBaseResult.class, UCNetHttpConductor.class),

    UC_REFRESH_TAB("fetchTabRedPoint.do", RefreshTabResult.class, UCNetHttpConductor.class),

    UC_CLEAR_TIPS("clearTips.do", UCBaseResult.class, UCNetHttpConductor.class),

    // 请求唤醒恢复信息
    UC_CHECK_SCENE_RESTORE("fetchRestoreInfoAndAttribution.do", SceneRestoreInfoResult.class, UCNetHttpConductor.class),

    /**
     * UC_CHECK_INFO, UC_SEND_VCODE and UC_ONLY_VERIFY_VCODE have no path prefix, unlike the login/
     * and forgetPwd/ entries that follow.
     */
    UC_CHECK_INFO("checkInfo.do", CheckInfoResult.class, UCNetHttpConductor.class),
    UC_SEND_VCODE("sendVCode.do", SendVCodeResult.class, UCNetHttpConductor.class),
    UC_ONLY_VERIFY_VCODE("verifyVCode.do", OnlyVerifyVCodeResult.class, UCNetHttpConductor.class),
    /**
     * Shares LoginVerifyWithRiskResult with the login/ verification and matching services and with
     * UC_AUTH_LOGIN.
     */
    UC_VERIFY_VCODE_FOR_RECOVER_PWD("forgetPwd/doVCodeFind.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_VERIFY_VCODE_REGISTER("login/doRegister.do", RegisterResult.class, UCNetHttpConductor.class),
    UC_LOGIN_CHECK_RISK("login/riskForPreLogin.do", CheckRiskPreLoginResult.class, UCNetHttpConductor.class),
    /**
     * UC_FAST_LOGIN, UC_FAST_LOGIN_WITH_CHECK, UC_USER_LOGIN and UC_USER_LOGIN_V2 all declare
     * UserLoginResult.
     */
    UC_FAST_LOGIN("login/fastLogin.do", UserLoginResult.class, UCNetHttpConductor.class),
    UC_FAST_LOGIN_WITH_CHECK("login/fastLoginWithCheck.do", UserLoginResult.class, UCNetHttpConductor.class),
    UC_VERIFY_VCODE_FOR_LOGIN("login/verifyVCode.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_VERIFY_VCODE_FOR_AUTH("login/authVerifyVCode.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_VERIFY_VCODE_FOR_MATCH_LOGIN("login/verifyVCodeAndMatchAcc.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_FETCH_MOBILE_MATCH_LOGIN("login/fetchMobileAndMatchAcc.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_MATCH_AUTH_CONFIRM("login/matchAuth.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    /**
     * Marked deprecated. UC_USER_LOGIN_V2 has the same response and conductor classes under the
     * userLoginV2.do path.
     */
    @Deprecated
    UC_USER_LOGIN("login/userLogin.do", UserLoginResult.class, UCNetHttpConductor.class),
    UC_USER_LOGIN_V2("login/userLoginV2.do", UserLoginResult.class, UCNetHttpConductor.class),
    UC_AUTH_LOGIN("login/indexAuth.do", LoginVerifyWithRiskResult.class, UCNetHttpConductor.class),
    UC_AUTH_RECOVER_PWD("forgetPwd/doAuthFind.do", AuthRecoverPwdResult.class, UCNetHttpConductor.class),
    UC_CHECK_SPWD("checkSPwd.do", CheckSPwdResult.class, UCNetHttpConductor.class),
    UC_RESET_SPWD_RISK("resetPwd.do", GartaTraResult.class, UCNetHttpConductor.class),

    // 图形验证码
    UC_GET_PIC_VERIFY_CODE("", null, UCNetHttpConductor.class),

    //修改密码
    UC_MODIFY_PWD_RISK("modifyPwd/doRisk.do", ModifyPWDRiskResult.class, UCNetHttpConductor.class),

    // 请求人脸验证Token
    UC_GET_FACE_TOKEN("getFaceToken.do", GetFaceTokenResult.class, UCNetHttpConductor.class),

    // 查询校验项结果
    UC_CHECK_ALL_RISK_TIMES_TOKEN("checkItemResult.do", CheckAllRiskItemsTokenResult.class, UCNetHttpConductor.class),

    /**
     * Has no path prefix, unlike the settings/ entries after it.
     */
    UC_LOGOUT("userLogout.do", LogoutResult.class, UCNetHttpConductor.class),

    UC_OPER_LOGIN_WAY("settings/operLoginWay.do", OperLoginWayResult.class, UCNetHttpConductor.class),
    /**
     * The response class is null, so getClazz returns null for this constant, as it also does for
     * UC_GET_PIC_VERIFY_CODE, whose path is empty as well.
     */
    UC_RESET_ALERT_TIME("settings/resetAlertTime.do", null, UCNetHttpConductor.class),

    // 跳转规则匹配接口
    UC_CFHY_FILTER_CONFIG("getJumpFilterAction.do", FilterConfigResult.class, UCNetHttpConductor.class);

    /**
     * Holds the relative request path despite its name; getDesc returns it.
     */
    private final String mType;
    /**
     * May be null for constants that declare no response class.
     */
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Substitutes PatchHotdogConductor as the conductor. None of the constants listed here calls
     * this constructor.
     */
    UCServiceMap(String type,
                 Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    /**
     * Stores the arguments without checks, so an empty path and a null response class are both
     * accepted.
     */
    UCServiceMap(String type,
                 Class<? extends BaseResult> clazz,
                 Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    /**
     * The getters are final and return the stored fields unchanged.
     */
    @Override
    public final String getDesc() {
        return mType;
    }

    @Override
    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    @Override
    public final Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }
}
