/*
 * Holds the digits really typed into PasswordView while the view shows random ones. initRandomPwd
 * fills a buffer with a random UUID string and picks six distinct positions in it. getEncryptChar
 * writes each key into the position for its slot and returns a random digit for display, and
 * getDecryptContent reads the six positions back in slot order. One shared instance serves all
 * callers, so initRandomPwd must run before the first getEncryptChar of an entry.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class SafePwdUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static SafePwdUtils sSafePwdUtils;
    private static int PWD_COUNT = 6;
    /**
     * Six distinct buffer positions, each stored with randomDiff added; slot n uses element n - 1.
     */
    private List<Integer> cachePwdIndexList = new ArrayList<Integer>();
    private StringBuilder randomPwd;
    /**
     * Offset from 0 to 9, added to every stored position and subtracted on each read.
     */
    private int randomDiff;

    private SafePwdUtils() {
    }

    public static SafePwdUtils getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1883, new Class[0]);
        if (proxy.isSupported) {
            return (SafePwdUtils) proxy.result;
        }
        synchronized (SafePwdUtils.class) {
            if (sSafePwdUtils == null) {
                sSafePwdUtils = new SafePwdUtils();
            }
        }
        return sSafePwdUtils;
    }

    public void clearSafePwd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1886, new Class[0]).isSupported) {
            return;
        }
        cachePwdIndexList.clear();
    }

    public String getDecryptContent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1887, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        for (int i : cachePwdIndexList) {
            // Reads follow slot order, so the keys come out in typing order; after clearSafePwd
            // the list is empty and the result is an empty string.
            sb.append(randomPwd.charAt(i - randomDiff));
        }
        return sb.toString();
    }

    public String getEncryptChar(int positon, String keyChar) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(positon), keyChar}, this, changeQuickRedirect, false, 1885, new Class[]{Integer.TYPE, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: with randomDiff 3 and a stored position of 10, keyChar goes to buffer index 7.
        int index = cachePwdIndexList.get(positon - 1);
        randomPwd.replace(index - randomDiff, index - randomDiff + 1, keyChar);
        StringBuilder safePwd = new StringBuilder();
        // The returned digit, 0 to 9, has no link to keyChar.
        double v = Math.random() * 10;
        safePwd.append((int) v);
        return safePwd.toString();
    }

    public void initRandomPwd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1884, new Class[0]).isSupported) {
            return;
        }
        randomDiff = (int) (Math.random() * 10);
        randomPwd = new StringBuilder(UUID.randomUUID().toString());
        cachePwdIndexList.clear();
        HashSet<Integer> hashSet = new HashSet<>();
        // Random picks can repeat, so the loop runs until the set holds six distinct values, each
        // from randomDiff to randomDiff + 35 for the 36-character UUID string.
        while (hashSet.size() < PWD_COUNT) {
            hashSet.add((int) (Math.random() * randomPwd.length()) + randomDiff);
        }
        // The list takes the set's iteration order, and that order becomes the slot order.
        cachePwdIndexList.addAll(new ArrayList<>(hashSet));
    }
}
