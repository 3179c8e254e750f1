/*
 * Base for requests that subclasses assemble in build(); request() runs build() unless an
 * installed Robust patch takes the call first.
 */
package ctrip.android.pay.fastpay.server;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseRequest() {
    }

    public abstract void build();

    public void request() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0]).isSupported) {
            build();
        }
    }
}
