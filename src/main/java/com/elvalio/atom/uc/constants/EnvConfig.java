/*
 * Picks the server base URL, the CRN home URL and the CRN network environment from the build state
 * and from stored preference flags. Each getter checks GlobalEnv release first and returns the
 * production choice. Otherwise it reads boolean flags through DataUtils, and in all three getters
 * a true isPseudoProd flag also gives the production choice.
 */
package com.elvalio.atom.uc.constants;

import com.elvalio.atom.uc.utils.DataUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.spider.app.config.AppFlavor;

import ctrip.android.basebusiness.env.Env;

public class EnvConfig {
    public static final String SERVER_ADDRESS_BETA_M = "http://beta-m.finance.example";
    public static final String SERVER_ADDRESS_RELEASE = "https://app.finance.example";
    public static final String SERVER_ADDRESS_PATH_NAME = "app";
    /**
     * Read once when the class is initialized, so a later change in DevServerConfig is not seen
     * unless this field is reassigned.
     */
    public static String SERVER_ADDRESS_BETA = DevServerConfig.getBetaServerAddress();
    /**
     * The module directory is fixed at class load by the app flavor.
     */
    public static String CRN_LOCAL_HOME_URL = "/"+(AppFlavor.isLoanApp() ? "rn_loan_app_home" : "rn_fin_app_home")+"/_crn_config?CRNModuleName=finance_app_home&CRNType=1";
    public static String CRN_DEBUG_HOME_URL = "http://localhost:5389/index.android.bundle?CRNModuleName=finance_app_home&CRNType=1";

    public static String getHomeCRNURL() {
        if (GlobalEnv.getInstance().isRelease()) {
            return CRN_LOCAL_HOME_URL;
        }
        // The debug URL needs both flags to be false. crnProd defaults to true, so with no stored
        // flags a non-release build still gets the local URL.
        if (!DataUtils.getPreferences("isPseudoProd", false) && !DataUtils.getPreferences("crnProd", true)) {
            return CRN_DEBUG_HOME_URL;
        }
        return CRN_LOCAL_HOME_URL;
    }

    /**
     * 个人中心本地包和远程包访问配置
     * @return
     */
    public static Env.eNetworkEnvType getCRNEnv() {
        if (GlobalEnv.getInstance().isRelease()) {
            return Env.eNetworkEnvType.PRD;
        }
        // With no flags stored, a non-release build gets FAT. crnEnvUAT only matters while both
        // crnEnv and isPseudoProd are false.
        if(!DataUtils.getPreferences("isPseudoProd", false) && !DataUtils.getPreferences("crnEnv", false)){//crn环境未切到线上
            if (DataUtils.getPreferences("crnEnvUAT", false)) {
                return Env.eNetworkEnvType.UAT;
            }
            return Env.eNetworkEnvType.FAT;
        }
        return Env.eNetworkEnvType.PRD;
    }


    public static String getAPPBaseServerUrl(){
        // Appends the path segment to whichever base getBaseServerUrl picked, giving base +
        // "/app".
        return getBaseServerUrl() + "/" + SERVER_ADDRESS_PATH_NAME;
    }

    public static String getBaseServerUrl() {
        if (GlobalEnv.getInstance().isRelease()) {
            return SERVER_ADDRESS_RELEASE;
        }
        if (DataUtils.getPreferences("isPseudoProd", false)) {
            return SERVER_ADDRESS_RELEASE;
        }
        return SERVER_ADDRESS_BETA;
    }
}
