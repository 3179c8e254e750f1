/*
 * Builds the device and user identity cookies for the shared DOMAIN used by the hybrid web cookie
 * helper, and sets or clears the login cookies. addHyCookie gathers identifiers from GlobalEnv and
 * writes them two ways: as a JSON value under QN241, and as a comma-joined, URL-encoded value
 * under QN270. It then writes a fresh random csrfToken. Finally it writes the four login cookies
 * when UCUtils reports a valid user, or removes them otherwise. getCookieQN241 reads the QN241
 * value back through the same helper.
 */
package com.lantalio.pay.inner.net;

import android.provider.Settings;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayCookieUtils {

    public static final String DOMAIN = "qunar.com";
    private static final String QN241 = "QN241";
    private static final String SAFE_TOKEN = "csrfToken";
    private static final String QN270 = "QN270";

    public static void addHyCookie() {
        // lt ends up as the stored setting value, as 0 when the setting is absent, or as -1 when
        // the lookup throws, so a failed read is distinguishable in the cookie from an unset
        // setting.
        int lt = 0;
        try {
            lt = Settings.Secure.getInt(QApplication.getContext().getContentResolver(),
                    "mock_location", 0);
        } catch (Throwable e) {
            QLog.e(e);
            lt = -1; // 获取失败时传-1
        }

        // Any exception here is logged and swallowed, and the identity cookies not yet written are
        // skipped; the CSRF token and login cookies below are still processed.
        try {
            String uid = GlobalEnv.getInstance().getUid();
            String gid = GlobalEnv.getInstance().getGid();
            String pid = GlobalEnv.getInstance().getPid();
            String cid = GlobalEnv.getInstance().getCid();
            String uuid = GlobalEnv.getInstance().getUUID();
            String vid = GlobalEnv.getInstance().getVid();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("gid", gid);
            jsonObject.put("pid", pid);
            jsonObject.put("cid", cid);
            jsonObject.put("uuid", uuid);
            jsonObject.put("lt", lt);
            jsonObject.put("scheme", GlobalEnv.getInstance().getScheme());
            jsonObject.put("vid", vid);
            jsonObject.put("usid", GlobalEnv.getInstance().getUserId());
            String versionInfo = QApplication.getVersionInfo();
            // versionInfo must parse as a JSON array of objects; the prefix strips shorten package
            // names used as keys, e.g. {"packageName":"com.lantalio.atom.x","version":"1"} becomes
            // "x":"1".
            if (!TextUtils.isEmpty(versionInfo)) {
                versionInfo = versionInfo.replaceAll("com.lantalio.atom.", "");
                versionInfo = versionInfo.replaceAll("com.lantalio.", "");
                JSONArray arr = new JSONArray(versionInfo);

                JSONObject versionJson = new JSONObject();
                for (int i = 0; i < arr.length(); i++) {
                    final JSONObject json = arr.getJSONObject(i);
                    // Entries missing either field are skipped, and a later entry with the same
                    // shortened name overwrites an earlier one.
                    if (json.has("version") && json.has("packageName")) {
                        versionJson.put(json.getString("packageName"), json.getString("version"));
                    }
                }
                jsonObject.put("atomversion", versionJson);
            }
            QLog.d("___versionCookie____", jsonObject.toString());
            HyWebSynCookieUtil.setCookie(DOMAIN, QN241, jsonObject.toString());
            // QN270 joins uid, vid, cid, gid and pid in that order; URL encoding turns the
            // separating commas into %2C.
            HyWebSynCookieUtil.setCookie(DOMAIN, QN270, URLEncoder.encode(uid
                    + "," + vid + "," + cid + "," + gid + "," + pid, "UTF-8"));
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        // This sits outside the try, so a new 15-character token is written on every call even if
        // identity cookie building failed.
        HyWebSynCookieUtil.setCookie(DOMAIN, SAFE_TOKEN, getRandomString(15));

        boolean isLogin = UCUtils.getInstance().userValidate();
        if (isLogin) {
            String qCookie = GlobalEnv.getInstance().getGlobalUCUserResult().getData().getUinfo().getUCookie().getQcookie();
            String tmpQCookie = "";
            // A qcookie containing @ is wrapped in double quotes before being stored as _q, e.g.
            // a@b is stored as "a@b".
            if (qCookie.contains("@")) {
                tmpQCookie = "\"" + qCookie + "\"";
            } else {
                tmpQCookie = qCookie;
            }
            HyWebSynCookieUtil.setCookie(DOMAIN, "_v", GlobalEnv.getInstance().getGlobalUCUserResult().getData().getUinfo().getUCookie().getVcookie());
            HyWebSynCookieUtil.setCookie(DOMAIN, "_t", GlobalEnv.getInstance().getGlobalUCUserResult().getData().getUinfo().getUCookie().getTcookie());
            HyWebSynCookieUtil.setCookie(DOMAIN, "_q", tmpQCookie);
            // _s carries the UUID with " ;HttpOnly" appended to the value string itself.
            HyWebSynCookieUtil.setCookie(DOMAIN, "_s", GlobalEnv.getInstance().getUUID() + " ;HttpOnly");
        } else {
            // Logged-out calls remove all four login cookies, so values from an earlier session do
            // not remain.
            HyWebSynCookieUtil.removeCookie(DOMAIN, "_v");
            HyWebSynCookieUtil.removeCookie(DOMAIN, "_t");
            HyWebSynCookieUtil.removeCookie(DOMAIN, "_q");
            HyWebSynCookieUtil.removeCookie(DOMAIN, "_s");
        }
    }
    
    /**
     * Looks the cookie up by name alone; DOMAIN is not passed here.
     */
    public static String getCookieQN241() {
        return HyWebSynCookieUtil.getCookie(QN241);
    }

    /**
     * Each character is drawn uniformly from 62 digits and letters; a length of 0 returns an empty
     * string.
     */
    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
