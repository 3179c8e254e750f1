/*
 * A static facade over a single pluggable ICTUserInfoProvider that supplies the current user's
 * identity and login state. Callers register an implementation with setIctUserInfoProvider. Until
 * then the string getters return "" and the login checks return false. Every getter first gives
 * the Robust PatchProxy a chance to supply the result.
 */
package ctrip.android.basebusiness.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTUserInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The contract an implementation must fulfil; the static getters below delegate to it
     * directly.
     */
    public interface ICTUserInfoProvider {
        String getUserName();

        String getUserID();

        String getUserAuth();

        String getDUID();

        String getUdl();

        boolean isMemberLogin();

        boolean isNonMemberLogin();
    }

    /**
     * The one registered implementation. Each setIctUserInfoProvider call replaces it, and passing
     * null returns all getters to their defaults.
     */
    private static ICTUserInfoProvider ictUserInfoProvider;

    public static void setIctUserInfoProvider(ICTUserInfoProvider ictUserInfoProvider) {
        CTUserInfoProvider.ictUserInfoProvider = ictUserInfoProvider;
    }

    public static String getUserID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6846, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string rather than null when no provider is registered; a registered
        // provider's own return value is passed through unchanged.
        if (ictUserInfoProvider == null)
            return "";
        return ictUserInfoProvider.getUserID();
    }

    public static String getUserName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6847, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (ictUserInfoProvider == null)
            return "";
        return ictUserInfoProvider.getUserName();
    }

    public static String getUserAuth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6848, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (ictUserInfoProvider == null)
            return "";
        return ictUserInfoProvider.getUserAuth();
    }

    public static boolean isMemberLogin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6849, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Short-circuits to false without touching the provider when none is registered.
        return ictUserInfoProvider != null && ictUserInfoProvider.isMemberLogin();
    }

    public static boolean isNonMemberLogin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6850, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ictUserInfoProvider != null && ictUserInfoProvider.isNonMemberLogin();
    }

}
