/*
 * An EditText that shows a clear icon at its right edge while it is focused and holds text, and
 * empties itself when that icon is tapped. The view registers itself as its own focus and text
 * listener, and both events lead to setCancelVisible, which swaps the right compound drawable.
 * Touches pass through handleClearAction, which notes on ACTION_DOWN whether the press hit the
 * icon and clears the text on the next ACTION_UP. The typeface style also switches between a hint
 * style for empty text and a normal style once text exists.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.MotionEventCompat;

import com.elvalio.atom.uc.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 自定义EditText,带清除内容的功能
 */
public class ClearableEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * textStyleHint applies while the field is empty and textStyle once it has text; both default
     * to Typeface.NORMAL when no attribute is given.
     */
    private final int textStyleHint, textStyle;
    Drawable clearableDrawable;

    public static ChangeQuickRedirect changeQuickRedirect;
    public ClearableEditText(Context context) {
        super(context);
        textStyleHint = textStyle = Typeface.NORMAL;

        // Index 2 of getCompoundDrawables is the right drawable, so an icon set there in the
        // layout is kept; otherwise the built-in delete icon is loaded below.
        clearableDrawable = getCompoundDrawables()[2];
        // In edit mode nothing is loaded, so clearableDrawable may stay null; handleClearAction
        // checks for null before measuring it.
        if (!isInEditMode()) {
            if (clearableDrawable == null) {
                clearableDrawable = getResources().getDrawable(R.drawable.atom_uc_delete_icon);
            }
            // Bounds are set to the intrinsic size so the drawable has a drawable area even before
            // setCompoundDrawablesWithIntrinsicBounds is called.
            clearableDrawable.setBounds(0, 0, clearableDrawable.getIntrinsicWidth(),
                    clearableDrawable.getIntrinsicHeight());
        }

        // Listener registration happens last, so the text set by the super constructor does not
        // reach onTextChanged.
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the custom hint style and android:textStyle; the TypedArray is recycled right
        // after both values are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cf_uc_ClearableEditText);
        textStyleHint = array.getInt(R.styleable.cf_uc_ClearableEditText_cf_uc_textStyleHint, Typeface.NORMAL);
        textStyle = array.getInt(R.styleable.cf_uc_ClearableEditText_android_textStyle, Typeface.NORMAL);
        array.recycle();

        clearableDrawable = getCompoundDrawables()[2];
        if (!isInEditMode()) {
            if (clearableDrawable == null) {
                clearableDrawable = getResources().getDrawable(R.drawable.atom_uc_delete_icon);
            }
            clearableDrawable.setBounds(0, 0, clearableDrawable.getIntrinsicWidth(),
                    clearableDrawable.getIntrinsicHeight());
        }

        init();
    }

    /**
     * addTextChangedListener 和 setOnFocusChangeListener
     */
    private void init() {
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    private Drawable[] mCompoundDrawables;
    private boolean isVisible;

    /**
     * 控制删除图标是否显示
     */
    private void setCancelVisible(boolean visible) {
        // If PatchProxy reports the call as supported, the method returns without running its own
        // body; the same early return guards each method below.
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1713, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The original drawables are captured only on the first call. Hiding restores this
        // snapshot without the clear icon, so drawables set later by other code are overwritten.
        if (mCompoundDrawables == null) {
            mCompoundDrawables = getCompoundDrawables();
        }
        isVisible = visible;
        if (visible) {
            // Showing keeps the left, top and bottom drawables from the snapshot and puts the
            // clear icon on the right.
            setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0], mCompoundDrawables[1], clearableDrawable, mCompoundDrawables[3]);
        } else {
            // If the snapshot's right drawable is the clear icon itself, for example one set in
            // the layout, hiding puts null there so the icon really disappears.
            setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0], mCompoundDrawables[1],
                    mCompoundDrawables[2] == clearableDrawable ? null : mCompoundDrawables[2], mCompoundDrawables[3]);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private boolean isFoucs;

    /**
     * 设置焦点改变的监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1715, new Class[]{View.class, boolean.class}).isSupported) {
            return;
        }
        // The focus flag is kept so onTextChanged only shows the icon while focused; losing focus
        // always hides it.
        this.isFoucs = hasFocus;
        if (hasFocus) {
            showOrHideCancel();
        } else {
            setCancelVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 1716, new Class[]{CharSequence.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        //设置输入框里面内容发生改变的监听
        if (isFoucs) {
            showOrHideCancel();
        }
        // Passing a null typeface keeps the default family and changes only the style; for
        // example, text "a" has length 1 and gets textStyle, while empty text gets textStyleHint.
        setTypeface(null, (getText().length() > 0) ? textStyle : textStyleHint);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置删除图标显示与隐藏
     */
    public void showOrHideCancel() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1712, new Class[]{}).isSupported) {
            return;
        }
        // The icon is visible exactly when the text is non-empty.
        setCancelVisible(getText().length() > 0);
    }

    private boolean isClearableHit;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 1714, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // The clear check runs first, and the event still goes to the normal EditText handling,
        // whose result is returned.
        handleClearAction(event);
        return super.onTouchEvent(event);
    }

    /**
     * 设置删除图标的点击事件
     */
    public void handleClearAction(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 1717, new Class[]{MotionEvent.class}).isSupported) {
            return;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the strip to the left of the right padding as wide as the icon;
                // with width 600, right padding 20 and icon width 48, only x > 532 counts, and
                // only while the icon is visible.
                isClearableHit = (clearableDrawable != null
                        && isVisible
                        && event.getX() > getWidth() - getPaddingRight() - clearableDrawable.getIntrinsicWidth());
                break;
            // The lift is not hit-tested again, so it clears the text even when the finger moves
            // off the icon before lifting.
            case MotionEvent.ACTION_UP:
                if (isClearableHit) {
                    // setText("") also fires onTextChanged, which switches the typeface to the
                    // hint style.
                    setText("");
                    setCancelVisible(false);
                }
                break;
        }
    }
}
