/*
 * FrameLayout that can block touch input. While its loading flag is set, dispatchTouchEvent
 * reports every event as handled without passing it to children; otherwise it dispatches normally.
 * The flag starts false in each constructor and changes only through setLoading.
 */
package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WrapFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isLoading;

    public WrapFrameLayout(@NonNull Context context) {
        super(context);
        this.isLoading = false;
    }

    public WrapFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.isLoading = false;
    }

    public WrapFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.isLoading = false;
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{motionEvent}, this, changeQuickRedirect, false, 19147, new Class[]{MotionEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Swallow all touches while loading
        if (this.isLoading) {
            // Returning true consumes the event here, so no child receives it, including the rest
            // of a gesture that began before loading was set.
            return true;
        }
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * Takes effect from the next dispatched event; no event already in progress is interrupted or
     * replayed.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }
}
