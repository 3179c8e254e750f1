/*
 * Caches the logged-in user's data in preferences through the inherited DataUtils getters and
 * setters. Most per-user values are stored under a key prefix plus a plat open id, and the static
 * mCurPlatOpenId picks whose values the parameterless getters and savers use. Switching users goes
 * through saveUserInfo, which updates that id, so cookie and token calls made afterwards act on
 * the new user. Dev tokens for all users share one map, and the transform methods copy keys from
 * the old preference store into the current one.
 */
package com.elvalio.atom.uc.model.cache;

import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.env.IDevEnvSetting;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.DataUtils;
import com.elvalio.base.util.PrivacyStateManager;

import ctrip.android.basebusiness.env.Env;

import java.util.HashMap;

public final class UCDataCache extends DataUtils {
        private UCDataCache() {

        }
        public static class SingletonInstance{
            /**
             * Built once, when the holder class is first used by getInstance.
             */
            private static final UCDataCache INSTANCE = new UCDataCache();
        }

        public static UCDataCache getInstance() {
            return  SingletonInstance.INSTANCE;
        }

//---------------------------------------------------------------------------------------------------------

        private static final String KEY_USEIDS_AND_DEVTOKES = "useIdsAndDevTokens";
        public static final String KEY_SHOWED_GUIDE_VERSION = "showedGuideVersion";
        private static final String KEY_CUR_PLATOPENID = "cur_platOpenId";
        private static final String KEY_RSA_TOKEN = "rsaToken";
        private static final String KEY_RSA_PK = "rsaPK";
        private static final String KEY_PWD_TOKEN = "pwdToken";

        private static final String KEY_U_COOKIE = "uCookie";
        public static final String KEY_USERINFO = "userInfo";

        /**
         * Loaded from preferences when the class loads and kept in step by saveCurPlatOpenId.
         * Every key that ends in the current user's id is read from this field, not from storage.
         */
        private static String mCurPlatOpenId = getCurPlatOpenId();

        //---------------------------------------------------------------------------------------------------------
        // 当前登录用户信息

        /**
         * 保存userInfo到缓存，同时换号时，保存对应的ucookie
         */
        public static void changeUserInfoAndCookie(UserInfo userInfo) {
            // The order matters: saveUserInfo switches mCurPlatOpenId first. The cookie stored for
            // the new id is then saved under that id and pushed to UCCookieManager. Passing null
            // switches to the "" user and clears the live login cookies when no valid cookie is
            // found.
            saveUserInfo(userInfo);
            saveUCookieAndUpdateCookie(getUCookieByPlatOpenId(userInfo != null ? userInfo.platOpenId : null));
        }

        public static void clearInfoForLogout() {
            changeUserInfoAndCookie(null);
        }

        public static String getCurPlatOpenId() {
            return getPreferences(KEY_CUR_PLATOPENID, "");
        }

        public static String getCurUserDevToken() {
            // The dev token map is keyed by plat open id, so this looks up the current user's
            // entry.
            return getDevTokenByUserId(getUserInfo().platOpenId);
        }

        /// RSA token和PK pair

        private static void saveCurPlatOpenId(final String platOpenId) {
            // The debug toast appears only outside the production environment, and only when the
            // id actually changes. A null field is compared as "" so the equals call cannot fail.
            if (!Env.isProductEnv()) {
                if (mCurPlatOpenId == null) {
                    mCurPlatOpenId = "";
                }

                if (!mCurPlatOpenId.equals(platOpenId)) {
                    ToastMaker.showDebugToast("update curPlatOpenId:  "
                            + (TextUtils.isEmpty(mCurPlatOpenId) ? "null" : mCurPlatOpenId) + " -> "
                            + (TextUtils.isEmpty(platOpenId) ? "null" : platOpenId));
                }
            }

            mCurPlatOpenId = platOpenId;
            putPreferences(KEY_CUR_PLATOPENID, platOpenId);
        }

