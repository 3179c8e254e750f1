/*
 * Caches the text of the first clipboard item in static fields and reads the system clipboard at
 * most once until resetTextCache is called. The ClipboardManager is fetched lazily from the
 * foundation context and shared by the read and clear paths. Reads go through the privacy-checked
 * proxy in ClipboardUtil$_boostWeave.
 */
package com.elvalio.atom.uc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class ClipboardUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String sText = "";
    private static ClipboardManager sManager;
    /**
     * sText and this flag together form the cache. The flag stays true even when the read produced
     * "", so an empty clipboard is not read again on every call.
     */
    private static boolean hasGetFromClip;

    public static void clear() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3433, new Class[0]).isSupported) {
            return;
        }
        // There is nothing to clear until initManagerIfNull has created the manager, which happens
        // only through a read or a direct call to it.
        if (sManager == null) {
            return;
        }
        try {
            // clearPrimaryClip exists from API 28; older versions overwrite the clip with an empty
            // plain-text item instead.
            if (Build.VERSION.SDK_INT >= 28) {
                sManager.clearPrimaryClip();
            } else {
                sManager.setPrimaryClip(ClipData.newPlainText(null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTextCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3432, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(sText) && !hasGetFromClip) {
            sText = getTextFromClip();
            hasGetFromClip = true;
        }
        return sText;
    }

    private static String getTextFromClip() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3431, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String clipText = "";
        initManagerIfNull();
        // Each of these cases returns "": no manager, no primary clip, a null from the privacy
        // proxy, or a clip with zero items.
        if (sManager != null && sManager.hasPrimaryClip()) {
            ClipData clipData = ClipboardUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_content_ClipboardManagerHook_getPrimaryClip(sManager);
            if (clipData != null && clipData.getItemCount() > 0) {
                // A null getText() leaves clipText empty.
                CharSequence itemText = clipData.getItemAt(0).getText();
                if (itemText != null) {
                    clipText = itemText.toString();
                }
            }
        }
        return clipText;
    }

    public static void initManagerIfNull() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3434, new Class[0]).isSupported) {
            return;
        }
        try {
            // If getting the service fails, the exception is printed and sManager stays null,
            // which the read and clear paths then treat as no clipboard.
            if (sManager == null) {
                sManager = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetTextCache() {
        sText = "";
        hasGetFromClip = false;
    }
}
