/*
 * Stands in for ClipboardManager.getPrimaryClip, as declared by its Proxy and TargetClass
 * annotations, so each clipboard read is first checked by PrivacyManager. ClipboardUtil calls it
 * instead of reading the manager directly.
 */
package com.elvalio.atom.uc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;

import firewall.PrivacyManager;

import firewall2.FirewallHelper;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ClipboardUtil$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ClipboardUtil$_boostWeave() {
    }

    @Proxy("getPrimaryClip")
    @TargetClass("android.content.ClipboardManager")
    static ClipData com_ctrip_infosec_firewall_v2_sdk_aop_android_content_ClipboardManagerHook_getPrimaryClip(ClipboardManager manager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager}, (Object)null, changeQuickRedirect, true, 3435, new Class[]{ClipboardManager.class});
        if (result.isSupported) {
            return (ClipData)result.result;
        } else {
            // The clip is read only when the privacy check returns ActionType.listen. Any other
            // action returns null without touching the clipboard, so callers must handle null.
            ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ClipboardManager", "getPrimaryClip");
            return ActionType.listen.equals(action) ? manager.getPrimaryClip() : null;
        }
    }
}
