/*
 * Abstract holder for a toast object of type T, kept in toastObj, that declares the toast
 * operations each subclass forwards to that object.
 */
package ctrip.android.pay.foundation.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class ToastCapacity<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected T toastObj;

    public ToastCapacity(T toastObj) {
        this.toastObj = toastObj;
    }

    public abstract void cancel();

    /**
     * Returns the wrapped object itself, so callers can reach methods of T that this abstract set
     * does not declare.
     */
    public T getToastInstance() {
        return this.toastObj;
    }

    public abstract View getView();

    public abstract void setDuration(int duration);

    public abstract void setGravity(int gravity, int xOffset, int yOffset);

    public abstract void setMargin(float horizontalMargin, float verticalMargin);

    public abstract void setView(View view);

    public abstract void show();
}
