/*
 * Holds the server endpoint addresses as string constants, each built once, when the class is
 * first initialized, by appending a relative path to the environment's application server base
 * URL.
 */
package api;

import com.elvalio.base.env.EnvConfig;

public final class ApiUrls {

    /**
     * Read from EnvConfig a single time at class initialization, so a later environment change
     * does not reach any constant here. It must stay declared first, because Java runs static
     * initializers in textual order and every field below reads it.
     */
    public static final String baseUrl = EnvConfig.getAppServerUrl();

    /**
     * Paths are appended with no separator, so each result is a well-formed URL only if baseUrl
     * ends with a slash; with a base of X/ this gives X/resetPwd.do.
     */
    public static final String resetPwdUrl = baseUrl + "resetPwd.do";

    /**
     * Some paths carry a folder such as login/, forgetPwd/, modifyPwd/, settings/ or app/ and
     * others sit directly under the base; the folder is part of the appended string, so with a
     * base of X/ this gives X/login/doRegister.do.
     */
    public static final String registerUrl = baseUrl + "login/doRegister.do";

    public static final String modifyPwdRiskUrl = baseUrl + "modifyPwd/doRisk.do";

    public static final String checkSPwdUrl = baseUrl + "checkSPwd.do";

    public static final String checkItemResultUrl = baseUrl + "checkItemResult.do";

    public static final String faceTokenUrl = baseUrl + "getFaceToken.do";

    public static final String forgetPwdAuthFindUrl = baseUrl + "forgetPwd/doAuthFind.do";

    public static final String operLoginWayUrl = baseUrl + "settings/operLoginWay.do";

    public static final String matchAuthUrl = baseUrl + "login/matchAuth.do";

    public static final String checkInfoUrl = baseUrl + "checkInfo.do";

    public static final String userLoginUrl = baseUrl + "login/userLoginV2.do";

    public static final String verifyVCodeUrl = baseUrl + "verifyVCode.do";

    public static final String verifyVCodeAndMatchAccUrl = baseUrl + "login/verifyVCodeAndMatchAcc.do";

    public static final String loginVerifyVCodeUrl = baseUrl + "login/verifyVCode.do";

    public static final String authVerifyVCodeUrl = baseUrl + "login/authVerifyVCode.do";

    public static final String doVCodeFindUrl = baseUrl + "forgetPwd/doVCodeFind.do";

    public static final String sendVCodeUrl = baseUrl + "sendVCode.do";

    public static final String chooseUserUrl = baseUrl + "login/chooseUser.do";

    public static final String fetchMobileAndMatchAccUrl = baseUrl + "login/fetchMobileAndMatchAcc.do";

    public static final String indexAuthUrl = baseUrl + "login/indexAuth.do";

    public static final String fastLoginUrl = baseUrl + "login/fastLogin.do";

    public static final String fastLoginWithCheckUrl = baseUrl + "login/fastLoginWithCheck.do";

    public static final String logoutUrl = baseUrl + "userLogout.do";

    public static final String fetchTabRedPointUrl = baseUrl + "fetchTabRedPoint.do";

    public static final String jumpFilterActionUrl = baseUrl + "getJumpFilterAction.do";

    public static final String initUrl = baseUrl + "init.do";

    public static final String newInstallUrl = baseUrl + "newInstall.do";

    public static final String agreeUrl = baseUrl + "agree.do";

    public static final String riskForPreLoginUrl = baseUrl + "login/riskForPreLogin.do";

    public static final String clearTipsUrl = baseUrl + "clearTips.do";

    public static final String resetAlertTimeUrl = baseUrl + "settings/resetAlertTime.do";

    public static final String syncUserInfoUrl = baseUrl + "syncUserInfo.do";

    public static final String pkgInstallRecordUrl = baseUrl + "pkgInstallRecord.do";

    public static final String fetchRestoreInfoUrl = baseUrl + "fetchRestoreInfoAndAttribution.do";

    public static final String sourceStatReportUrl = baseUrl + "app/sourceStatReport.do";

    public static final String huaweiAdDeliverUrl = baseUrl + "app/huaweiIntelligentAd/deliver.do";
}
