/*
 * Produces an identifier string for ad use from the first usable identity source. getADID takes
 * the Android secure ID unless it is empty or equals one fixed value, and otherwise falls back in
 * order to the global environment uid, a hardware serial from Build or system properties, and
 * finally a QN1 cookie on the default domain. When that cookie is absent, its value is made as the
 * Base64 of an MD5 digest of the global gid (or of a random UUID) and then stored, so later calls
 * read the same value back.
 */
package com.lantalio.ad;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lantalio.ad.utils.Base64Utils.BASE64Encoder;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qcookie.QCookieUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.UUID;

public class AdidUtil {

    public static final String COOKIE_QN1 = "QN1";
    public static final String DOMAIN_DEFAULT = "adsite.example";

    public static String getADID() {
        String adId = "";
        String androidId = Settings.Secure.getString(QApplication.getContext()
                        .getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // '9774d56d682e549c' android官方生成的，因此，增加此判断条件。进行针对做硬件唯一表示的兜底device id处理。
        if ("9774d56d682e549c".equalsIgnoreCase(androidId) || TextUtils.isEmpty(androidId)) {
            adId = getIMEI();
        } else {
            adId = androidId;
        }
        return adId;
    }

    private static String getIMEI() {
        String uid = GlobalEnv.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = getSN();
        }
        if (TextUtils.isEmpty(uid)) {
            // Re-reads the same environment uid that was empty above before falling through to the
            // cookie path.
            uid = getUid();
        }
        return uid;
    }

    private static String getSN() {
        String sn = "unknown";
        int version = Build.VERSION.SDK_INT;
        if (version >= 9) {
            sn = new Object() {
                public String getSerial() {
                    return Build.SERIAL;
                }
            }.getSerial();
        }
        if (!"unknown".equals(sn)) {
            return sn;
        }
        // 获取保存下载手机sn的值
        if ("unknown".equals(sn)) {
            // Reflective calls to SystemProperties.get(key, default) pass "unknown" as the
            // default, so each missing key keeps the chain going; any exception leaves sn at its
            // last value.
            Class<?> c = null;
            Method get = null;
            try {
                c = Class.forName("android.os.SystemProperties");
                get = c.getDeclaredMethod("get", String.class, String.class);
                sn = (String) (get.invoke(null, "ro.serialno", "unknown"));
                if ("unknown".equals(sn)) {
                    sn = (String) (get.invoke(null, "gsm.device.sn", "unknown"));
                }
                if ("unknown".equals(sn)) {
                    sn = (String) (get.invoke(null, "ril.serialnumber", "unknown"));
                }
            } catch (Exception e) {
            }
        }
        // Turns "unknown" into an empty string so the isEmpty check in getIMEI moves on to the
        // next source.
        if ("unknown".equals(sn)) {
            sn = "";
        }
        return sn;
    }

    private static String getUid() {
        String uid = GlobalEnv.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = getQN1();
        }
        return uid;
    }

    private static String getQN1() {
        QCookieUtil.setAcceptCookie(true, QApplication.getContext());
        String cookie = QCookieUtil.getCookie(DOMAIN_DEFAULT, QApplication.getContext());
        String result = null;
        if (!TextUtils.isEmpty(cookie)) {
            // Takes the first segment that contains "QN1=" and keeps the text after its first '=';
            // for example, "a=1; QN1=xyz" gives the segment " QN1=xyz", k=4 and the result "xyz".
            String[] values = cookie.split(";");
            if (values.length > 0) {
                for (int i = 0; i < values.length; ++i) {
                    if (values[i].contains(COOKIE_QN1+"=")) {
                        int k = values[i].indexOf("=");
                        if (k > 0 && k < values[i].length()) {
                            result = values[i].substring(k + 1);
                        }
                        break;
                    }
                }
            }
        }
        // The new value is written back as a cookie so that the next call finds it by the parsing
        // above.
        if (result == null || result.equals("")) {
            result = GlobalEnv.getInstance().getGid();
            result = vidToBase64(result);
            Calendar calendar = Calendar.getInstance();
            calendar.set(2037, 12, 31, 23, 55, 55);
            cookie =
                    COOKIE_QN1 + "=" + result + ";expires=" + calendar.getTime().getTime()
                            + "; domain=" + DOMAIN_DEFAULT;
            QCookieUtil.setCookie(DOMAIN_DEFAULT, cookie, QApplication.getContext());
        }
        return result;
    }

    private static String vidToBase64(String serial) {
        MessageDigest md = null;
        // A null gid is replaced by a random UUID, so the digest input is never null.
        if (serial == null) {
            serial = UUID.randomUUID().toString();
        }
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the Base64 text of the MD5 digest of the input's bytes in the default
        // charset.
        md.update(serial.getBytes());
        byte[] resultString = md.digest();
        BASE64Encoder base64Encoder = new BASE64Encoder();
        String imeiBase64 = new String(base64Encoder.encode(resultString));
        return imeiBase64;

    }
}
