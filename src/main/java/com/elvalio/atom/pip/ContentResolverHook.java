/*
 * Lancet @Proxy hook that replaces app calls to ContentResolver.registerContentObserver with a
 * privacy-gated version. It asks PrivacyManager about this exact class and method, then forwards
 * the call unchanged only when the answer allows it.
 */
package com.elvalio.atom.pip;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

public class ContentResolverHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Proxy("registerContentObserver")
    @TargetClass("android.content.ContentResolver")
    static void proxyRegisterContentObserver(ContentResolver contentResolver, Uri uri, boolean notifyForDescendants, ContentObserver observer ) {
        // The boolean is boxed as a Byte (1 or 0) so that it fits the patch proxy's Object[]
        // argument list. The matching Class array still declares Boolean.TYPE.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{contentResolver, uri, new Byte(notifyForDescendants ? (byte) 1 : (byte) 0), observer}, null, changeQuickRedirect, true, 1337, new Class[]{ContentResolver.class, Uri.class, Boolean.TYPE, ContentObserver.class});
        if (proxy.isSupported) {
            return;
        }
        // the observer is only registered when the privacy check allows listening
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver", "registerContentObserver");
        // The constant sits on the left, so a null answer simply fails the check. Any result other
        // than listen drops the registration silently: the caller gets no exception and the
        // observer never fires.
        if(ActionType.listen.equals(actionType)){
            contentResolver.registerContentObserver(uri , notifyForDescendants , observer);
        }
    }
}
