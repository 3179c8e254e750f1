/*
 * Builds the same signed form body as the plain builder, then wraps it in an encrypted envelope
 * sent as a single reqData field, and unwraps the encrypted response. Each request gets a fresh
 * 16-character random string, stored with the caller's original ext in a DataContainer placed in
 * p.ext. Its bytes are the AES key for the body and are also RSA-encrypted under two public keys
 * inside the envelope. buildHttpResultString must run on the same NetworkParam after
 * buildHttpEntityString, because it reads that random back to decrypt respData and puts the
 * original ext back.
 */
package com.lantalio.pay.inner.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.DataContainer;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.skeleton.datacontainer.SensorDataContainer;
import com.lantalio.pay.inner.utils.AESUtils;
import com.lantalio.pay.inner.utils.Base64;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.RSAUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class SecureHttpDataBuilder implements NetworkParam.DataBuilder {

    /**
     * Separates the five envelope fields: version, VID, the two RSA-encrypted copies of the AES
     * key, and the Base64 AES ciphertext.
     */
    public static final String SEPARATING_CHARACTER = "0====0";

    /**
     * These are the keys under which the wrapper in p.ext keeps the caller's original ext and the
     * per-request random.
     */
    public static final String NETWORKPARAM_EXT = "NETWORKPARAM_EXT";
    public static final String NETWORKPARAM_RANDOM = "NETWORKPARAM_RANDOM";

    /**
     * All 62 characters are single bytes in UTF-8, so a 16-character random gives exactly 16 key
     * bytes.
     */
    private static final String RANDOM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    // 判断是否需要按照字母顺序的加密编码需求
    private boolean needAlphabetSort = false;

    public SecureHttpDataBuilder(boolean needAlphabetSort) {
        this.needAlphabetSort = needAlphabetSort;
    }

    @Override
    public String buildHttpEntityString(NetworkParam p) {
        // p.ext is replaced here, with the previous value kept under NETWORKPARAM_EXT; calling
        // this method again before the response is parsed would nest the earlier container inside
        // a new one.
        p.ext = new DataContainer().putData(NETWORKPARAM_EXT, p.ext).putData(NETWORKPARAM_RANDOM,
                generateRandom());
        Map<String, String> paramJson = (Map<String, String>) JSON.toJSON(p.param);
        if (needAlphabetSort) {
            paramJson = Utils.sortMapByKey(paramJson);
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer encrypts = new StringBuffer();
        String isAppSupportBind = null;
        if (paramJson != null) {
            Iterator<String> keys = paramJson.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("isAppSupportBind".equals(key)) {
                    isAppSupportBind = paramJson.get(key);
                } else {
                    String value = paramJson.get(key);
                    if (value != null) {
                        // Raw values, taken before encoding and in iteration order, make up the
                        // signature input, so sorting changes the signature.
                        encrypts.append(value);
                        try {
                            // A double encode turns "A B" into "A+B" and then "A%2BB".
                            if (key.equalsIgnoreCase("cardHolderName")) {//持卡人姓名额外转码一次
                                value = URLEncoder.encode(value, "UTF-8");
                            }
                            
                            sb.append("&").append(key).append("=")
                                    .append(URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            QLog.e(e);
                        }
                    }
                }
            }
        }

        // An empty coordinate still sends "location=" with no value.
        String coordinate = "";
        Location location = LocationFacade.getNewestCacheLocation();
        if (location != null) {
            coordinate = location.getLongitude() + "," + location.getLatitude();
        }
        // 是否具备绑卡要素
        if (!TextUtils.isEmpty(isAppSupportBind)) {
            sb.append("&isAppSupportBind=").append(isAppSupportBind);
        }

        // The signature and these device fields sit inside the plaintext that is AES-encrypted
        // below, not outside it.
        sb.append("&sign=").append(Goblin.es(encrypts.toString()));
        sb.append("&did=").append(GlobalEnv.getInstance().getUid());
        sb.append("&gid=").append(GlobalEnv.getInstance().getGid());
        sb.append("&location=").append(coordinate);
        sb.append("&platform=").append(GlobalEnv.getInstance().getVid());
        sb.append("&channel=").append(GlobalEnv.getInstance().getCid());
        sb.append("&avers=20130408");
        sb.append("&registerPhone=").append(UCUtils.getInstance().getPhone());
        sb.append("&pid=").append(GlobalEnv.getInstance().getPid());
        sb.append("&cvid=").append(Globals.getInstance().getPayComponentId());

        // 传参陀螺仪数据及风控信息
        sb.append("&gyroscope=").append( SensorDataContainer.getInstance().getGyroscopeData());
        sb.append("&riskTermInfo=").append(Globals.getInstance().getRiskInfo());

        QLog.e("request", "url=" + p.hostPath, new Object[0]);
        QLog.e("request", "isRelease=" + GlobalEnv.getInstance().isRelease(), new Object[0]);
        if (!GlobalEnv.getInstance().isRelease()) {
            QLog.e("request", "SecureHttpDataBuilder=encrypt:" + encrypts.toString() + " \n" + "sign "
                    + (Goblin.es(encrypts.toString())) + " \n" + "url " + sb.toString(), new Object[0]);
        }

        // 加密
        StringBuffer netParam = new StringBuffer();
        try {
            // This reads back the random stored at the start of the method, and the same string
            // later decrypts the response.
            String random = String.valueOf(((DataContainer)p.ext).getData(NETWORKPARAM_RANDOM));

            // version
            netParam.append(20130408).append(SEPARATING_CHARACTER);
            // VID
            netParam.append(GlobalEnv.getInstance().getVid()).append(SEPARATING_CHARACTER);
            // 用[RSA公钥]：key加密的由AES参数数据构成的16位字符，构成aesKey
            String seed = RSAUtils.encryptByPublicKey(getSixteenBytes(random),
                    RSAUtils.getPublicKey(Goblin.getPayKey(), "65537"));
            // Both RSA fields carry the same 16 key bytes, each encrypted under a different public
            // key: one from Goblin.getPayKey(), one from CalculateUtils.DATA.
            netParam.append(seed).append(SEPARATING_CHARACTER);
            // 用[RSA公钥]：m加密的由AES参数数据构成的16位字符，构成aesSeed
            String credential = RSAUtils.encryptByPublicKey(getSixteenBytes(random),
                    RSAUtils.getPublicKey(CalculateUtils.DATA, "65537"));
            netParam.append(credential).append(SEPARATING_CHARACTER);
            // 用aesKey加密的原始数据 加密算法 【AES】密码体制算法：对称加密算法中的一种
            byte[] aesCred = AESUtils.encrypt(sb.toString(), getSixteenBytes(random));
            // The Base64 ciphertext is the last field, so no separator follows it.
            String encryptStr = Base64.encode(aesCred);
            netParam.append(encryptStr);
            // The whole envelope is URL-encoded into one form field, so the "=" characters of the
            // separators are sent as %3D.
            return "reqData=" + URLEncoder.encode(netParam.toString(), "UTF-8");
        } catch (Exception e) {
            QLog.e("error", e.getLocalizedMessage(), e);
            return null;
        }
    }

    @Override
    public BaseResult buildHttpResultString(NetworkParam p, byte[] httpData) {
        try {
            // p.ext must be the DataContainer set by buildHttpEntityString; otherwise the cast
            // throws, the catch returns null, and the original ext is not restored.
            String random = String.valueOf(((DataContainer)p.ext).getData(NETWORKPARAM_RANDOM));
            Object tempExt = ((DataContainer)p.ext).getData(NETWORKPARAM_EXT);
            // The original ext is restored before the body is checked, so after this line the
            // caller sees its own ext whatever the outcome.
            p.ext = tempExt;
            String back = new String(httpData, 0, httpData.length, "utf-8");
            JSONObject json = new JSONObject(back);
            // The method goes on only when flag is "true" and status is "0"; a missing key makes
            // getString throw, which ends in null.
            if ("true".equals(json.getString("flag")) && "0".equals(json.getString("status"))) {
                byte[] serverBytes = Base64.decode(json.getString("respData"));
                //解密
                String decrypt = AESUtils.decrypt(serverBytes, getSixteenBytes(random));
                QLog.e("response", "isRelease=" + GlobalEnv.getInstance().isRelease(), new Object[0]);
                if (!GlobalEnv.getInstance().isRelease()) {
                    QLog.e("response", "SecureHttpDataBuilder="+decrypt, new Object[0]);
                }

                BaseResult res =  JSON.parseObject(decrypt, p.key.getClazz());

                return res;
            } else {
                // Any other flag or status logs the raw body and falls through to return null.
                QLog.e("The SecureHttpTask buildHttpResultString error!", back, new Object[0]);
            }
        } catch (Exception e) {
            QLog.e("The SecureHttpTask buildHttpResultString paser data error!", e);
        }
        return null;
    }

    /**
     * Builds 16 characters, each picked with SecureRandom from the 62-character alphabet.
     */
    private static String generateRandom() {
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            builder.append(RANDOM_CHARS.charAt(SECURE_RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Takes the last 16 bytes when there are at least 16, and otherwise pads on the right with
     * zero bytes; for example, 20 bytes give bytes 4 to 19.
     */
    private byte[] getSixteenBytes(String randomNum) {
        byte[] bytes = randomNum.getBytes(Charset.forName("UTF-8"));
        byte[] sixteenBytes = new byte[16];
        // 当数据长度不小于16字节时取末尾16字节
        if (bytes.length >= 16) {
            System.arraycopy(bytes, bytes.length - 16, sixteenBytes, 0, 16);
        } else {
            System.arraycopy(bytes, 0, sixteenBytes, 0, bytes.length);
        }
        return sixteenBytes;
    }

}
