/*
 * Signs and encrypts tracking data on two paths: getSignature chains a SHA-1 hex digest and two
 * MD5 hex digests over a token and the data, and encryptAES encrypts a string with
 * AES/CBC/PKCS5Padding and returns it Base64-encoded. Both paths share the hex helpers, which give
 * lowercase digits. The mutable static fields DATA and IV_STRING are shared state that
 * adjustFixBug overwrites. encryptAES reads IV_STRING on each call, so its output depends on
 * whether adjustFixBug has already run.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.inner.utils.Base64;
import com.lantalio.tools.log.QLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 埋点数据加密算法
 */
public class LogSign {
    /**
     * Starts as 23 characters, and adjustFixBug replaces it with another 23-character value in
     * every branch: 16 fixed characters plus 7 from whichever branch is taken.
     */
    public static String DATA="pGuoXGHFJqr7cwKWgznxZLs";
    /**
     * Computes md5hex(md5hex(sha1hex(token)) + data), with each step as lowercase hex. A null
     * token throws NullPointerException out of encryptToSHA, because that method catches only
     * NoSuchAlgorithmException. A null data is concatenated as the text "null".
     */
    public static String getSignature(String data, String token) {
        return encode(encode(encryptToSHA(token)) + data);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of inStr. Any exception,
     * including a null inStr, is logged and ends in the empty string below.
     */
    private static String encode(String inStr) {
        try {
            java.security.MessageDigest aMd = MessageDigest.getInstance("MD5");
            if (aMd != null) {
                aMd.reset();
                aMd.update(inStr.getBytes(Charset.forName("UTF8")));
                return new String(encodeHex(aMd.digest()));
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        // Reached only when hashing failed, so callers get an empty string rather than an
        // exception.
        return "";
    }

    /**
     * Turns each byte into two lowercase hex characters, high nibble first, so the output is twice
     * the input length. A null array throws NullPointerException.
     */
    public static char[] encodeHex(final byte[] data) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps negative bytes in range. For byte -85
            // (0xAB), 0xF0 & -85 is 0xA0, and shifting by 4 gives 10, so the first character is
            // 'a' and the second is DIGITS[0x0B], 'b'.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }

        return out;
    }

    /**
     * Lookup table for nibble values 0 to 15. Its lowercase letters make encodeHex output match
     * byte2hex output.
     */
    private static final char[] DIGITS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the 40-character lowercase hex SHA-1 of inStr. If SHA-1 is unavailable, byteArray
     * stays null and byte2hex returns the empty string.
     */
    public static String encryptToSHA(String inStr) {
        byte[] byteArray = null;
        try {
            MessageDigest viaSHA = MessageDigest.getInstance("SHA-1");
            // Uses the platform default charset, unlike encode, which always uses UTF-8, so
            // non-ASCII tokens can hash differently between the two.
            viaSHA.update(inStr.getBytes());
            byteArray = viaSHA.digest();
        } catch (NoSuchAlgorithmException e) {
            QLog.e(e);
        }
        // Same lowercase hex as encodeHex, produced through Integer.toHexString instead of a
        // lookup table.
        return byte2hex(byteArray);
    }

    /**
     * Returns "" for a null array, which is the path encryptToSHA takes when its digest failed.
     */
    public static String byte2hex(byte[] b) { // 二进制转字符串
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String tmp;
        for (byte aB : b) {
            // 循环每个字符 将计算结果转化为正整数;
            tmp = Integer.toHexString(aB & 0XFF);
            // 如果位数只有1. 补0.
            if (tmp.length() == 1) {
                // Integer.toHexString drops the leading zero, so byte 0x05 gives "5". Padding
                // makes it "05" so every byte takes exactly two characters.
                sb.append("0").append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * Read through getBytes() as the CBC IV on every encryptAES call. adjustFixBug replaces it
     * with 2+3+2+3+4+2 = 16 characters.
     */
    private static String IV_STRING = "aardtroPdEaallt";
    /**
     * aes加密
     * @param str 加密的字符串
     * @param secondKey 生成key的变量
     * @param str2 生成key后半部分的变量，不足8位时使用默认值
     */
    public static String encryptAES(String str,String secondKey,String str2) {
        // Null or empty input is returned as is, without encryption or logging.
        if (TextUtils.isEmpty(str)){
            return str;
        }
        try {
            StringBuffer key = new StringBuffer();
            // Takes characters 5 to 12 of secondKey as the first 8 key characters. A secondKey
            // shorter than 13 characters, or null, throws here, and the catch below returns str
            // unencrypted.
            key.append(secondKey.substring(5, 13));
            // Uses the first 8 characters of str2 only when it has at least 8. Otherwise a fixed
            // 8-character tail is used, so the key is always 16 characters.
            if (!TextUtils.isEmpty(str2) && str2.length() >= 8) {
                key.append(str2.substring(0, 8));
            }else {
                key.append("uoXGHFJq");
            }
            byte[] inputData = str.getBytes("UTF-8");
            // Uses the default charset, so 16 single-byte characters make a 16-byte AES-128 key.
            // Multi-byte characters change the length, and then SecretKeySpec or init may reject
            // the key.
            byte[] keybyte = key.toString().getBytes();
            SecretKeySpec key2 = new SecretKeySpec(keybyte, "AES");
            // IV_STRING is read here on each call, so a change made by adjustFixBug applies to the
            // next encryption.
            byte[] iv = IV_STRING.getBytes();
            IvParameterSpec ivps = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key2, ivps);
            byte[] encryptedData = cipher.doFinal(inputData);
            // Encodes the ciphertext with the project's own Base64 class, so the output alphabet
            // and line breaks follow that class.
            String after = Base64.encode(encryptedData);
            // Outside release builds, both the plaintext and the Base64 result are written to the
            // log under this tag.
            if (!GlobalEnv.getInstance().isRelease()) {
                QLog.e("TalneLioLogSG", "batchData \nbefore:" + str + " \nafter:" + after, new Object[0]);
            }
            return after;
        } catch (Exception e) {
            // Every failure, including a bad key length, bad IV length or missing cipher, is
            // logged and gives back the plaintext, so callers cannot tell encrypted from
            // unencrypted output by the return type alone.
            QLog.e(e);
            return str;
        }
    }

    /**
     * Overwrites DATA and IV_STRING by appending substrings of one literal. Every call starts from
     * empty strings, so repeated calls give the same result.
     */
    public static void adjustFixBug(){
        // Resetting to "" first keeps later appends from adding to a previous value.
        DATA="";
        DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(24,26);

        DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(11,13);

        DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(155,159);

        DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(225,229);

        DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(335,339);

        // Throws NullPointerException if the application object is not yet available, before
        // IV_STRING is touched, so DATA is left holding only its first 16 characters.
        String packageName = QApplication.getApplication().getPackageName().toLowerCase();
        // Lower-casing makes the match case-insensitive. The first matching branch wins, and the
        // third branch covers every other package name.
        if(packageName.contains("ctrip")){
            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(350,354);

            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(120,123);
        }else if(packageName.contains("qunar")){
            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(468,472);

            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(302,305);
        }else{
            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(398,403);

            DATA+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(178,180);
        }

        // Built from six fixed pieces, with no branch on the package name, so every app gets the
        // same IV.
        IV_STRING="";
        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(470,472);

        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(302,305);

        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(352,354);

        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(120,123);

        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(399,403);

        // Last piece, which brings IV_STRING to 16 characters.
        IV_STRING+="E1ka1eGPp6VuoUL1FxXRzLxZpGuoSpxmEEu0m2m3RyXco7qp0nfsoUGuSHp42gVvescnnHqEylyE4aOJgQYmflCa5bhkaY6Uc9ezkOp4iEofgSvMmOwLHef8rIPN64GXQhenhjPPKAzw9juTaitiyDSpnLEXGHFJrjCCHF5Kw2e7RC8gecltBLLGijmEiOtxKU0rsBXE13dZxyPVEXC5aNLqCRnxOXl9UJqr75VLB1m7rLrSrYNwS8AcXX96OPiAq3GOCZe3KboyuJ9If2clfW0n7CkSe50O2SyizYqAjOtzRtNareCMpfSImSGYBlcshSdUScDN3arQQUScwKW9yCtR9nWMiegzCt9DZLwnWqMbc1n6p4dzCVLnCfYSk3tYWm8PFwH6Y4FvkVdEfaU3KZpExKWEYkZKtV7EbosZzTiawwjEkzdLXoqp5hYBZSwh0lKX03BJLrN6e5wVQQVcgzQuUlvSLYLpWxCNfe1aLfFMmwq2v5QJ".substring(178,180);
    }
}
