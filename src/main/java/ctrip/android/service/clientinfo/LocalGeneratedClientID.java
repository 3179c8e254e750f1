/*
 * Provides a client id that is generated once on the device and kept in key-value storage. The
 * first call to getLocalGeneratedClientID creates the lazy singleton. Its constructor reads the
 * stored id and, when that is empty or null, generates a new one and saves it. Later calls return
 * the cached static value. saveLocalGeneratedClientID replaces the cached value and writes it to
 * storage unless it is empty, locking on ClientID.class during the write.
 */
package ctrip.android.service.clientinfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

public class LocalGeneratedClientID {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These two names together locate the stored id for both reads and writes, so changing either
     * makes a previously saved id unreachable.
     */
    private static final String kClientIDFromClientKey = "kClientIDFromClientKey_new";
    private static final String kClientIDFromClient = "kClientIDFromClient_new";
    private static LocalGeneratedClientID g_localGeneratedClientID;
    /**
     * Cached id shared by all callers; it is set by the constructor and by
     * saveLocalGeneratedClientID.
     */
    private static String localClientID;

    private LocalGeneratedClientID() {
        LocalGeneratedClientID.localClientID = readLocalClientIDFromSharedPreference();

        if (StringUtil.emptyOrNull(LocalGeneratedClientID.localClientID)) {
            LocalGeneratedClientID.localClientID = EncodeUtil.GenCode();
            saveLocalGeneratedClientID(LocalGeneratedClientID.localClientID);
        }
    }

    /**
     * The constructor runs only when no instance exists yet, and its side effect on localClientID
     * is what getLocalGeneratedClientID relies on.
     */
    private static LocalGeneratedClientID getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28275, new Class[0]);
        if (proxyResult.isSupported) {
            return (LocalGeneratedClientID) proxyResult.result;
        }
        if (g_localGeneratedClientID == null) {
            g_localGeneratedClientID = new LocalGeneratedClientID();
        }
        return g_localGeneratedClientID;
    }

    public static String getLocalGeneratedClientID() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28277, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        getInstance();

        return LocalGeneratedClientID.localClientID;
    }

    private static String readLocalClientIDFromSharedPreference() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28276, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns an empty string rather than null when nothing is stored, and the constructor
        // treats that as missing.
        return CTKVStorage.getInstance().getString(kClientIDFromClientKey, kClientIDFromClient, "");
    }

    public static void saveLocalGeneratedClientID(String clientID) {
        if (!PatchProxy.proxy(new Object[]{clientID}, null, changeQuickRedirect, true, 28278, new Class[]{String.class}).isSupported) {
            LocalGeneratedClientID.localClientID = clientID;

            // An empty or null id still replaces the cached value but is not written, so the
            // stored id survives and is read back after a restart.
            if (StringUtil.emptyOrNull(clientID)) {
                return;
            }
            synchronized (ClientID.class) {
                CTKVStorage.getInstance().setString(kClientIDFromClientKey, kClientIDFromClient, clientID);
            }
        }
    }

}