        public static void saveRsaTokenAndRsaPK(String rsaToken, String rsaPK) {
            // Empty or null values are stored as "", so a later get returns "" and not the
            // caller's default.
            putPreferences(KEY_RSA_TOKEN + mCurPlatOpenId, TextUtils.isEmpty(rsaToken) ? "" : rsaToken);
            putPreferences(KEY_RSA_PK + mCurPlatOpenId, TextUtils.isEmpty(rsaPK) ? "" : rsaPK);
        }

        public static String getRsaToken(String defaultValue) {
            return getRsaTokenByPlatOpenId(mCurPlatOpenId, defaultValue);
        }

        public static String getRsaPK(String defaultValue) {
            return getRsaPKByPlatOpenId(mCurPlatOpenId, defaultValue);
        }

        public static String getRsaTokenByPlatOpenId(String platOpenId, String defaultValue) {
            return getPreferences(KEY_RSA_TOKEN + platOpenId, defaultValue);
        }

        public static String getRsaPKByPlatOpenId(String platOpenId, String defaultValue) {
            return getPreferences(KEY_RSA_PK + platOpenId, defaultValue);
        }

        public static void savePwdToken(String pwdToken) {
            putPreferences(KEY_PWD_TOKEN + mCurPlatOpenId, TextUtils.isEmpty(pwdToken) ? "" : pwdToken);
        }

        public static String getPwdToken(String defaultValue) {
            return getPreferences(KEY_PWD_TOKEN + mCurPlatOpenId, defaultValue);
        }

        /////////////// cookie ticket ////////////////////

        public static void saveCticketCookie(String ticket) {
            // The cticket is stored apart from the cookie object. getUCookieByPlatOpenId joins it
            // back onto the cookie on every read.
            putPreferences(KEY_U_COOKIE + "cticket" + mCurPlatOpenId, ticket);
        }

        public static void saveUCookieAndUpdateCookie(CookieInfo cookie) {
            // Only the log event depends on validity. The cookie is stored and pushed either way,
            // and a null or invalid cookie is how the login cookies get cleared.
            if (cookie != null && cookie.isValidate()) {
                LogEngine.getInstance().logCustom("SaveLoginStatusCookie", null, "finapp_login");
            } else {
                LogEngine.getInstance().logCustom("DeleteLoginStatusCookie", null, "finapp_login");
            }

            putPreferences(KEY_U_COOKIE + mCurPlatOpenId, cookie);

            UCCookieManager.getInstance().updateLoginCookies(cookie);
        }

        public static CookieInfo getUCookie() {
            return getUCookieByPlatOpenId(mCurPlatOpenId);
        }

        public static CookieInfo getUCookieByPlatOpenId(String platOpenId) {
            // Returns null unless the stored cookie passes isValidate. A missing entry falls back
            // to an empty CookieInfo, which this check then judges.
            CookieInfo cookie = getPreferences(KEY_U_COOKIE + platOpenId, new CookieInfo());
            if (cookie != null && cookie.isValidate()) {
                String cTicket = getPreferences(KEY_U_COOKIE + "cticket" + platOpenId, "");
                cookie.cticket = cTicket;
            } else {
                cookie = null;
            }

            return cookie;
        }

        ///////  用户信息缓存
        public static void saveUserInfo(UserInfo userinfo) {
            String savePlatOpenId = null;
            if (userinfo == null) {
                LogEngine.getInstance().logCustom("DeleteUserInfo", null, "finapp_login");
            } else {
                savePlatOpenId = userinfo.platOpenId;

                LogEngine.getInstance().logCustom("SaveUserInfo", null, "finapp_login");
            }

            // A null user or one without an id becomes the "" user, so the getters then read keys
            // with an empty suffix.
            saveCurPlatOpenId(TextUtils.isEmpty(savePlatOpenId) ? "" : savePlatOpenId);

            // The user is stored as JSON text, and a null user stores "" under the key.
            String userJsonInfo = userinfo != null ? JsonUtils.toJsonString(userinfo) : "";
            putPreferences(KEY_USERINFO + savePlatOpenId, userJsonInfo);
        }

