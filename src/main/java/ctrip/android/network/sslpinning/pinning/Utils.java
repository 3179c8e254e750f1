package ctrip.android.network.sslpinning.pinning;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

/**
 * <p>Class providing various utility methods</p>
 */
public final class Utils {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Compiled once and used with matches(), so the whole string must fit one alternative.
     */
    private static final Pattern VERIFY_AS_IP_ADDRESS = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    Utils() {
    }

    /**
     * Check whether the input looks like an IPv6 or IPv4 address
     *
     * @param input the IP address to verify; to support IPv6, the input should not have
     *              been encapsulated by [].
     * @return true if the input matches the IP address pattern, false otherwise
     */
    public static boolean verifyAsIpAddress(String input) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 12765, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Only the character shape is checked, not value ranges: "999.1" matches the IPv4 branch
        // and "abc:" matches the IPv6 branch. An empty string fits neither branch and gives false.
        return VERIFY_AS_IP_ADDRESS.matcher(input).matches();
    }

    public static boolean verifyAsIpAddressInner(String input) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 12766, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Null or empty input returns false before any matching.
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        boolean isIpAddress = false;
        try {
            // Same expression as VERIFY_AS_IP_ADDRESS but compiled on every call; keep the two in
            // step. Any exception leaves the result false.
            final Pattern VerifyAsIpAddress = Pattern.compile(
                    "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
            isIpAddress = VerifyAsIpAddress.matcher(input).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIpAddress;
    }
}
