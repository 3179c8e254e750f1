/*
 * Process-wide static key-value store backed by a ConcurrentHashMap, used to hand arbitrary
 * objects between components. Values are stored by key, read with getValue or getBooleanValue, and
 * read-and-removed with getAndRemove. cleanAll empties the map and sets it to null. After that,
 * putValue re-creates the map on the next store, and until then reads and removals just return
 * null.
 */
package ctrip.android.pay.foundation.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayDataStore {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null only between cleanAll and the next putValue; every reader checks for this.
     */
    private static Map<String, Object> mMap = new ConcurrentHashMap<>();

    public static void cleanAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17797, new Class[0]).isSupported) {
            return;
        }
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    public static Object getAndRemove(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 17796, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // The read and the removal are two separate calls, so a value put under the same key by
        // another thread between them can be removed without ever being returned.
        Object obj = getValue(key);
        removeValue(key);
        return obj;
    }

    public static boolean getBooleanValue(String key, boolean defaultVlaue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(defaultVlaue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17794, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Object obj = getValue(key);
        // Only a stored Boolean counts; a stored String "true", for example, yields the default.
        if (obj != null && obj instanceof Boolean) {
            return (Boolean) obj;
        }

        return defaultVlaue;
    }

    public static Object getValue(String key) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 17792, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // A null key makes containsKey throw NullPointerException, because ConcurrentHashMap
        // rejects null keys.
        if (mMap != null && mMap.containsKey(key)) {
            return mMap.get(key);
        }
        return null;
    }

    public static void putValue(String key, Object object) {
        if (PatchProxy.proxy(new Object[]{key, object}, null, changeQuickRedirect, true, 17793, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        // Null values are skipped because ConcurrentHashMap cannot hold them, so storing null
        // never clears an existing entry; use removeValue for that.
        if (object != null) {
            if (mMap == null) {
                mMap = new ConcurrentHashMap<>();
            }
            mMap.put(key, object);

        }
    }

    public static Object removeValue(String key) {
        PatchProxyResult proxyResult =PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 17795, new Class[]{String.class});
        if(proxyResult.isSupported){
            return proxyResult.result;
        }
        // Returns the removed value, or null when the key was absent or the map was cleared.
        if (mMap != null && mMap.containsKey(key)) {
            Object oldValue = mMap.remove(key);
            return oldValue;
        }
        return null;
    }


}