        /** Whether a user is logged in: the cached current user has a plat open id and a login cookie. */
        public boolean userValidate() {
            UserInfo userInfo = getUserInfo();
            return userInfo != null && userInfo.ifValidate();
        }

        public static UserInfo getUserInfo() {
            String userJsonInfo = getPreferences(KEY_USERINFO + mCurPlatOpenId, "");
            UserInfo userInfo = null;
            if (!TextUtils.isEmpty(userJsonInfo)) {
                // An empty entry yields a blank UserInfo and not null, so callers such as
                // getCurUserDevToken can read fields directly.
                userInfo = JsonUtils.parseObject(userJsonInfo, UserInfo.class);
            } else {
                userInfo = new UserInfo();
            }

            return userInfo;
        }

        /**
         * Reads another user's cached info without changing the current id. An empty id or a
         * missing entry gives a blank UserInfo.
         */
        public static UserInfo getUserInfoByPlatOpenId(String platOpenId) {
            UserInfo userInfo = null;
            if (! TextUtils.isEmpty(platOpenId)) {
                String userJsonInfo = getPreferences(KEY_USERINFO + platOpenId, "");

                if (!TextUtils.isEmpty(userJsonInfo)) {
                    userInfo = JsonUtils.parseObject(userJsonInfo, UserInfo.class);
                } else {
                    userInfo = new UserInfo();
                }
            } else {
                userInfo = new UserInfo();
            }

            return userInfo;
        }

        ///////////////// dev token 设备信息 /////////////////////

        private static boolean saveUserIdAndDevToken(String userId, String devToken) {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(devToken)) {
                return false;
            }

            // Read-modify-write of the shared map: a repeated userId overwrites its earlier token.
            // Empty arguments return false and leave the map untouched.
            HashMap<String, String> dataMap = DataUtils.getPreferences(KEY_USEIDS_AND_DEVTOKES, new HashMap<String, String>());
            dataMap.put(userId, devToken);

            DataUtils.putPreferences(KEY_USEIDS_AND_DEVTOKES, dataMap);

            return true;
        }

        public static HashMap<String, String> getDevTokenAllUser() {
            return DataUtils.getPreferences(KEY_USEIDS_AND_DEVTOKES, new HashMap<String, String>());
        }

        /**
         * Returns null for an empty id or an id that has no entry in the map.
         */
        public static String getDevTokenByUserId(String userId) {
            String devToken = null;
            if (TextUtils.isEmpty(userId)) {
                return devToken;
            }

            HashMap<String, String> dataMap = DataUtils.getPreferences(KEY_USEIDS_AND_DEVTOKES, new HashMap<String, String>());
            if (dataMap.containsKey(userId)) {
                devToken = dataMap.get(userId);
            }

            return devToken;
        }

        public static void clearDevTokenByUserId(String userId) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            HashMap<String, String> dataMap = DataUtils.getPreferences(KEY_USEIDS_AND_DEVTOKES, new HashMap<String, String>());
            // The map is written back only when an entry was actually removed.
            if (dataMap.containsKey(userId)) {
                dataMap.remove(userId);
                DataUtils.putPreferences(KEY_USEIDS_AND_DEVTOKES, dataMap);
            }
        }

        //===========================
        public static void saveUserInfoAndDevToken(UserInfo userInfo, String devToken) {
            saveUserInfo(userInfo);

            // The token is recorded only when the user has a plat open id, since that id is the
            // map key.
            if (userInfo != null && userInfo.hasPlatOpenId()) {
                saveUserIdAndDevToken(userInfo.platOpenId, devToken);
            }
        }

        ///////////////// 已显示引导版本设置 /////////////////////
        public static void saveShowedGuideVersion(String showedGuideVersion) {
            putPreferences(KEY_SHOWED_GUIDE_VERSION, TextUtils.isEmpty(showedGuideVersion) ? "" : showedGuideVersion);
        }

        public static String getShowedGuideVersion() {
            return getPreferences(KEY_SHOWED_GUIDE_VERSION, "");
        }

