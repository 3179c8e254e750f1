/*
 * A RelativeLayout whose children can be cut off from touch input by a single flag.
 */
package ctrip.android.pay.fastpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FastPayChangeCardLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean isNeedIntercept = false;

    public FastPayChangeCardLayout(Context context) {
        this(context, null);
    }

    public FastPayChangeCardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * When isNeedIntercept is true every event is claimed, so children get ACTION_CANCEL for an
     * ongoing gesture and later events go to this layout's own onTouchEvent; when false, the
     * RelativeLayout default decides.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{motionEvent}, this, changeQuickRedirect, false, 17528, new Class[]{MotionEvent.class});
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.isNeedIntercept || super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Takes effect at the next intercept check; no touch state is reset here.
     */
    public void setIsNeedIntercept(boolean z) {
        this.isNeedIntercept = z;
    }
}
