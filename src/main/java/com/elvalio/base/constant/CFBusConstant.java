/*
 * Collects the string keys that identify user-center methods called through the Bus, each formed
 * as "userCenter/" plus a method name, along with a key and default value for the recommendation
 * switch.
 */
package com.elvalio.base.constant;

/**
 * Bus 模Bus方法名汇总类
 */

public class CFBusConstant {
    //userCenter模块Bus方法名
    public final static String UC_GET_USER_INFO = "userCenter/GET_USER_INFO";
    public final static String UC_GET_MOBILE_TOKEN = "userCenter/GET_MOBILE_TOKEN";
    public final static String UC_GET_LOGIN_PHONE_NUMBER = "userCenter/GET_LOGIN_PHONE_NUMBER";
    public final static String UC_SEND_EVENT_LOG = "userCenter/SEND_EVENT_LOG";
    public final static String UC_SEND_CUSTOM_LOG = "userCenter/SEND_CUSTOM_LOG";
    public final static String UC_UPLOAD_APP_LIST = "userCenter/UPLOAD_APP_LIST";
    /**
     * The text after the slash does not always match the constant name minus its UC_ prefix; here
     * it keeps the prefix ("userCenter/UC_GO_HOME"), so callers must use the constant rather than
     * rebuild the string.
     */
    public final static String UC_GO_HOME = "userCenter/UC_GO_HOME";
    public final static String UC_SET_SELECTED_TAB_BY_ID = "userCenter/SET_SELECTED_TAB_BY_ID";
    public final static String UC_IS_MEMBER_LOGIN = "userCenter/IS_MEMBER_LOGIN";
    public final static String UC_GET_CF_HY_INTENT = "userCenter/GET_CF_HY_INTENT";
    public final static String UC_GET_CF_HY_INTENT_V2 = "userCenter/GET_CF_HY_INTENT_V2";
    public final static String UC_GET_LOGIN_PLUGIN = "userCenter/GET_LOGIN_PLUGIN";
    /**
     * This constant has no UC_ prefix in its name, but its value is still in the userCenter
     * namespace.
     */
    public final static String GET_QUICK_LOGIN_PLUGIN = "userCenter/GET_QUICK_LOGIN_PLUGIN";
    public final static String UC_UPDATE_CTICKET = "userCenter/UPDATE_CTICKET";
    public final static String UC_GET_CTICKET = "userCenter/GET_CTICKET";
    public final static String UC_GET_USER_ID = "userCenter/GET_USER_ID";
    public final static String UC_GET_SPWD_VIEW = "userCenter/GET_SPWD_VIEW";
    public final static String UC_INJECT_GLOBAL_JS = "userCenter/INJECT_GLOBAL_JS";
    /**
     * The value keeps the UC_ prefix after the slash, as UC_GO_HOME, UC_SET_JUMP_URL and
     * UC_GET_SIMPLE_RISK_CONTROL_INFO also do.
     */
    public final static String UC_GET_USER_PLAT_OPENID = "userCenter/UC_GET_USER_PLAT_OPENID";
    public final static String UC_SET_JUMP_URL = "userCenter/UC_SET_JUMP_URL";
    public final static String UC_GET_CONSTANTS = "userCenter/GET_CONSTANTS";
    public final static String UC_GET_TYPEFACE = "userCenter/GET_TYPEFACE";
    public final static String UC_GET_SIMPLE_RISK_CONTROL_INFO = "userCenter/UC_GET_SIMPLE_RISK_CONTROL_INFO";

    //推荐开关
    public final static String KEY_RECOMMEND_SWITCH = "KEY_RECOMMEND_SWITCH";
    /**
     * The default is the string "1", not a boolean or int, so any comparison with it must use
     * string equality.
     */
    public final static String DEFAULT_RECOMMEND_STATUS = "1";

}
