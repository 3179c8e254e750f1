/*
 * Holds data handed to the image detail page in three process-wide maps keyed by a caller-chosen
 * string: arbitrary objects, image-array strings and PhotoViewDetailEvent callbacks. A sender puts
 * an entry under a key, the detail page reads it with the same key, and the matching remove method
 * must be called, because the static maps keep each entry, and everything it references, until
 * then. Each method first offers the call to the Robust patch proxy and returns early when a patch
 * handles it.
 */
package ctrip.base.ui.gallery;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PhotoViewDetailDataManager
 *  管理图片详情页传递的图片信息
 */
public class PhotoViewDetailDataManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * ConcurrentHashMap allows puts and gets from different threads without extra locking, but it
     * throws NullPointerException on a null key or value, which is why every method below checks
     * for null first.
     */
    private final static Map<String, Object> mapData = new ConcurrentHashMap<>();
    private final static Map<String, String> mapImageArrayString = new ConcurrentHashMap<>();
    private final static Map<String, PhotoViewDetailEvent> mapCallbackData = new ConcurrentHashMap<>();

    /*****************************************************缓存传递数据********************************************************/
    public static Object getData(String key) {
        // A null key returns null instead of reaching ConcurrentHashMap.get, which would throw.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32364, new Class[]{String.class});
        if (result.isSupported) {
            return result.result;
        }
        if (key != null)
            return mapData.get(key);
        else
            return null;
    }

    public static void putData(String key, Object data) {
        if (PatchProxy.proxy(new Object[]{key, data}, null, changeQuickRedirect, true, 32363, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        // A null key or null data is silently ignored, so putting null never clears an entry;
        // removeData does that.
        if (key != null && data != null)
            mapData.put(key, data);
    }

    public static void removeData(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32365, new Class[]{String.class}).isSupported) {
            return;
        }
        if (key != null)
            mapData.remove(key);
    }

    /*************************************************数组******************************************************/
    public static String getImageArrayStringItem(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32367, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (key != null)
            return mapImageArrayString.get(key);
        else
            return null;
    }

    public static void putImageArrayStringItem(String key, String data) {
        if (PatchProxy.proxy(new Object[]{key, data}, null, changeQuickRedirect, true, 32366, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Same null rule as putData: a null string is dropped and any existing entry under the key
        // stays.
        if (key != null && data != null)
            mapImageArrayString.put(key, data);
    }

    public static void removeImageArrayStringItem(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32368, new Class[]{String.class}).isSupported) {
            return;
        }
        if (key != null)
            mapImageArrayString.remove(key);
    }

    /*************************************************回调函数*******************************************************/
    public static PhotoViewDetailEvent getCallback(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32370, new Class[]{String.class});
        if (result.isSupported) {
            return (PhotoViewDetailEvent) result.result;
        }
        if (key != null)
            return mapCallbackData.get(key);
        else
            return null;
    }

    public static void putCallback(String key, PhotoViewDetailEvent data) {
        if (PatchProxy.proxy(new Object[]{key, data}, null, changeQuickRedirect, true, 32369, new Class[]{String.class, PhotoViewDetailEvent.class}).isSupported) {
            return;
        }
        // A stored callback stays strongly referenced by the static map until removeCallback runs
        // for its key.
        if (key != null && data != null)
            mapCallbackData.put(key, data);
    }

    public static void removeCallback(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 32371, new Class[]{String.class}).isSupported) {
            return;
        }
        if (key != null)
            mapCallbackData.remove(key);
    }


}
