// Stand-in for the app's sign-in service (its user-centre login API), which can't be had: BackendStandIn hands it the sign-in paths.
package ctrip.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the sign-in requests under {@code /app/} in the form the app's response beans read
 * ({@code errorCode}, {@code errorMsg}, {@code data}), from what each request and the earlier ones
 * carried; it holds nothing until a phone asks for a code.
 * <ul>
 * <li>{@code sendVCode.do}: issues a six-digit code for the phone (its {@code encryptMobile}, in the
 * device stand-in's encoding), keeps it and prints it as the SMS the phone would get; hands an RSA
 * key ({@code rsaPK}, with its {@code rsaToken}) for the code check.</li>
 * <li>{@code login/verifyVCodeAndMatchAcc.do}: reads the code the app wrapped with that key; a right
 * one answers 311 (passed) with the phone's user, whose id and name derive from the phone, a device
 * token, a check token for the next step and a new key, and whether the phone has an account; a
 * wrong one answers 400 with the wrong-code text. {@code login/fetchMobileAndMatchAcc.do} answers
 * the same for the number the carrier SDK stand-in's token encodes, or 112 when it encodes none.</li>
 * <li>{@code login/doRegister.do} (the set-password page of a new phone) keeps the password hash it
 * is sent and signs the user in; {@code login/userLoginV2.do} signs in a phone with an account
 * through its check token; {@code login/fastLogin.do} checks a password against the kept hash (404
 * with the wrong-password text when it differs; 400 for a device token it never gave, 403 for a
 * fingerprint login, as it keeps no fingerprint). Signing in answers the user, login cookies and
 * settings, and starts a session for the device token.</li>
 * <li>Changing the password of a signed-in user: {@code checkSPwd.do} checks the old password
 * against the kept hash for the user of the device token, if its session is on (404 with the
 * wrong-password text when it differs), and answers a password token; {@code modifyPwd/doRisk.do}
 * takes that token and answers 311 with a check token; {@code resetPwd.do} takes the check token
 * and keeps the new hash it is sent for that user, from the device token the user had.</li>
 * <li>Finding a forgotten password: {@code checkInfo.do} answers 100 for a phone with an account
 * and 101 for one without; {@code forgetPwd/doVCodeFind.do} checks the SMS code (scene 3) as the
 * login check does and, for a right one, answers 311 with the phone's user, device token and a
 * check token that {@code resetPwd.do} takes as it takes a change's.</li>
 * <li>{@code userLogout.do} ends the session; {@code syncUserInfo.do} answers for each device token
 * sent whether its session is on (status 1) or ended (status 0: signed out).</li>
 * </ul>
 */
public final class SignInService {
    private static final String WRONG_CODE = "验证码错误，请重新输入";
    private static final String WRONG_PASSWORD = "密码错误，请重新输入";

    private final SecureRandom random = new SecureRandom();
    /** rsaToken to the key pair whose public half the app encrypts with. */
    private final Map<String, KeyPair> keys = new HashMap<>();
    /** Phone to the code last sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    /** Phone to its password hash: a phone has an account once it set a password. */
    private final Map<String, String> passwords = new HashMap<>();
    /** Check token (a passed code or carrier check) to its phone, for the step after the check. */
    private final Map<String, String> checks = new HashMap<>();
    /** Device token to its phone. */
    private final Map<String, String> devices = new HashMap<>();
    /** Password token (a passed old-password check) to its phone, for the change's risk step. */
    private final Map<String, String> pwdTokens = new HashMap<>();
    /** Check token (a passed change risk step or find-password code) to its phone, for the new password. */
    private final Map<String, String> changes = new HashMap<>();
    /** Device tokens whose session is on. */
    private final Set<String> sessions = new HashSet<>();

    /** The answer to a sign-in request, whose encoded fields come decoded ({@link StandInCipher#decodedFields}), or null when the path is none of the service's. */
    public synchronized JSONObject answer(String path, JSONObject request, JSONObject decoded) {
        switch (path.startsWith("/app/") ? path.substring(5) : path) {
            case "sendVCode.do":
                return sendCode(decoded.getString("encryptMobile"), request.getString("scene"));
            case "login/verifyVCodeAndMatchAcc.do":
                return verifyCode(decoded.getString("encryptMobile"), request, checks);
            case "login/fetchMobileAndMatchAcc.do":
                String number = decoded.getString("mobileToken");
                return number == null ? result(112, "本机号码获取失败", null) : checkPassed(number, request, checks);
            case "login/doRegister.do":
                return register(request);
            case "login/userLoginV2.do":
                String phone = checks.remove(String.valueOf(request.getString("checkToken")));
                if (phone == null || !passwords.containsKey(phone)) {
                    return result(400, phone == null ? "验证已失效，请重新获取验证码" : "该手机号尚未注册", null);
                }
                return signIn(phone, request.getString("devToken"));
            case "login/fastLogin.do":
                return fastLogin(request);
            case "checkSPwd.do":
                return checkOldPassword(request);
            case "modifyPwd/doRisk.do":
                String changer = pwdTokens.remove(String.valueOf(request.getString("pwdToken")));
                return changer == null ? result(400, "验证已失效，请重新输入密码", null) : result(311, "验证通过", changeCheck(changer));
            case "checkInfo.do":
                return passwords.containsKey(decoded.getString("encryptMobile")) ? result(100, "验证通过", null) : result(101, "该手机号尚未注册", null);
            case "forgetPwd/doVCodeFind.do":
                return verifyCode(decoded.getString("encryptMobile"), request, changes);
            case "resetPwd.do":
                return changePassword(request);
            case "userLogout.do":
                String device = request.getString("devToken");
                if (devices.containsKey(device) && userId(devices.get(device)).equals(request.getString("platOpenId"))) {
                    sessions.remove(device);
                }
                return result(200, "已退出登录", null);
            case "syncUserInfo.do":
                return sync(request.getString("devTokens"));
            default:
                return null;
        }
    }

    private JSONObject sendCode(String phone, String scene) {
        if (phone == null || phone.isEmpty()) {
            return result(400, "请输入手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": your code is " + code + " (scene " + scene + ")");
        return result(200, "验证码已发送", newKey(new JSONObject(true)));
    }

    /** A right code passes the phone's check; its check token goes to tokens, for the step that takes it. */
    private JSONObject verifyCode(String phone, JSONObject request, Map<String, String> tokens) {
        String typed = unwrap(request, "rsaVcode");
        if (phone == null || typed == null || !typed.equals(codes.get(phone))) {
            return result(400, WRONG_CODE, null);
        }
        codes.remove(phone);
        return checkPassed(phone, request, tokens);
    }

    /** 311: the phone passed its check; the user to go on with, and the tokens of the next step. */
    private JSONObject checkPassed(String phone, JSONObject request, Map<String, String> tokens) {
        String device = "dev-" + StandInCipher.digest("device|" + phone + "|" + request.getString("clientId")).substring(0, 24);
        devices.put(device, phone);
        String checkToken = "chk-" + Long.toHexString(random.nextLong());
        tokens.put(checkToken, phone);
        JSONObject checkItems = new JSONObject(true);
        checkItems.put("checkToken", checkToken);
        JSONObject data = new JSONObject(true);
        data.put("isRegistered", passwords.containsKey(phone) ? "1" : "0");
        data.put("hasPwd", passwords.containsKey(phone));
        data.put("accChannel", "FINANCE");
        data.put("userInfo", user(phone));
        data.put("devToken", device);
        data.put("verifyMobile", phone);
        data.put("mobileArea", request.getString("mobileArea"));
        data.put("checkItemInfo", checkItems);
        return result(311, "验证通过", newKey(data));
    }

    private JSONObject register(JSONObject request) {
        String phone = checks.remove(String.valueOf(request.getString("checkToken")));
        String device = request.getString("devToken");
        String hash = passwordHash(request, device);
        if (phone == null || !phone.equals(devices.get(device)) || hash == null) {
            return result(400, "验证已失效，请重新获取验证码", null);
        }
        passwords.put(phone, hash);
        return signIn(phone, device);
    }

    private JSONObject fastLogin(JSONObject request) {
        String device = request.getString("devToken");
        String phone = devices.get(device);
        if (phone == null || !passwords.containsKey(phone)) {
            return result(400, "登录信息已失效，请重新登录", null);
        }
        if (!"1".equals(request.getString("verifyType"))) {
            return result(403, "该登录方式未开通，请使用密码登录", null); // only the six-digit password is kept
        }
        if (!passwords.get(phone).equals(passwordHash(request, device))) {
            return result(404, WRONG_PASSWORD, null);
        }
        return signIn(phone, device);
    }

    /** The phone signed in on this device token, or null when its session is not on. */
    private String signedIn(String device) {
        return sessions.contains(device) ? devices.get(device) : null;
    }

    private JSONObject checkOldPassword(JSONObject request) {
        String device = request.getString("devToken");
        String phone = signedIn(device);
        if (phone == null) {
            return result(400, "登录信息已失效，请重新登录", null);
        }
        String hash = passwordHash(request, device);
        if (hash == null || !hash.equals(passwords.get(phone))) {
            return result(404, WRONG_PASSWORD, null);
        }
        String token = "pwd-" + Long.toHexString(random.nextLong());
        pwdTokens.put(token, phone);
        JSONObject data = new JSONObject(true);
        data.put("pwdToken", token);
        return result(200, "验证通过", data);
    }

    /** The check token that lets this phone's new password be set. */
    private JSONObject changeCheck(String phone) {
        String checkToken = "chg-" + Long.toHexString(random.nextLong());
        changes.put(checkToken, phone);
        JSONObject checkItems = new JSONObject(true);
        checkItems.put("checkToken", checkToken);
        JSONObject data = new JSONObject(true);
        data.put("checkItemInfo", checkItems);
        return data;
    }

    private JSONObject changePassword(JSONObject request) {
        String phone = changes.remove(String.valueOf(request.getString("checkToken")));
        String device = request.getString("devToken");
        String hash = passwordHash(request, device);
        if (phone == null || !phone.equals(devices.get(device)) || hash == null) {
            return result(400, "验证已失效，请重新验证", null);
        }
        passwords.put(phone, hash);
        JSONObject data = new JSONObject(true);
        data.put("userInfo", user(phone));
        return result(200, "密码修改成功", data);
    }

    /** 200: the user, the login cookies of a new session on this device token, and the settings. */
    private JSONObject signIn(String phone, String device) {
        sessions.add(device);
        String session = Long.toHexString(random.nextLong());
        JSONObject cookie = new JSONObject(true);
        cookie.put("_fx", "fx" + session);
        cookie.put("_fs", StandInCipher.digest(session + "|" + device).substring(0, 32));
        cookie.put("cticket", StandInCipher.digest("ticket|" + session).substring(0, 40));
        JSONObject data = new JSONObject(true);
        data.put("userInfo", user(phone));
        data.put("uCookie", cookie);
        data.put("pwdToken", StandInCipher.digest("pwd|" + session + "|" + passwords.get(phone)).substring(0, 32));
        data.put("userSettingsConfig", new JSONObject(true));
        return result(200, "登录成功", data);
    }

    private JSONObject sync(String deviceTokens) {
        JSONArray tokens = new JSONArray();
        for (String device : deviceTokens == null ? new String[0] : deviceTokens.split(",")) {
            if (devices.containsKey(device)) {
                JSONObject token = new JSONObject(true);
                token.put("platOpenId", userId(devices.get(device)));
                token.put("token", device);
                token.put("status", sessions.contains(device) ? 1 : 0);
                tokens.add(token);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("tokenInfo", tokens);
        return result(200, "成功", data);
    }

    /** The user of a phone: its id and name derive from the number. */
    private static JSONObject user(String phone) {
        String masked = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        JSONObject user = new JSONObject(true);
        user.put("platOpenId", userId(phone));
        user.put("payUserId", "pay" + StandInCipher.digest("pay|" + phone).substring(0, 16));
        user.put("orgChannel", "FINANCE");
        user.put("accountName", masked);
        user.put("displayName", masked);
        user.put("nickName", masked);
        user.put("loginPhoneNo", phone);
        user.put("bindMobile", phone);
        return user;
    }

    private static String userId(String phone) {
        return "u" + StandInCipher.digest("user|" + phone).substring(0, 20);
    }

    /** The password hash the app wrapped with its key after the device token, or null. */
    private String passwordHash(JSONObject request, String device) {
        String text = unwrap(request, "rsaPwd");
        return text != null && device != null && text.startsWith(device) ? text.substring(device.length()) : null;
    }

    /**
     * The app's envelope undone: {@code rsaRandom} is an AES key encrypted with the public key of
     * {@code rsaToken}, the field the data encrypted with that AES key. Null when it can't be read.
     */
    private String unwrap(JSONObject request, String field) {
        KeyPair pair = keys.get(String.valueOf(request.getString("rsaToken")));
        if (pair == null || request.getString("rsaRandom") == null || request.getString(field) == null) {
            return null;
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(request.getString("rsaRandom")));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return new String(aes.doFinal(Base64.getMimeDecoder().decode(request.getString(field))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Adds a new key pair's public half and its token to data. */
    private JSONObject newKey(JSONObject data) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            KeyPair pair = generator.generateKeyPair();
            String token = "rsa-" + Long.toHexString(random.nextLong());
            keys.put(token, pair);
            data.put("rsaToken", token);
            data.put("rsaPK", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            return data;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(int code, String message, JSONObject data) {
        JSONObject answer = new JSONObject(true);
        answer.put("errorCode", code);
        answer.put("errorMsg", message);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }
}
