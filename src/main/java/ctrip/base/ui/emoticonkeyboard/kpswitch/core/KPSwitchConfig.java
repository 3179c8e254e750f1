/*
 * Caches the keyboard height in a static field and persists it with CTKVStorage under the
 * emoticon_keyboard_data domain. The getter reads storage only while the cache is 0 and falls back
 * to 800, while the saver skips unchanged or negative heights.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;

public class KPSwitchConfig {
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 0 means not loaded yet, so after saving 0 every get reads storage again.
     */
    private static int mLastSaveKeyboardHeight;

    public static int getKeyboardHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31890, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mLastSaveKeyboardHeight == 0) {
            mLastSaveKeyboardHeight = CTKVStorage.getInstance().getInt("emoticon_keyboard_data", KEY_KEYBOARD_HEIGHT, 800);
        }
        return mLastSaveKeyboardHeight;
    }

    public static boolean saveKeyboardHeight(int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(height)}, null,
                changeQuickRedirect, true, 31891, new Class[]{int.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false without writing, so saving 900 twice in a row writes only once.
        if (mLastSaveKeyboardHeight == height || height < 0) {
            return false;
        }
        mLastSaveKeyboardHeight = height;
        CTKVStorage.getInstance().setInt("emoticon_keyboard_data", KEY_KEYBOARD_HEIGHT, height);
        return true;
    }
}
