/*
 * Two-state SVG image view that works as a toggle: tapping it flips the checked flag, repaints it
 * with the checked or unchecked color and SVG resource, and then notifies an optional listener.
 * setChecked is the one place the state changes, and both onClick and toggle route through it.
 * Until setResource runs, all four color and resource fields are 0, so a state change would apply
 * color 0 and resource id 0. The mBroadcasting flag stops a listener that calls setChecked again
 * from triggering a nested notification.
 */
package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.ColorInt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class SvgSwitcher extends SVGImageView implements Checkable, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True while the listener is being called. A nested setChecked from inside the callback still
     * updates the state and the drawable, but it sends no second notification.
     */
    private boolean mBroadcasting;
    private boolean mChecked;
    private int mCheckedColor;
    private int mCheckedResId;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private int mUncheckedColor;
    private int mUncheckedResId;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SvgSwitcher svgSwitcher, boolean checked);
    }

    public SvgSwitcher(Context context) {
        this(context, null);
    }

    public SvgSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The view registers itself as its own click listener, so a later outside
        // setOnClickListener replaces it and taps no longer toggle.
        setOnClickListener(this);
    }

    private void updateDrawableState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19146, new Class[0]).isSupported) {
            return;
        }
        boolean checked = this.mChecked;
        // Color and resource are chosen as a pair from the current mChecked, so the tint and the
        // SVG always describe the same state.
        int color = checked ? this.mCheckedColor : this.mUncheckedColor;
        int resId = checked ? this.mCheckedResId : this.mUncheckedResId;
        setSvgPaintColor(color);
        setSvgSrc(resId, getContext());
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19145, new Class[]{View.class}).isSupported) {
            return;
        }
        toggle();
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 19143, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Setting the current value does nothing: there is no redraw and no callback.
        if (this.mChecked != checked) {
            this.mChecked = checked;
            updateDrawableState();
            // For example, if the listener calls setChecked(false) while handling true, mChecked
            // becomes false and the drawable updates, but this return skips a second
            // onCheckedChanged call.
            if (this.mBroadcasting) {
                return;
            }
            this.mBroadcasting = true;
            OnCheckedChangeListener onCheckedChangeListener = this.mOnCheckedChangeListener;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, this.mChecked);
            }
            this.mBroadcasting = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setResource(@ColorInt int checkedColor, int checkedResId, @ColorInt int uncheckedColor, int uncheckedResId) {
        Object[] args = {new Integer(checkedColor), new Integer(checkedResId), new Integer(uncheckedColor), new Integer(uncheckedResId)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[4];
        Class intType = Integer.TYPE;
        paramTypes[0] = intType;
        paramTypes[1] = intType;
        paramTypes[2] = intType;
        paramTypes[3] = intType;
        if (PatchProxy.proxy(args, this, redirect, false, 19142, paramTypes).isSupported) {
            return;
        }
        // Both pairs are stored before the redraw, so the new resources take effect at once for
        // the current state without changing mChecked.
        this.mCheckedColor = checkedColor;
        this.mUncheckedColor = uncheckedColor;
        this.mCheckedResId = checkedResId;
        this.mUncheckedResId = uncheckedResId;
        updateDrawableState();
    }

    @Override // android.widget.Checkable
    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19144, new Class[0]).isSupported) {
            return;
        }
        // Goes through setChecked, so a toggle redraws and notifies like any other change.
        setChecked(!this.mChecked);
    }
}
