/*
 * A process-wide map from string tags to configs lets the launcher pass a config to the editor
 * activity while the Intent extra carries only the tag. All access goes through static
 * synchronized methods, so puts, gets and clears from different threads are serialised on the
 * class lock.
 */
package ctrip.business.pic.edit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class CTImageEditDataHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used both as the Intent extra key and as the prefix of each stored tag.
     */
    static final String TAG = "tag";
    /**
     * Entries stay until clear() is called; get() reads without removing.
     */
    private static Map<String, CTImageEditConfig> sDataHolder = new HashMap<>();

    CTImageEditDataHolder() {
    }

    public static synchronized void clear() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40398, new Class[0]).isSupported) {
            return;
        }
        sDataHolder.clear();
    }

    public static synchronized CTImageEditConfig get(String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 40397, new Class[]{String.class});
        if (result.isSupported) {
            return (CTImageEditConfig) result.result;
        }
        return sDataHolder.get(tag);
    }

    public static synchronized void put(String tag, CTImageEditConfig config) {
        if (PatchProxy.proxy(new Object[]{tag, config}, null, changeQuickRedirect, true, 40396, new Class[]{String.class, CTImageEditConfig.class}).isSupported) {
            return;
        }
        sDataHolder.put(tag, config);
    }
}
