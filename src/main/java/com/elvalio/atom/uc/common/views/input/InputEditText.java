/*
 * EditText that, while its no-soft-keyboard flag is set, drops its focusability and 500 ms later,
 * on the main thread, makes itself focusable and focusable in touch mode again and requests focus.
 * setNoSoftKeyboard runs that cycle at once, and onWindowFocusChanged runs it on each window focus
 * gain except the first. getDefaultEditable reports the text as not editable while the flag is
 * set.
 */
package com.elvalio.atom.uc.common.views.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InputEditText extends EditText {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Lets the first window-focus gain pass without the refocus cycle; every later gain runs it.
     */
    private boolean isFirstShow = true;
    private boolean isNoSoftKeyboard = false;
    private int off;

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Boolean arguments are handed to PatchProxy boxed as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(hasWindowFocus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 1811, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && this.isFirstShow) {
            this.isFirstShow = false;
            return;
        } else if (hasWindowFocus) {
            dealWithOnSoftKeyboard();
            return;
        } else {
            return;
        }
    }

    @Override
    public boolean getDefaultEditable() {
        return !this.isNoSoftKeyboard;
    }

    private void dealWithOnSoftKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1810, new Class[0]).isSupported) {
            return;
        }
        // Does nothing while the flag is clear.
        if (this.isNoSoftKeyboard) {
            setFocusable(false);
            // The posted task is never cancelled, so it restores focus even if the flag is cleared
            // within the 500 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1812, new Class[0]).isSupported) {
                        return;
                    }
                    InputEditText.this.setFocusable(true);
                    InputEditText.this.setFocusableInTouchMode(true);
                    InputEditText.this.requestFocus();
                }
            }, 500L);
        }
    }

    public void setNoSoftKeyboard(boolean isNoSoftKeyboard) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNoSoftKeyboard ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 1809, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.isNoSoftKeyboard = isNoSoftKeyboard;
        dealWithOnSoftKeyboard();
    }
}
