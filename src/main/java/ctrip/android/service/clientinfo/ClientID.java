/*
 * Keeps the app's 20-character client ID behind a replaceable store, and getClientID returns a
 * test override first whenever that override is non-empty. The default store caches the ID in a
 * field and falls back to key-value storage under the CtripConfiguration/ClientID key, returning
 * DEFAULT_CLIENTID when nothing usable is stored. saveClientID filters its input, then writes only
 * when the value differs, ignoring case, from the current one, holding the class lock. Each method
 * first asks the Robust PatchProxy and returns the patched result when one is supported.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class ClientID {
  /**
   * The placeholder ID that isClientIDValid rejects and that the default store hands back when it
   * has nothing usable.
   */
  public static final String DEFAULT_CLIENTID = "00000000000000000000";
  private static final int DEFAULT_CLIENTID_LENGTH = 20;
  private static final String KeyOfClientIDForSharedPreference = "ClientID";
  private static final String NameOfClientIDForSharedPreference = "CtripConfiguration";
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Replaceable through setClientIDStore; both getClientID and saveClientID go through whatever
   * store is set here.
   */
  private static ClientIDStore clientIDStore = new DefaultClientIDStore();
  private static String clientIDForAutoTest = "";
  private static ClientID g_clientID = null;
  /**
   * Set by the first getInstance call, or filled lazily by checkGlobalContex before storage is
   * touched.
   */
  private static Context g_context = null;

  private ClientID() {
  }

  /**
   * Fills g_context from FoundationContextHolder only while it is still null, so a context set
   * earlier by getInstance is kept.
   */
  private static void checkGlobalContex() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28247, new Class[0]).isSupported) {
      return;
    }
    if (g_context == null) {
      g_context = FoundationContextHolder.getContext();
      LogUtil.e("g_context", "g_context is empty!!!!!!");
    }
  }

  public static String getClientID() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28244, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // A non-empty test override hides the stored ID entirely; clearing it with an empty string or
    // null restores store lookups.
    if (!TextUtils.isEmpty(clientIDForAutoTest)) return clientIDForAutoTest;
    return getClientIDStore().getClientId();
  }

  public static ClientIDStore getClientIDStore() {
    return clientIDStore;
  }

  /**
   * Only the first call creates the instance and records its context; later calls return that same
   * instance and ignore their argument.
   */
  public static ClientID getInstance(Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 28243,
      new Class[]{Context.class});
    if (result.isSupported) {
      return (ClientID) result.result;
    }
    if (g_clientID == null) {
      g_clientID = new ClientID();
      g_context = context;
    }
    return g_clientID;
  }

  /**
   * Returns true when the tenth character (index 9) is not '0', for example "abcdefghi1" passes
   * and "abcdefghi0" fails; null or empty gives false, and callers must pass at least 10
   * characters.
   */
  public static boolean isClientID20Format(String s) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 28245,
      new Class[]{String.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (StringUtil.emptyOrNull(s)) {
      return false;
    }
    return !s.substring(9, 10).equals("0");
  }

  public static boolean isClientIDValid() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28248, new Class[0]);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return isClientIDValid(getClientID());
  }

  /**
   * Requires a non-empty string of exactly 20 characters that does not match DEFAULT_CLIENTID
   * ignoring case, so a 21-character ID fails.
   */
  public static boolean isClientIDValid(String s) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 28249,
      new Class[]{String.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return !StringUtil.isEmpty(s)
      && s.length() == DEFAULT_CLIENTID_LENGTH
      && !StringUtil.equalsIgnoreCase(s, DEFAULT_CLIENTID);
  }

  public static void saveClientID(String s) {
    if (PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 28246,
      new Class[]{String.class}).isSupported) return;
    // The length check runs before isClientID20Format, so its substring never sees a string
    // shorter than 20.
    if (StringUtil.emptyOrNull(s) || s.length() < 20 || !isClientID20Format(s)) {
      return;
    }
    checkGlobalContex();
    // The class lock makes the read-compare-write a single step for concurrent savers.
    synchronized (ClientID.class) {
      if (!s.equalsIgnoreCase(getClientIDStore().getClientId())) {
        clientIDStore.saveClientId(s);
      }
    }
  }

  /**
   * Not synchronized; a store swapped in here is used by the next get or save.
   */
  public static void setClientIDStore(ClientIDStore clientIDStore) {
      ClientID.clientIDStore = clientIDStore;
  }

  public static void setClientIdForAutoTest(String s) {
      clientIDForAutoTest = s;
  }

  public interface ClientIDStore {
    String getClientId();

    void saveClientId(String s);
  }

  public static class DefaultClientIDStore implements ClientIDStore {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache of the last read or saved ID; null until the first read.
     */
    public String clientID;

    private String readClientIDFromSharedPreference() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28252, new Class[0]);
      if (result.isSupported) {
        return (String) result.result;
      }
      checkGlobalContex();
        // Missing keys yield DEFAULT_CLIENTID, which getClientId then treats as no ID.
        return CTKVStorage.getInstance()
            .getString("CtripConfiguration", "ClientID", "00000000000000000000");
      }


    private synchronized void saveClientIDToSharedPreference(String s) {
      if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 28251,
        new Class[]{String.class}).isSupported) return;
      // The cache is updated before persisting, so getClientId returns the new value without
      // rereading storage.
      clientID = s;
      checkGlobalContex();
            CTKVStorage.getInstance()
                    .setString("CtripConfiguration", "ClientID", s);
        }

    @Override
    public String getClientId() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28253,
        new Class[0]);
      if (result.isSupported) {
        return (String) result.result;
      }
      // Storage is reread while the cache is empty or the placeholder, so a value saved later is
      // picked up on the next call.
      if (clientID == null || TextUtils.equals("00000000000000000000", clientID)) {
        clientID = readClientIDFromSharedPreference();
      }
      // IDs shorter than 20 characters become the placeholder; longer ones are kept here, though
      // isClientIDValid still rejects them.
      if (clientID == null || clientID.length() < DEFAULT_CLIENTID_LENGTH) {
        clientID = DEFAULT_CLIENTID;
      } else if (clientID.equalsIgnoreCase("32001091610005461113")
        || clientID.equalsIgnoreCase("32001072310243516948")
        || clientID.equalsIgnoreCase("32001136510013672997")) {
        // 这些ClientID视为无效，重置为默认值
        clientID = DEFAULT_CLIENTID;
      }

      return clientID;
    }

    @Override
    public void saveClientId(String s) {
      if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 28254,
        new Class[]{String.class}).isSupported) return;
      saveClientIDToSharedPreference(s);
    }
  }
}
