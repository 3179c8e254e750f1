/*
 * Wraps an android.widget.Toast behind ToastCapacity so it can be swapped with other toast
 * implementations. Each override hands its arguments to the Robust PatchProxy first and stops
 * early if the proxy handles the call. Otherwise it delegates the same call directly to the stored
 * platform Toast.
 */
package ctrip.android.pay.foundation.view;

import android.view.View;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SysToast extends ToastCapacity<Toast> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The Toast is kept as passed; nothing here checks for null, so every later call needs a real
     * instance.
     */
    public SysToast(Toast toast) {
        super(toast);
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19117, new Class[0]).isSupported) {
            return;
        }
        this.toastObj.cancel();
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public View getView() {
        // The proxy result, when supported, is returned cast to View in place of the Toast's own
        // view.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19114, new Class[0]);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return this.toastObj.getView();
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setDuration(int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(duration)}, this, changeQuickRedirect, false, 19112, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        this.toastObj.setDuration(duration);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Boxed arguments and paramTypes are kept in the same order (three ints), which lets the
        // proxy see this method's full signature.
        Object[] args = {new Integer(gravity), new Integer(xOffset), new Integer(yOffset)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        Class intType = Integer.TYPE;
        paramTypes[0] = intType;
        paramTypes[1] = intType;
        paramTypes[2] = intType;
        if (PatchProxy.proxy(args, this, redirect, false, 19115, paramTypes).isSupported) {
            return;
        }
        this.toastObj.setGravity(gravity, xOffset, yOffset);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setMargin(float horizontalMargin, float verticalMargin) {
        // Each float margin is boxed, and its primitive type is listed at the matching position in
        // paramTypes.
        Object[] args = {new Float(horizontalMargin), new Float(verticalMargin)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        Class floatType = Float.TYPE;
        paramTypes[0] = floatType;
        paramTypes[1] = floatType;
        if (PatchProxy.proxy(args, this, redirect, false, 19113, paramTypes).isSupported) {
            return;
        }
        this.toastObj.setMargin(horizontalMargin, verticalMargin);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19111, new Class[]{View.class}).isSupported) {
            return;
        }
        this.toastObj.setView(view);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19116, new Class[0]).isSupported) {
            return;
        }
        this.toastObj.show();
    }
}
