/*
 * Static key-value store shared by the whole process through one ConcurrentHashMap. putValue
 * ignores null values, reads return null for missing keys, and getBooleanValue falls back to a
 * default when the stored value is not a Boolean. cleanAll empties the map and releases it, after
 * which the next putValue creates a new one.
 */
package ctrip.android.pay.third;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 临时存放三方传递的数据，不做长期数据存储
 */

public class PayThirdDataStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key passed to any of these methods
     * throws NullPointerException while the map exists.
     */
    private static Map<String, Object> mMap = new ConcurrentHashMap<>();

    public static void putValue(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 21129,
                new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        
        // Null values are skipped rather than stored, so putting null leaves any earlier value
        // under that key in place.
        if (value != null) {
            // Recreates the map after cleanAll has set it to null.
            if (mMap == null) {
                mMap = new ConcurrentHashMap<>();
            }
            mMap.put(key, value);
        }
    }

    public static Object getValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 21128,
                new Class[]{String.class});
        if (result.isSupported) {
            return result.result;
        }
        
        // A missing key or a released map both give null.
        return (mMap != null && mMap.containsKey(key)) ? mMap.get(key) : null;
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 21130, new Class[]{String.class, boolean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        
        Object value = getValue(key);
        if (value instanceof Boolean) {
            // Only a stored Boolean counts; e.g. the string "true" returns defaultValue.
            return (boolean) value;
        }
        return defaultValue;
    }

    public static Object removeValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 21131,
                new Class[]{String.class});
        if (result.isSupported) {
            return result.result;
        }
        
        return (mMap != null && mMap.containsKey(key)) ? mMap.remove(key) : null;
    }

    public static Object getAndRemove(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 21132,
                new Class[]{String.class});
        if (result.isSupported) {
            return result.result;
        }
        
    	Object value = getValue(key);
    	removeValue(key);
    	// Returns the value read before removal, or null when the key was absent.
    	return value;
    }
    
    public static void cleanAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21133, new Class[0]).isSupported) {
            return;
        }
        
        if (mMap != null) {
            mMap.clear();
            // The map is set to null, not just cleared, so reads return null until putValue builds
            // a new map.
            mMap = null;
        }
    }

}