//---------------------------------------------------------------------------------------------------------
        /**
         * 同意隐私协议
         */
        public static boolean isAgreementPrivacy() {
            return !PrivacyStateManager.getInstance().isNeedShowPrivacy();
        }

//---------------------------------------------------------------------------------------------------------
        // 以下接口供升级进行数据兼容老版本使用

        public static void transformOldAppInfo() {
            // The current id is migrated first because transformUserInfo and the fpToken key below
            // both use mCurPlatOpenId. If the old id is empty, the field keeps its present value.
            String pre_platOpenId = DataUtils.getPreferenceOld(KEY_CUR_PLATOPENID, "");
            if (!TextUtils.isEmpty(pre_platOpenId)) {
                saveCurPlatOpenId(pre_platOpenId);
            }

            HashMap<String, String> dataMap = DataUtils.getPreferenceOld(KEY_USEIDS_AND_DEVTOKES, new HashMap<String, String>());
            // The whole dev token map is copied over, replacing any map already in the new store.
            DataUtils.putPreferences(KEY_USEIDS_AND_DEVTOKES, dataMap);

            transformUserInfo(mCurPlatOpenId);

            String showedGuideVersion = DataUtils.getPreferenceOld(KEY_SHOWED_GUIDE_VERSION, "");
            DataUtils.putPreferences(KEY_SHOWED_GUIDE_VERSION, showedGuideVersion);

            String fp_token = DataUtils.getPreferenceOld("fpToken" + mCurPlatOpenId, "");
            if (!TextUtils.isEmpty(fp_token)) {
                FingerprintUtils.saveFpToken(fp_token, mCurPlatOpenId);
            }

            // Must run last: the user list migration skips the current id, whose data
            // transformUserInfo has just copied.
            UserListManager.transformOldUserList();
        }

        /**
         * Copies the five per-user keys for one id from the old store to the new one. Values
         * missing in the old store are written as "" or as a blank CookieInfo.
         */
        public static void transformUserInfo(String platOpenId) {
            String userJsonInfo = DataUtils.getPreferenceOld(KEY_USERINFO + platOpenId, "");
            DataUtils.putPreferences(KEY_USERINFO + platOpenId, userJsonInfo);

            CookieInfo cookie = DataUtils.getPreferenceOld(KEY_U_COOKIE + platOpenId, new CookieInfo());
            DataUtils.putPreferences(KEY_U_COOKIE + platOpenId, cookie);

            String rsa_token = DataUtils.getPreferenceOld(KEY_RSA_TOKEN + platOpenId, "");
            DataUtils.putPreferences(KEY_RSA_TOKEN + platOpenId, rsa_token);

            String rsa_pk = DataUtils.getPreferenceOld(KEY_RSA_PK + platOpenId, "");
            DataUtils.putPreferences(KEY_RSA_PK + platOpenId, rsa_pk);

            String pwdToken = DataUtils.getPreferenceOld(KEY_PWD_TOKEN + platOpenId, "");
            DataUtils.putPreferences(KEY_PWD_TOKEN + platOpenId, pwdToken);
        }

        /** Non-release builds talking to the release server ("pseudo production"), set on the developer page. */
        public static boolean isPseudoProd() {
            return getPreferences("isPseudoProd", false);
        }

        /** The test server chosen on the developer settings page, "" when none. */
        public static String getDevServerAddress() {
            IDevEnvSetting setting = EnvConfig.getDevEnvSetting();
            String address = setting == null ? null : setting.getDevServerAddress();
            // Gives "" both when no dev env setting exists and when it has no address.
            return address == null ? "" : address;
        }
}
