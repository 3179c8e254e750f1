/*
 * Dispatches H5 payment requests to job classes. doJob creates an instance of the given
 * AbstractJob subclass by reflection, passing it the Fragment captured at construction, and then
 * runs it with the request JSON and the result listener.
 */
package ctrip.android.pay.view.hybrid;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.hybrid.job.AbstractJob;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * 代理类，负责分发H5请求。
 *
 */
public class H5PaymentBusinessJobProxy  {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Fragment h5Fragment;
    public H5PaymentBusinessJobProxy(Fragment fragment){
        h5Fragment=fragment;
    }

    public void doJob(Class<? extends AbstractJob> clz,JSONObject inJsonObj,PayBusinessResultListener listener){
        // Robust patch hook: when a loaded patch reports isSupported, the patch has handled the
        // call and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{clz, inJsonObj, listener}, this, changeQuickRedirect, false, 22959, new Class[]{Class.class, JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        Constructor<? extends AbstractJob> c;
        try {
            // Each job class must declare a constructor that takes exactly a Fragment. A missing
            // or failing constructor ends in the catch below, which only prints the trace, so the
            // listener is never called.
            c = clz.getDeclaredConstructor(Fragment.class);
            AbstractJob job = c.newInstance(h5Fragment);
            job.doJob(inJsonObj, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
