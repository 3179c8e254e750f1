/*
 * Base for animation actors that hold their target view only through a WeakReference, so the actor
 * does not keep the view alive; subclasses read viewRef and must handle it being null or cleared.
 */
package ctrip.android.pay.business.anim;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

public abstract class ViewActor implements Actable {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected WeakReference<View> viewRef;

    public ViewActor() {
    }

    public ViewActor(View view) {
        attach(view);
    }

    /**
     * Replaces any earlier target, so the previous view is no longer referenced.
     */
    public void attach(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13206, new Class[]{View.class}).isSupported) {
            return;
        }
        viewRef = new WeakReference<>(view);
    }

    public boolean isAttached() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13207, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // False before attach and after the view has been garbage collected.
        return viewRef != null && viewRef.get() != null;
    }
}
