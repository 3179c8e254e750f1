/*
 * Static helpers for a payment client. Two methods check through the PackageManager whether its
 * plugin or app is on the device. The others sign order text with an RSA private key, check
 * returned signatures with a public key, and split a delimited key=value string into a JSONObject.
 * Keys and signatures travel as Base64 text, handled by a Base64 class in this package. Each
 * public method first hands its arguments to PatchProxy, and when the proxy reports the call as
 * supported its result is returned in place of the body. sign and doCheck share getAlgorithms to
 * choose SHA1 or SHA256 with RSA.
 */
package com.elvalio.base.alipay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;


import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述： 支付宝支付工具类
 */
public class AlipayUtils {

    // 支付宝包名
    public static final String ALIPAY_PLUGIN_PACEAGE_NAME = "com.alipay.android.app";
    public static final String ALIPAY_PACEAGE_NAME = "com.eg.android.AlipayGphone";
    public static final String ALIPAY_SCHEME = "alipays://platformapi/startApp";
    /**
     * Patch hook shared by every method of the class and passed to each PatchProxy.proxy call with
     * that method's arguments.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断支付宝插件是否已安装。
     *
     * @return true：已经安装，返回false：未安装
     */
    public static boolean isAliPayPlugin(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3589,
                new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Walks the whole installed package list and stops at the first name that matches the
        // plugin package, ignoring case; an empty list leaves the answer false.
        boolean hasPlugin = false;
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo packageInfo = paklist.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(ALIPAY_PLUGIN_PACEAGE_NAME)) {
                hasPlugin = true;
                break;
            }
        }
        return hasPlugin;
    }


    /**
     * 判断支付宝客户端是否已至少安装一个版本。
     *
     * @return true：已经安装，返回false：未安装
     */
    public static boolean isAliPayInstalled(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3590,
                new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        PackageManager manager = context.getPackageManager();
        Uri uri = Uri.parse(ALIPAY_SCHEME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // First asks whether any activity handles the scheme URI. Only when none does is the
        // installed package list scanned for the app's package name, so either a handler or the
        // package is enough to return true.
        ComponentName componentName = intent.resolveActivity(manager);

        if (componentName == null) {
            List<PackageInfo> paklist = manager.getInstalledPackages(0);
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo packageInfo = paklist.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(ALIPAY_PACEAGE_NAME)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    /** 用于支付的标识 */
    public static final int SDK_PAY_FLAG = 512;
    /**
     * Names passed to Signature.getInstance through getAlgorithms: the SHA1 form when rsa2 is
     * false, the SHA256 form when it is true.
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";
    private static final String SIGN_TYPE_RSA2 = "RSA2";
    private static final String ALGORITHM = "RSA";
    /** 字符编码格式 */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content    待签名订单信息
     * @param privateKey 商户私钥
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, privateKey, new Byte(rsa2 ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 3592, new Class[]{String.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // The private key must be Base64 text of a PKCS#8 encoding. A malformed key, an
            // unsupported algorithm or an encoding failure ends in the catch, and the method then
            // returns null, so callers must handle a null signature.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(getAlgorithms(rsa2));

            signature.initSign(priKey);
            // The content is signed as its UTF-8 bytes, and doCheck hashes the same UTF-8 bytes
            // when verifying, so both sides agree on the input.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取实际的签名算法
     *
     * @return 签名算法名称
     */
    private static String getAlgorithms(boolean rsa2) {
        if (rsa2) return SIGN_SHA256RSA_ALGORITHMS;
        else return SIGN_ALGORITHMS;
    }

    /**
     * convert the string to json 将字符串转成json
     *
     * @param content 待签名订单信息
     */
    public static JSONObject string2JSON(String content, String split) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, split}, null, changeQuickRedirect, true, 3591,
                new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject json = new JSONObject();
        try {
            // split is applied as a regular expression, not as literal text, so a delimiter that
            // holds regex metacharacters behaves differently.
            String[] elements = content.split(split);

            for (int i = 0; i < elements.length; i++) {
                // The key is the text before an element's first '=' and the value is everything
                // after it. For example, content a=1&b=x=y with split & gives a:1 and b:x=y. An
                // element with no '=' makes substring throw; the empty catch then stops the loop
                // and returns whatever fields were already put.
                String key = elements[i].split("=")[0];
                json.put(key, elements[i].substring(key.length() + 1));
            }
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * verify the sign of order info. 验证订单信息的签名
     */
    public static boolean doCheck(String content, String sign, String publicKeyStr, String signType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, sign, publicKeyStr, signType}, null, changeQuickRedirect, true, 3593,
                new Class[]{String.class, String.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Boolean isSign;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            // The public key must be Base64 text of an X.509 encoding.
            byte[] publickBytes = Base64.decode(publicKeyStr);

            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(publickBytes));
            // Only the exact sign type RSA2 selects SHA256WithRSA; any other value, null included,
            // selects SHA1WithRSA.
            Signature signature = Signature.getInstance(getAlgorithms("RSA2".equals(signType)));

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            isSign = signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            // Any failure counts as a failed check rather than propagating, for example null
            // content, a malformed key or bad Base64 in the signature.
            isSign = false;
        }
        return isSign;
    }
}
