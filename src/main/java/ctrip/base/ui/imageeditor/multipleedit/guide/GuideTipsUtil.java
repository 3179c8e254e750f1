/*
 * Stores guide state as strings in one private SharedPreferences file named by SP_NAME. getValue
 * returns null for a key that was never written, and put writes with apply. Both go through
 * getSharedPreferences, so FoundationContextHolder's context must be set before either is called.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class GuideTipsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String SP_NAME = "imagesedit_guide_sp";
    public static final String KEY_STICKER_CLICK = "key_sticker_click";
    /**
     * Holds a JSON object string of per-tab sticker flags, written and read by StickerNewFlagUtil.
     */
    public static final String KEY_STICKER_LAST_TAB_FLAG_DATA = "key_sticker_last_tab_flag_data";

    private static SharedPreferences getSharedPreferences() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33514, new Class[0]);
        // The file is looked up from the app context on every call.
        return result.isSupported ? (SharedPreferences) result.result : FoundationContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 33516, new Class[]{String.class});
        // A null default lets callers treat a missing key as "never set", which is how hasShow
        // decides.
        return result.isSupported ? (String) result.result : getSharedPreferences().getString(str, null);
    }

    public static void put(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 33515, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(str, str2);
        // apply updates the in-memory map at once and writes to disk in the background, so a later
        // getValue already sees the new value.
        editor.apply();
    }
}
