/*
 * Process-wide static registry that maps string keys to IPayController instances, so one component
 * can register a controller and another, such as CtripPayActivity2, can fetch it by key. A
 * controller is stored under its class's fully qualified name or under an explicit tag, read back
 * by the same key, and removed by key or all at once. Null controllers, and null or empty keys,
 * are ignored on put, yield null on get and are skipped on remove. The map is a plain HashMap with
 * no locking around it.
 */
package ctrip.android.pay.foundation.data;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.controller.IPayController;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class GlobalDataController {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An entry stays until it is removed or cleared; putting under an existing key replaces the
     * earlier controller.
     */
    private static HashMap<String, IPayController> mPayControllerMap = new HashMap<>();

    public static void putPayController(IPayController payController) {
        if (PatchProxy.proxy(new Object[]{payController}, null, changeQuickRedirect, true, 17787, new Class[]{IPayController.class}).isSupported) {
            return;
        }
        if (payController == null)
            return;
        if (mPayControllerMap == null)
            mPayControllerMap = new HashMap<>();
        // The key is the runtime class name; for example, an instance of com.example.FooController
        // is stored under "com.example.FooController", so two instances of one class share a
        // single slot and the later one wins.
        mPayControllerMap.put(payController.getClass().getName(), payController);
    }

    public static void putPayController(IPayController payController, String tag) {
        if (PatchProxy.proxy(new Object[]{payController, tag}, null, changeQuickRedirect, true, 17788, new Class[]{IPayController.class, String.class}).isSupported) {
            return;
        }
        // A null controller or an empty tag leaves the map unchanged.
        if (payController == null || StringUtil.emptyOrNull(tag))
            return;
        if (mPayControllerMap == null)
            mPayControllerMap = new HashMap<>();
        mPayControllerMap.put(tag, payController);
    }

    public static void clearAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17791, new Class[0]).isSupported) {
            return;
        }
        if (mPayControllerMap != null) {
            mPayControllerMap.clear();
        }
    }

    public static IPayController getPayController(String tag) {
        PatchProxyResult proxyResult =PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 17789, new Class[]{String.class});
        if(proxyResult.isSupported){
            return (IPayController) proxyResult.result;
        }
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        IPayController target = null;
        // Missing keys give null, the same result as an empty tag.
        if(mPayControllerMap != null && mPayControllerMap.containsKey(tag)) {
            target = mPayControllerMap.get(tag);
        }
        return target;
    }

    public static void removePayController(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 17790, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (mPayControllerMap == null || mPayControllerMap.isEmpty()) {
            return;
        }

        // An absent key is a no-op, so removing twice is harmless.
        if (mPayControllerMap.containsKey(tag)) {
            mPayControllerMap.remove(tag);
        }

    }
}
