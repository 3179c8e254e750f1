/*
 * Static registry of IPayController instances keyed by string, with the same rules as
 * GlobalDataController but its own separate map, so a controller registered in one is not found in
 * the other. Controllers are put under their class name or a tag, looked up and removed by that
 * key, and cleared together with clearAll. Null controllers, and null or empty keys, are ignored
 * on put, yield null on get and are skipped on remove. Access to the HashMap is not synchronized.
 */
package ctrip.android.pay.foundation.data;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.controller.IPayController;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class RNGlobalDataController {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entries persist until removed or cleared, and a later put under the same key overwrites the
     * earlier controller.
     */
    private static HashMap<String, IPayController> mPayControllerMap = new HashMap<>();

    public static void putPayController(IPayController payController) {
        if (PatchProxy.proxy(new Object[]{payController}, null, changeQuickRedirect, true, 17802, new Class[]{IPayController.class}).isSupported) {
            return;
        }
        if (payController == null)
            return;
        if (mPayControllerMap == null)
            mPayControllerMap = new HashMap<>();
        // Keyed by the fully qualified runtime class name, so registering a second instance of the
        // same class replaces the first.
        mPayControllerMap.put(payController.getClass().getName(), payController);
    }

    public static void putPayController(IPayController payController, String tag) {
        if (PatchProxy.proxy(new Object[]{payController, tag}, null, changeQuickRedirect, true, 17803, new Class[]{IPayController.class, String.class}).isSupported) {
            return;
        }
        // Rejects a null controller and an empty tag before touching the map.
        if (payController == null || StringUtil.emptyOrNull(tag))
            return;
        if (mPayControllerMap == null)
            mPayControllerMap = new HashMap<>();
        mPayControllerMap.put(tag, payController);
    }

    public static void clearAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17806, new Class[0]).isSupported) {
            return;
        }
        if (mPayControllerMap != null) {
            mPayControllerMap.clear();
        }
    }

    public static IPayController getPayController(String tag) {
        PatchProxyResult proxyResult =PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 17804, new Class[]{String.class});
        if(proxyResult.isSupported){
            return (IPayController) proxyResult.result;
        }
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        IPayController target = null;
        // Unknown keys return null rather than throwing.
        if(mPayControllerMap != null && mPayControllerMap.containsKey(tag)) {
            target = mPayControllerMap.get(tag);
        }
        return target;
    }

    public static void removePayController(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 17805, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (mPayControllerMap == null || mPayControllerMap.isEmpty()) {
            return;
        }

        // Removing a key that is not present changes nothing.
        if (mPayControllerMap.containsKey(tag)) {
            mPayControllerMap.remove(tag);
        }

    }
}
