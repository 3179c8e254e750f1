/*
 * Base for handlers that react to key events and text changes on a Spannable and may report to a
 * shared trace manager; the attach and detach hooks do nothing unless a subclass overrides them.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.text.Spannable;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;

public abstract class BaseTextHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected EmoticonKeyboardTraceManager mTraceManager;

    public BaseTextHandler() {
    }

    public abstract boolean onKeyListener(Spannable spannable, int keyCode, KeyEvent event);

    public abstract boolean onTextChanged(Spannable spannable, int start, int before, int count);

    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        mTraceManager = traceManager;
    }

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }
}
