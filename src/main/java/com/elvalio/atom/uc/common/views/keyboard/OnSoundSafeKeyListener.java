/*
 * Wraps another OnSafeKeyListener and forwards each key code to it unchanged, skipping the call
 * when the wrapped listener is null.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnSoundSafeKeyListener implements OnSafeKeyListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May be null, in which case onSafeKey does nothing.
     */
    private OnSafeKeyListener listener;

    public OnSoundSafeKeyListener(OnSafeKeyListener listener) {
        this.listener = listener;

    }

    @Override
    public void onSafeKey(KeyCode keyCode) {
        if (PatchProxy.proxy(new Object[]{keyCode}, this, changeQuickRedirect, false, 1870, new Class[]{KeyCode.class}).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onSafeKey(keyCode);
        }
    }

}
