/*
 * Adapts a PayToastCompat to the ToastCapacity interface so callers can drive it the same way as a
 * platform toast. Each override first passes its arguments, boxed into an array, to the Robust
 * PatchProxy together with a matching list of parameter types. When the proxy reports the call as
 * supported, its outcome replaces the method body and the method returns early. Otherwise the call
 * goes unchanged to the toastObj given at construction.
 */
package ctrip.android.pay.foundation.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayToastCompat;

public class CustomToast extends ToastCapacity<PayToastCompat> {
    /**
     * Static redirect that every PatchProxy call in this class reads; all instances share it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The wrapped toast is stored as given with no null check, so every forwarding method expects
     * a non-null PayToastCompat.
     */
    public CustomToast(PayToastCompat payToastCompat) {
        super(payToastCompat);
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19041, new Class[0]).isSupported) {
            return;
        }
        this.toastObj.cancel();
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public View getView() {
        // Only getView yields a value, so only here the proxy's result is cast to View and
        // returned instead of the wrapped toast's view.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19038, new Class[0]);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return this.toastObj.getView();
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setDuration(int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(duration)}, this, changeQuickRedirect, false, 19036, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        this.toastObj.setDuration(duration);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // The values are boxed in declaration order, and paramTypes lists int three times in the
        // same order, so the proxy receives the exact (int, int, int) signature.
        Object[] args = {new Integer(gravity), new Integer(xOffset), new Integer(yOffset)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        Class intType = Integer.TYPE;
        paramTypes[0] = intType;
        paramTypes[1] = intType;
        paramTypes[2] = intType;
        if (PatchProxy.proxy(args, this, redirect, false, 19039, paramTypes).isSupported) {
            return;
        }
        this.toastObj.setGravity(gravity, xOffset, yOffset);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setMargin(float horizontalMargin, float verticalMargin) {
        // The margins are boxed as Float, and paramTypes lists the primitive float type for each,
        // keeping values and types aligned by position.
        Object[] args = {new Float(horizontalMargin), new Float(verticalMargin)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        Class floatType = Float.TYPE;
        paramTypes[0] = floatType;
        paramTypes[1] = floatType;
        if (PatchProxy.proxy(args, this, redirect, false, 19037, paramTypes).isSupported) {
            return;
        }
        this.toastObj.setMargin(horizontalMargin, verticalMargin);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void setView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19035, new Class[]{View.class}).isSupported) {
            return;
        }
        this.toastObj.setView(view);
    }

    @Override // ctrip.android.pay.foundation.view.ToastCapacity
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19040, new Class[0]).isSupported) {
            return;
        }
        this.toastObj.show();
    }
}
